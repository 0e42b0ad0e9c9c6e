/*
 * Backs the "More" tab screen, showing the app version, about-us, customer-service call, update
 * check and logout entries, plus a title bar whose badge and buttons depend on login state.
 * onViewCreated finds the views, wires every clickable one to the single onClick dispatcher, then
 * adjusts visibility from ZKBCApplication's login flag and unread count. The update path runs
 * startRequestUpdate, then the server callback, then showUpdateDialog, then downLoadApp. The
 * response fields pkgurl, updateMessage and version are written by the callback and read by the
 * later two steps, so downLoadApp relies on a successful check having run first.
 */
package com.torbevan.bgy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.ServiceUrl;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Act_Web;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.Activity_msgCenter;
import com.torbevan.bgy.ui.MyAccountSecurity_Activity;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.SDCardUtil;

import java.io.File;
import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.CheckUpdateRequest;

public class Fragment_more extends Fragment_base implements View.OnClickListener {
    private final String TAG = Fragment_more.class.getSimpleName();

    /**
     * 注销按钮
     */
    private Button bt_logout;

    /**
     * 标题右边消息中心按钮
     */
    private Button bt_letter;

    /**
     * 设置按钮
     */
    private Button bt_setting;
    /**
     * 标题右边消息中心按钮
     */
    private Button btn_title_right_2;

    /**
     * 标题右边图标，跳转消息中心
     */
    private ImageView iv_title_right;

    /**
     * 关于我们
     */
    private TableRow tv_aboutus;

    /**
     * 客服电话
     */
    private TableRow tv_service;

    /**
     * 检查更新
     */
    private TableRow tv_update;
    /**
     * 版本号
     */
    private TextView tv_version;

    /**
     * 自定义dialog
     */
    private CustomDialogBuilder dialogBuilder = null;
    /**
     * 小红点
     */
    private RelativeLayout rl_msg;

    /**
     * 跳转到安全中心
     */
    private Button btn_back;

    /**
     * 账户设置图标
     */
    Drawable drawable = null;

    /**
     * 新版本下载地址
     */
    private String pkgurl;

    /**
     * 更新说明
     */
    private String updateMessage;

    /**
     * 新版本号
     */
    private String version;


    /**
     * Supplies no tag to Fragment_base; callers of getFragmentTag receive null from this screen.
     */
    @Override
    public String getFragmentTag() {
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView  ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here too would add it twice.
        View v = inflater.inflate(R.layout.fragment_community, container, false);


        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so fields such as pkgurl and
        // version keep their values while the views are rebuilt through onCreateView and
        // onViewCreated.
        setRetainInstance(true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置标题
        this.setTitleText(view, "更多");
        // initview must run before initListener, since the listeners are set on the fields that
        // initview assigns; reversed, every setOnClickListener call would hit a null field.
        initview(view);
        initListener();


        //判断是否登录后显示注销按钮
        if (ZKBCApplication.getInstance().isHasLogin()) {
            // Both login branches show rl_msg and btn_back with the same account-settings
            // drawable; only the unread badge and the logout button differ between them.
            rl_msg.setVisibility(View.VISIBLE);
            btn_title_right_2.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.VISIBLE);
            drawable = getResources().getDrawable(R.drawable.home_accountseeting);
            btn_back.setBackgroundDrawable(drawable);
            bt_logout.setVisibility(View.VISIBLE);
            //未读信息设置
            String unReadMsg = ZKBCApplication.getInstance().getP2pUser().getMyredmoneycount();
            // Integer.parseInt throws NumberFormatException if the stored count is null or not a
            // decimal integer, which would abort view setup.
            int count = Integer.parseInt(unReadMsg);
            // For example, "150" shows "99+", "0" hides the badge, and "7" shows "7" unchanged; a
            // negative value also falls to the last branch and is shown as is.
            if (count >= 100) {
                btn_title_right_2.setText("99+");
            } else if (count == 0) {
                btn_title_right_2.setVisibility(View.GONE);
            } else {
                btn_title_right_2.setText(unReadMsg);
            }
        } else {
            rl_msg.setVisibility(View.VISIBLE);
            btn_title_right_2.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
            drawable = getResources().getDrawable(R.drawable.home_accountseeting);
            btn_back.setBackgroundDrawable(drawable);
            bt_logout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment for eight views; bt_letter's view id is R.id.btn_title_right, so its
     * clicks reach that case in onClick.
     */
    private void initListener() {
        bt_logout.setOnClickListener(this);
        bt_letter.setOnClickListener(this);
        tv_aboutus.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        btn_title_right_2.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    private void initview(View view) {
        dialogBuilder = CustomDialogBuilder.getInstance(getContext());
        bt_logout = (Button) view.findViewById(R.id.bt_logout);
        bt_letter = (Button) view.findViewById(R.id.btn_title_right);
        tv_aboutus = (TableRow) view.findViewById(R.id.tv_aboutus);
        tv_service = (TableRow) view.findViewById(R.id.tv_service);
        tv_update = (TableRow) view.findViewById(R.id.tv_update);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        // getVersion returns null when the package lookup fails, and string concatenation then
        // renders it as the text "null".
        tv_version.setText("当前版本" + getVersion());
        btn_title_right_2 = (Button) view.findViewById(R.id.btn_title_right_2);
        iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
        rl_msg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        btn_back = (Button) view.findViewById(R.id.btn_back);
    }

    @Override
    public void onClick(View v) {
        // Each case is chosen by the clicked view's resource id; ids without a matching case fall
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                leftClick();
                break;
            case R.id.tv_aboutus://点击后加载web页面
                // Act_Web receives the page address and the screen title through the "url" and
                // "title" extras.
                Intent intent4 = new Intent(getContext(), Act_Web.class);
                intent4.putExtra("url", ServiceUrl.ABOUTUS_URL);
                intent4.putExtra("title", "关于我们");
                startActivity(intent4);
                break;
            case R.id.tv_service://拨打客服电话
                //提定义弹出框
                MyDialogUtil.showNoticeOnlyWithMsgKF(getContext(), "400-123-4567", "呼叫", new MyDialogUtil.DialogBtnonClick() {
                    @Override
                    public void dialogBtnOnclickListener() {
                        // ACTION_CALL dials immediately without the dialer's confirmation step and
                        // needs the CALL_PHONE permission at runtime.
                        Intent intent5 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001-234-567".trim()));
                        startActivity(intent5);
                    }

                });
                break;
            case R.id.tv_update://检查更新
                startRequestUpdate();
                break;
            case R.id.bt_logout://注销
                // Clears the login state first, then reports RESULT_OK to the host activity and
                // returns to the first tab.
                LockPatternService.LoginOut(getContext());
                getActivity().setResult(FragmentActivity.RESULT_OK);
                ((TabHostActivity) getActivity()).setCurrentTab(0);
                break;
            case R.id.tv_set:
                //跳转到安全中心
                if (!ZKBCApplication.getInstance().isHasLogin()) {
                    //未登录跳转到登录界面
                    startActivity(new Intent(getContext(), Activity_login.class));
                } else {
                    //登录后跳转到安全中心界面
                    Intent intent3 = new Intent(getContext(), MyAccountSecurity_Activity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_left:
                leftClick();
                break;
            case R.id.iv_title_right:
                //判断是否登录
                if (ZKBCApplication.getInstance().isHasLogin()) {
                    startActivity(new Intent(getContext(), Activity_msgCenter.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_login.class));
                }
                break;
            case R.id.btn_title_right_2://跳转到消息中心
                if (ZKBCApplication.getInstance().isHasLogin()) {
                    startActivity(new Intent(getContext(), Activity_msgCenter.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_login.class));
                }
                break;
            case R.id.btn_title_right:
                //消息中心
                Intent intent2 = new Intent(getContext(), Activity_msgCenter.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 左侧按钮点击，跳转安全中心或登录
     */
    private void leftClick() {
        // Acts only when at least AppConstants.clickTimeMin milliseconds have passed since
        // AppConstants.clickTime; this method never updates clickTime itself.
        if (System.currentTimeMillis() - AppConstants.clickTime >= AppConstants.clickTimeMin) {
            //判断是否登录
            if (ZKBCApplication.getInstance().isHasLogin()) {
                startActivity(new Intent(getActivity(), MyAccountSecurity_Activity.class));
            } else {
                startActivity(new Intent(getActivity(), Activity_login.class));
            }
        }
    }

    /**
     * 获取当前app版本号
     */
    private String getVersion() {
        // The local variable hides the field of the same name, so this lookup never overwrites the
        // server-reported version stored in that field.
        String version = null;
        try {
            PackageManager manager = getContext().getPackageManager();
            // Flag 0 requests no extra package data; only versionName is read from the result.
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            // Any failure, including NameNotFoundException, yields null rather than propagating.
            version = null;
        }
        return version;
    }

    /**
     * 服务端更新
     */
    private void startRequestUpdate() {
        // The loading indicator is dismissed only inside onSuccess.
        DialogUtil.showLoading(getContext());
        CheckUpdateRequest mCheckUpdateRequest = new CheckUpdateRequest();
        // The server compares the installed versionName against its latest release for device type
        // "android".
        mCheckUpdateRequest.setVersion(getVersion());
        mCheckUpdateRequest.setDevicetype("android");
        final RequestManagerZK rm = new RequestManagerZK();
        rm.startHttpRequest(getContext(), mCheckUpdateRequest, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void onSuccess(Model_responseResult response) {

                DialogUtil.dismisLoading();
                HashMap<String, String> map = response.responseMap;
                pkgurl = map.get("pkgurl");
                // A null or empty pkgurl means no newer build; only when a URL is present are
                // updateMessage and version stored for the dialog and download.
                if (pkgurl == null || "".equals(pkgurl)) {
                    MyDialogUtil.showNotice(getContext(), "已是最新版本");
                } else {
                    updateMessage = map.get("updateMessage");
                    version = map.get("version");
                    showUpdateDialog();
                }
            }

            @Override
            public void onFailure(Model_responseResult response) {
            }

            @Override
            public void failure() {
            }
        });

    }

    /**
     * 升级确认弹框
     */
    private void showUpdateDialog() {
        // The cancel button passes null as its text color, while the confirm button uses white on
        // the yellow selector.
        dialogBuilder.withOutMessage().withTitle("发现新版本,确认更新.")
                .withMessage(updateMessage)
                .addCustomDialogButton(
                        CustomDialogBuilder.CustomDialogButton
                                .creatCustomButton("取消", null,
                                        getResources().getDrawable(
                                                R.drawable.dialog_btn_white_selector),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialogBuilder.dismiss();
                                            }
                                        }),
                        CustomDialogBuilder.CustomDialogButton
                                .creatCustomButton("确认", "#FFFFFF",
                                        getResources().getDrawable(
                                                R.drawable.dialog_btn_yellow_selector),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Dismisses before starting the download, so the
                                                // dialog does not stay open while downLoadApp shows
                                                // its toasts.
                                                dialogBuilder.dismiss();
                                                downLoadApp();
                                            }

                                        })).show();
    }

    /**
     * 下载最新版本
     */
    @SuppressLint("NewApi")
    private void downLoadApp() {
        // Guards against a call with no URL from the last update check.
        if (pkgurl == null || "".equals(pkgurl)) {
            return;
        }
        /** 判断sd卡是否存在 */
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            /** 检查sd卡是否有足够的空间给apk进行存储 */
            if (SDCardUtil.isSDCardFull()) {
                ToastUtils.ToastLong(getContext(), "手机存储不够，请清理手机内存.");
                return;
            } else {
                // Android 10 起公共目录只能是标准目录，安装包放在 Download/example_Apk 下
                File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "example_Apk");
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    // mkdirs also creates any missing parent directories; its boolean result is
                    // not checked.
                    dirFile.mkdirs();
                }
                File file = new File(dirFile, "example.apk");
                // Removes a previous copy at the same path that the request below targets,
                // Downloads/example_Apk/example.apk.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }

                // DOWNLOAD_SERVICE is a Context constant reached through the activity reference;
                // the manager itself comes from getContext().
                DownloadManager mDownloadManager = (DownloadManager) getContext().getSystemService(getActivity().DOWNLOAD_SERVICE);
                Uri mUri = Uri.parse(pkgurl);
                try {
                    // The Request constructor throws IllegalArgumentException for URLs whose
                    // scheme is not http or https, so a bad pkgurl ends in the catch's toast.
                    DownloadManager.Request mRequest = new DownloadManager.Request(mUri);
                    // The two flags are ORed, allowing the transfer over either mobile data or
                    // Wi-Fi.
                    mRequest.setAllowedNetworkTypes(
                            DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    // The system notification stays visible while downloading and after the
                    // download completes.
                    mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    mRequest.setTitle("示例应用下载");
                    // The description shows the version string the server reported, not the
                    // installed one.
                    mRequest.setDescription("当前下载版本：" + version);
                    mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "example_Apk/example.apk");
                    long id = mDownloadManager.enqueue(mRequest);
                    // The id returned by enqueue identifies this download in DownloadManager and
                    // is handed to LockPatternService for storage.
                    LockPatternService.setAppDownLoadId(getContext(), id);
                } catch (Exception e) {
                    ToastUtils.ToastLong(getContext(), "下载路径错误，请联系我们.");
                }

            }
        } else {
            // Reached when external storage is in any state other than MEDIA_MOUNTED, including
            // read-only.
            ToastUtils.ToastLong(getContext(), "未检测到SD卡无法下载.");
        }

    }


}

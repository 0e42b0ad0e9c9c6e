/*
 * Base class for the app's fragments, built on the support Fragment. Each subclass must supply a
 * tag string. It also holds helpers that fill in a title bar found by view id inside a given view.
 * showShare builds a ShareSDK one-key share dialog: it writes a bundled icon to external storage
 * as the share image, adds an optional copy-link button, and attaches a callback that gives the
 * SMS platform text and a link without the image.
 */
package com.torbevan.bgy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public abstract class Fragment_base extends Fragment {
    /**
     * Each subclass returns its own tag string.
     */
    public abstract String getFragmentTag();

    /**
     * Returns the hosting activity, so it is null while the fragment is detached; the share and
     * toast code below depends on it.
     */
    public Context getContext(){
        return getActivity();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置titlebar 文字内容
     *
     * @param txt      标题
     */
    public void setTitleText(View view, String txt) {
        // The null check lets this be called on layouts that have no tv_title; for those it does
        // nothing.
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if(tv_title!=null){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(txt);
        }
    }

    /**
     * Expects view to contain a view_line child.
     */
    public void titleLineHide(View view){
        view.findViewById(R.id.view_line).setVisibility(View.GONE);
    }

    /**
     * 设置标题栏图片并隐藏文本
     *
     * @param imageResouce 图片
     */
    public void setTitleImage(View view, int imageResouce) {
        // The view must contain tv_title, because it is hidden before the image is checked. If
        // title_image is absent, the title ends up hidden with nothing shown in its place.
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView title_image = (ImageView) view.findViewById(R.id.title_image);
        tv_title.setVisibility(View.GONE);
        if(title_image!=null){
            title_image.setVisibility(View.VISIBLE);
            title_image.setImageResource(imageResouce);
        }
    }

    /**
     * 设置titlebar右侧按钮(背景，文字提示，单击事件)
     *
     * @param drawable                 按钮背景Drawable
     * @param titleRightTxt            按钮显示此处提示文字
     * @param titleRightBtnOnClickLsn  titlebar右按钮单击事件
     */
    public void setTitleRight(View view, Drawable drawable, String titleRightTxt, View.OnClickListener titleRightBtnOnClickLsn) {
        Button btn_right = (Button) view.findViewById(R.id.btn_title_right);
        if(btn_right !=null){
            // A null drawable or text keeps the button's current background or label, but the
            // listener is always set, so passing null clears its click handling.
            if (btn_right.getVisibility() != View.VISIBLE) {
                btn_right.setVisibility(View.VISIBLE);
            }
            if (drawable != null) {
                btn_right.setBackground(drawable);
            }
            if (titleRightTxt != null) {
                btn_right.setText(titleRightTxt);
            }
            btn_right.setOnClickListener(titleRightBtnOnClickLsn);
        }
    }

    //设置标题栏左侧按钮
    public void setTitleLeft(View view, Drawable drawable, String titleLeftTxt, View.OnClickListener titleLeftBtnOnClickLsn) {
        // The same listener is set on both the back button and the rl_left container, and rl_left
        // must be present in view.
        Button btn_Left = (Button) view.findViewById(R.id.btn_back);
        RelativeLayout rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
        if(btn_Left!=null){
            if (btn_Left.getVisibility() != View.VISIBLE) {
                btn_Left.setVisibility(View.VISIBLE);
            }
            if (drawable != null) {
                btn_Left.setBackground(drawable);
            }
            if (titleLeftTxt != null) {
                btn_Left.setText(titleLeftTxt);
            }
            btn_Left.setOnClickListener(titleLeftBtnOnClickLsn);
        }
        rl_left.setOnClickListener(titleLeftBtnOnClickLsn);
    }

    //以下为分享模块
    public void showShare(boolean isShowCopy,final String url,String content) {
        // The SDK is initialised on every call, with the hosting activity.
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        String pathString = Environment
                .getExternalStorageDirectory()
                + "/jdshare.jpg";
        File file1 = new File(pathString);
        // The icon is written only when the file is missing or empty. Otherwise the existing file
        // at that path is reused, even if it holds a different image.
        if (!(file1.exists() && (file1.length() > 0))) {
            File file = new File(
                    Environment.getExternalStorageDirectory(),
                    "jdshare.jpg");
            Bitmap bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_icon);
            try {
                // JPEG at quality 100; on failure the path is still passed to setImagePath below.
                bm.compress(Bitmap.CompressFormat.JPEG, 100,
                        new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setSilent(true);
        oks.setImagePath(Environment.getExternalStorageDirectory()
                + "/jdshare.jpg");
        oks.setUrl(url);// 微信好友,微信朋友圈,易信,易信朋友圈

        oks.setComment("大赞");// 我对这条分享的评论，仅在人人网和QQ空间使用

        oks.setSite(getString(R.string.app_name));// qq空间分享的应用名称

        oks.setSiteUrl(url);// qq空间分享的跳转链接

        // Adds one custom entry to the share grid that puts url on the clipboard and shows a
        // toast. The same icon is used for its enabled and disabled states.
        if(isShowCopy){//控制复制按钮
            // 自定义复制链接按钮
            String label = "复制链接";

            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    ToastUtils.ToastLong(getContext(), "已复制到剪切板");
                    ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cbm.setText(url);
                }
            };
            Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
                    R.drawable.copy_link);
            Bitmap disableLogo = BitmapFactory.decodeResource(getResources(),
                    R.drawable.copy_link);
            oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
        }
        //通过OneKeyShareCallback来修改不同平台分享的内容
        String sharaUrl = content+url;
        ShareContentCustomizeDemo customizeDemo = new ShareContentCustomizeDemo(sharaUrl);
        oks.setShareContentCustomizeCallback(customizeDemo);

        // 启动分享GUI
        oks.show(getContext());
    }

    // 短信分享时使用文本加链接，不带图片
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private String text;

        /**
         * Holds the text that onShare puts in place of the SMS message.
         */
        public ShareContentCustomizeDemo(String text) {
            this.text = text;
        }

        @Override
        public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
            // Only the SMS platform is changed: it gets text plus link and no image. Every other
            // platform keeps the text from content and the image.
            if (ShortMessage.NAME.equals(platform.getName())) {
                paramsToShare.setText(text);
                paramsToShare.setImagePath(null);
            }
        }
    }
}

/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birth date, and a logout
 * button. Display data comes from the UserInfo held by ZKBCApplication. onCreate asks
 * UserInfoService for a fresh copy, and onResume redraws from the stored copy. Changing the avatar
 * is a chain of activity results: the action sheet starts the camera (FLAG_CHOOSE_PHONE) or the
 * gallery (FLAG_CHOOSE_IMG). Either one leads to CropActivity (FLAG_MODIFY_FINISH), and the path
 * that CropActivity returns goes to UpLoadUserPicService. Nickname edits are checked locally and
 * then sent as a ChangeNicknameRequest. The gender and birth rows open real-name verification only
 * for unverified users, and a successful verification reloads the user info.
 */
package com.torbevan.bgy.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserInfo;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.UpLoadUserPicService;
import com.torbevan.bgy.service.UserInfoService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.view.ActionSheet;
import com.torbevan.bgy.ui.view.CircleImageView;
import com.torbevan.bgy.ui.view.ContainsEmojiEditText;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.Date;

import net.quavalor.p2p.fep.message.protocol.ChangeNicknameRequest;

public class MyAccountSettings_Activity extends Activity_base implements View.OnClickListener{

	private static final String TAG = "MainActivity";
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; each value must
	 * differ from the others so every result reaches the right branch.
	 */
	public static final int FLAG_ACCOUNTSECURITY = 3;//安全设置
	public static final int FLAG_REALNAME = 4;//实名认证
	public static final int FLAG_CHOOSE_IMG = 5;
	public static final int FLAG_CHOOSE_PHONE = 6;
	public static final int FLAG_MODIFY_FINISH = 7;
	public static final int FLAG_USER_INFOR = 8;
	/**
	 * Assigned only in initData, so it stays null until user info has been drawn once; onClick
	 * reads its auth status for the gender and birth rows.
	 */
	private UserP2P p2pUser;
	
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, "wsd");
	/**
	 * Static so the camera result can rebuild the photo path after the camera returns, and kept in
	 * the saved state for a process ended while the camera is in front. It holds only the file
	 * name, e.g. "1500000000000.jpg".
	 */
	private static String localTempImageFileName = "";
	/**
	 * Folder where camera shots are written; it is created on demand before a capture, and
	 * onActivityResult joins it with localTempImageFileName to find the photo.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
														"images/screenshots");
	
	private RelativeLayout rl_Sex,rl_Birth,rl_photo;
	private CircleImageView userIcon;
	private LinearLayout ll_isSet,ll_noSet;
	private TextView tvSex,tvBirth,tvNickName,tvNickNameSetting,tv_save;
	private ContainsEmojiEditText et_NickName;
	private Button btn_logout;
	private String path = FILE_LOCAL + "photo.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
		}
		setContentView(R.layout.myaccountsettings_activity);
		setTitleText("账户信息");
		setTitleBack();
		initView();
		initListener();
		// The screen may first show the stored info from onResume, then redraw when this request's
		// success callback runs.
		startHttpUserInfoData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing here picks up changes made on other screens; nothing is drawn when no user
		// info is stored yet.
		UserInfo userInfo = ZKBCApplication.getInstance().getUserInfo();
		if(userInfo != null){
			initData(userInfo);
		}
		
	}

	/**
	 * Reloads user info through UserInfoService; on success it redraws from the application's
	 * UserInfo, while both failure callbacks leave the current display as it is.
	 */
	private void startHttpUserInfoData() {
		//调用用户数据
		UserInfoService.startHttpUserInfo(MyAccountSettings_Activity.this, new UserInfoService.UserCallBack() {
			
			@Override
			public void onSuccess() {
				UserInfo userInfo = ZKBCApplication.getInstance().getUserInfo();
				if(userInfo != null){
					initData(userInfo);
				}
			}
			
			@Override
			public void onFailure() {
			}
			
			@Override
			public void failure() {
			}
		});
	}

	@Override
	protected void initView() {
		userIcon = (CircleImageView) findViewById(R.id.iv_photo);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		ll_isSet = (LinearLayout) findViewById(R.id.ll_isSet);
		ll_noSet = (LinearLayout) findViewById(R.id.ll_noSet);
		tvNickName = (TextView) findViewById(R.id.tv_nickName);
		tvNickNameSetting = (TextView) findViewById(R.id.tv_nikeNameSetting);
		et_NickName = (ContainsEmojiEditText) findViewById(R.id.et_nickName);
		tv_save = (TextView) findViewById(R.id.tv_save);
		rl_Sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		rl_Birth = (RelativeLayout) findViewById(R.id.rl_birth);
		tvBirth = (TextView) findViewById(R.id.tv_birth);
		btn_logout = (Button) findViewById(R.id.btn_logout);
	}

	@Override
	protected void initListener() {
		rl_photo.setOnClickListener(this);
		tvNickNameSetting.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		rl_Sex.setOnClickListener(this);
		rl_Birth.setOnClickListener(this);
	}

	/**更新显示的状态*/
	private void initData(UserInfo userInfo) {
		
		// The P2P user is re-read on every redraw so the auth status checked below and in onClick
		// is current.
		p2pUser = ZKBCApplication.getInstance().getP2pUser() ;
		
		//头像显示
		BitmapUtils utils = new BitmapUtils(this);
        utils.configDefaultLoadingImage(R.drawable.photo_icon);  //默认头像图片

        if(!StringUtils.isBlank(userInfo.getHeaderurl())){
        	utils.display(userIcon, userInfo.getHeaderurl());
        }
        // Only a null nickname counts as unset; an empty but non-null nickname still shows the
        // display row.
        if(userInfo.getNickname() != null){
        	tvNickName.setText(userInfo.getNickname());
            ll_isSet.setVisibility(View.VISIBLE);
            ll_noSet.setVisibility(View.GONE);
        }else{
        	ll_noSet.setVisibility(View.VISIBLE);
        }
        
        // Unverified users see the prompt "立即认证" with an arrow in both rows; otherwise the real
        // gender and birth values are shown in the darker color.
        String authstat = p2pUser.getAuthstat();
        if("未认证".equals(authstat)){
        	setDrawablesRight(tvSex,"立即认证",false);
        	setDrawablesRight(tvBirth,"立即认证",false);
        }else{
        	setDrawablesRight(tvSex,userInfo.getGender(),true);
        	setDrawablesRight(tvBirth,userInfo.getBirth(),true);
        }
        
	}

	/**
	 * With state false it adds the arrow on the right and uses the lighter c_aa color; with state
	 * true it only sets the c_33 color and text, and leaves any drawable that is already there.
	 */
	private void setDrawablesRight(TextView textView,String text,boolean state){
		int color = 0;
		if(!state){
			Drawable nav_up=getResources().getDrawable(R.drawable.iv_arrow);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum size first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			textView.setCompoundDrawables(null, null, nav_up, null);
			color = getResources().getColor(R.color.c_aa);
		}else{
			color = getResources().getColor(R.color.c_33);
		}
		textView.setTextColor(color);
		textView.setText(text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_photo: //头像更换
			// 修改头像
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.tv_nikeNameSetting://修改昵称
			// Swaps the display row for the edit row, then makes the field focusable and focused,
			// because showSoftInput only attaches the keyboard to a focused view.
			ll_isSet.setVisibility(View.GONE);
			ll_noSet.setVisibility(View.VISIBLE);
			et_NickName.setFocusable(true);
			et_NickName.setFocusableInTouchMode(true);  
			et_NickName.requestFocus(); 
			InputMethodManager inputManager = 
					(InputMethodManager)et_NickName.getContext().
					getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.showSoftInput(et_NickName, 0); 
			break;
		case R.id.tv_save://保存修改昵称
			// Blank input is rejected, and so is any length above 15 UTF-16 chars: 15 Chinese
			// characters pass, 16 are refused.
			final String nickName = et_NickName.getText().toString();
			if(StringUtils.isBlank(nickName)){
				MyDialogUtil.showNotice(MyAccountSettings_Activity.this, "请输入昵称");
				break;
			}
			if(nickName.length() > 15){
				MyDialogUtil.showNotice(MyAccountSettings_Activity.this, "昵称最多为15个字符");
				break;
			}
			startHttpChangeNickname(nickName);
			break;
		case R.id.rl_sex://性别
			// Taps on a verified user's gender or birth row do nothing; verification returns via
			// FLAG_REALNAME.
			if("未认证".equals(p2pUser.getAuthstat())){
				startActivityForResult(new Intent(MyAccountSettings_Activity.this, RealNameVerified_Activity.class), FLAG_REALNAME);
			}
			break;
		case R.id.rl_birth://生日
			if("未认证".equals(p2pUser.getAuthstat())){			
				startActivityForResult(new Intent(MyAccountSettings_Activity.this, RealNameVerified_Activity.class), FLAG_REALNAME);
			}
			break;
			
		case R.id.btn_logout://退出登录
			// Clears the login through LockPatternService, and the caller receives RESULT_OK
			// before this screen closes.
			LockPatternService.LoginOut(this);
			setResult(RESULT_OK);
			finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 修改昵称发送http请求
	 */
	private void startHttpChangeNickname(final String nickName) {
		// The loading dialog opened here is dismissed by the success and failure callbacks.
		DialogUtil.showLoading(this);
		ChangeNicknameRequest mRequest = new ChangeNicknameRequest();
		// The request uses the current session id, so the user must still be logged in.
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		mRequest.setNickname(nickName);
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(MyAccountSettings_Activity.this, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// On success the new name is shown locally without fetching user info again, and
				// the edit row is swapped back to the display row.
				tvNickName.setText(nickName);
				ll_isSet.setVisibility(View.VISIBLE);
				ll_noSet.setVisibility(View.GONE);
				DialogUtil.ImgeToast(MyAccountSettings_Activity.this, R.drawable.settingsuccess);
			}
			
			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
			@Override
			public void onFailure(Model_responseResult response) {
				MyDialogUtil.showNotice(MyAccountSettings_Activity.this, response.statusMessage);
			}
		});
	}
	/**
	 * 显示底部选择对话框
	 */
	public void showActionSheet() {
		// Index 0 is the camera and index 1 is the gallery; cancelling or touching outside closes
		// the sheet with no action.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从手机相册选取")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						switch (index) {
						case 0:
							// 判断是否安装sd卡
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								try{
									localTempImageFileName = "";
									// A fresh timestamp name for each capture gives each photo its
									// own file.
									localTempImageFileName = String.valueOf((new Date()).getTime()) + ".jpg";
									File filePath = FILE_PIC_SCREENSHOT;
									if (!filePath.exists()){
										filePath.mkdirs();
									}
									
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									File f = new File(filePath, localTempImageFileName);
									
									Uri u = Uri.fromFile(f);
									intent.putExtra("orientation", 0);
									// EXTRA_OUTPUT makes the camera write the image to this file;
									// the camera result rebuilds the path instead of reading the
									// returned intent.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
									// If no camera app exists, the ActivityNotFoundException is
									// caught and nothing happens.
									startActivityForResult(intent, FLAG_CHOOSE_PHONE);
								}catch(ActivityNotFoundException e){
									
								}
							}
							break;
						case 1:
							// Picks any image; the chosen item's Uri comes back in the result
							// intent's data.
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							 intent.setAction(Intent.ACTION_PICK);
						 intent.setType("image/*");
							/* 取得相片后返回本画面 */
							startActivityForResult(intent, FLAG_CHOOSE_IMG);
							break;
						default:
							break;
						}

					}
				}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each branch needs RESULT_OK, so a cancelled camera, gallery or crop is ignored.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			// 相片选择界面
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// Only the first row of the query is read.
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i(TAG, "path=" + path);
					Intent intent = new Intent(MyAccountSettings_Activity.this, CropActivity.class);
					 intent.putExtra("path", path);
					 startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Log.i(TAG, "path=" + uri.getPath());
					Intent intent = new Intent(MyAccountSettings_Activity.this, CropActivity.class);
					 intent.putExtra("path", uri.getPath());
					 startActivityForResult(intent, FLAG_MODIFY_FINISH);
					 // In this branch the raw path is also uploaded at once, besides the crop that
					 // is started above.
					 UpLoadUserPicService.upLoad(this, uri.getPath(),userIcon);
				}
			}
			//打开相机
		}else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == RESULT_OK) {
			// The file is found again from the folder plus the saved name, which is why that name
			// is static and saved with the instance state.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			//裁剪操作
			Intent intent = new Intent(MyAccountSettings_Activity.this, CropActivity.class);
			// 启动裁剪程序
			 intent.putExtra("path", f.getAbsolutePath());
			 startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}else if(requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK && data != null){
			// CropActivity returns the cropped file's path in the "path" extra; the upload service
			// receives the icon view along with it.
			String path = data.getStringExtra("path");
			Log.i(TAG, "截取到的图片路径是 = " + path);
			UpLoadUserPicService.upLoad(this, path,userIcon);
		}
		
		// These checks stand apart from the avatar chain above; a completed verification reloads
		// the user info so the gender and birth rows change.
		if(requestCode == FLAG_REALNAME && resultCode == RESULT_OK){
			startHttpUserInfoData();
		}
		if(requestCode == FLAG_ACCOUNTSECURITY && resultCode == RESULT_OK){
			this.finish();
		}
		
		
	}

	
}

/*
 * Shows the account security settings: a masked phone number, an entry for changing the login
 * password, a payment password notice, and a switch and entry for the gesture lock. onResume
 * rereads the current user and the gesture settings each time the screen returns, so changes made
 * on other screens show up. Turning the lock on happens at once if a pattern is stored, while
 * turning it off or changing it first goes through a pattern check screen whose outcome arrives in
 * onActivityResult, matched by request code.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.util.MyDialogUtil;

/**
 * 账户安全
 */
public class MyAccountSecurity_Activity extends Activity_base implements View.OnClickListener{

	private TextView tvPhoneCode;
	private TextView tvLoginPassword;
	private TextView tvPayPassword;//支付密码
	private ImageView iv_Gesture_Password_State;//手势密码状态
	private TextView tvPhoneCode_State;
	RelativeLayout rl_changessmm;//修改手势密码
	private UserP2P p2pUser;
	private RelativeLayout rl_bdsj;//认证
	private CustomDialogBuilder builder = null;
	private RelativeLayout rl_dlmm;
	private RelativeLayout rl_zfmm;
	
	/**
	 * Request codes for onActivityResult; they must stay distinct from each other and from the 1
	 * used for the login password screen, or a result would reach the wrong branch.
	 */
	private final int CHANGEGESTUREREQUEST = 5;
	private final int CLOSEGESTURE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsecurity_activity);
		setTitleText("安全设置");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tvPhoneCode = (TextView) findViewById(R.id.tv_PhoneCode);
		tvLoginPassword = (TextView) findViewById(R.id.tv_Login_Password);
		tvPayPassword = (TextView) findViewById(R.id.tv_Pay_Password);
		iv_Gesture_Password_State = (ImageView) findViewById(R.id.iv_Gesture_Password_State);
		rl_changessmm = (RelativeLayout) findViewById(R.id.rl_changessmm);
		rl_bdsj = (RelativeLayout) findViewById(R.id.rl_bdsj);
		tvPhoneCode_State = (TextView) findViewById(R.id.tv_Phone_State);
		rl_dlmm = (RelativeLayout) findViewById(R.id.rl_dlmm);
		rl_zfmm = (RelativeLayout) findViewById(R.id.rl_zfmm);
		// The dialog builder is obtained once and reused by the login password dialog.
		if (builder == null) {
			builder = CustomDialogBuilder.getInstance(this);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		p2pUser = ZKBCApplication.getInstance().getP2pUser();
		String phone = p2pUser.getPhonenumber();
		// Keeps the first three and last four characters and masks the rest: 13812345678 becomes
		// 138****5678. A number shorter than four characters makes substring throw, and a null
		// user or number fails before that.
		phone = phone.substring(0, 3)+"****"+phone.substring(phone.length()-4,phone.length());
		MyTextColorState(tvPhoneCode_State, phone, true);
		// The lock counts as on only when the switch is saved as open and a pattern is stored;
		// otherwise the switch shows off and the change pattern row is hidden.
		if(ConfigService.getOpen(getContext())&&!TextUtils.isEmpty(LockPatternService.getLockPattern(getContext()))){
			iv_Gesture_Password_State.setBackgroundResource(R.drawable.gesturn_switch);
			rl_changessmm.setVisibility(View.VISIBLE);
		}else{
			//点击设置手势密码
			iv_Gesture_Password_State.setBackgroundResource(R.drawable.gesture_switch_2);
			rl_changessmm.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initListener() {
		rl_dlmm.setOnClickListener(this);
		rl_zfmm.setOnClickListener(this);
		rl_changessmm.setOnClickListener(this);
		iv_Gesture_Password_State.setOnClickListener(this);
	}

	/**
	 * 根据boolean条件改变TextView文字色彩,及文字内容
	 * @param textView	控件
	 * @param string	要显示的文字
	 * @param color		true 使用 custom_color, false 使用 c_aa
	 */
	private void MyTextColorState(TextView textView, String string, boolean color){
		int color_id = 0;
        if (color){
            color_id = this.getResources().getColor(R.color.custom_color);
        }else{
            color_id = this.getResources().getColor(R.color.c_aa);
        }
        textView.setText(string);
        textView.setTextColor(color_id);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dlmm:
			Intent intent = new Intent();
			intent.setClass(this, ReviseLoginPassword.class);
			// Request code 1 is checked in onActivityResult, where a successful change closes this
			// screen too.
			startActivityForResult(intent,1);
			break;
		case R.id.rl_zfmm:
			// No payment password change happens on this screen; showActionSheet only displays a
			// notice telling the user where to reset it.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.iv_Gesture_Password_State:
			String lockPassword = LockPatternService.getLockPattern(getContext());
			// With no stored pattern the user must draw one first; with one stored, a closed lock
			// opens at once, but an open lock is closed only after the current pattern is checked,
			// in the CLOSEGESTURE branch of onActivityResult.
			if(TextUtils.isEmpty(lockPassword)){
				startActivity(new Intent(getContext(), SetGestureLockActivity.class));
			}else {
				boolean isOpen = ConfigService.getOpen(getContext());
				if (!isOpen) {
					ConfigService.setOpen(getContext(), true);
					rl_changessmm.setVisibility(View.VISIBLE);
					iv_Gesture_Password_State.setImageResource(R.drawable.gesturn_switch);
				} else {
					//验证当前手势
					startActivityForResult(new Intent(getContext(),	CheckoutGestureLockActivity.class), CLOSEGESTURE);
				}
			}
			break;
		case R.id.rl_changessmm:
			startActivityForResult(new Intent(getContext(), CheckoutGestureLockActivity_2.class), CHANGEGESTUREREQUEST);
			break;
		default:
			break;
		}
	}
	public void showActionSheet() {
		MyDialogUtil.changePayPasswordNotice(MyAccountSecurity_Activity.this, "支付密码修改提示",
				R.drawable.more_icon_info, "请在中金支付的充值或提现页面利用[忘记中金支付密码]来重置您的密码");
	}
	/**
	 * 验证登录密码
	 */
	private void LoginPasswordShow() {
		// Compares the typed login password with the one kept by LockPatternService; a blank entry
		// or a mismatch shows a notice and closes the dialog, clearing the field on mismatch, and
		// a match opens the pattern setup screen with jump set to false.
		builder.withTitle2("登录密码验证").showEditTextInCustomDialog2(true, "请输入您的登录密码").isLoginPassword()
				.addCustomDialogButton(CustomDialogBuilder.CustomDialogButton.creatCustomButton("取消", "#333333",
						this.getResources().getDrawable(R.drawable.dialog_btn_white_selector),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
						}), CustomDialogBuilder.CustomDialogButton.creatCustomButton("确定", "#FFFFFF",
								this.getResources().getDrawable(R.drawable.dialog_btn_yellow_selector),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String code = builder.getEdContent2();
										String password = LockPatternService.getUserPassword(MyAccountSecurity_Activity.this);
										if (StringUtils.isBlank(code)) {
											MyDialogUtil.showNotice(MyAccountSecurity_Activity.this, "请输入登录密码");
											builder.dismiss();
										} else if (!code.equals(password)) {
											MyDialogUtil.showNotice(MyAccountSecurity_Activity.this, "密码输入错误");
											builder.dismiss();
											builder.clearEditText();
										} else {
											Intent intent = new Intent(MyAccountSecurity_Activity.this,
													SetGestureLockActivity.class);
											intent.putExtra("jump", false);
											startActivity(intent);
											builder.dismiss();
											builder.clearEditText();
										}
									}
								})).show();

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login password change passes RESULT_OK back to this screen's caller and
		// closes this screen.
		if(requestCode == 1 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
		// Once the current pattern is verified, the pattern setup screen opens so a new one can be
		// drawn.
		if(requestCode == CHANGEGESTUREREQUEST && resultCode == CheckoutGestureLockActivity.RESULT_CHECKED){
			 Intent intent = new Intent(this, SetGestureLockActivity.class);
			 intent.putExtra("jump", false);
			 startActivity(intent);
		}
		// Closing is committed only here, after verification, so the saved switch, the row and the
		// icon change together.
		if(requestCode == CLOSEGESTURE && resultCode == CheckoutGestureLockActivity.RESULT_CHECKED){
			ConfigService.setOpen(getContext(), false);
			rl_changessmm.setVisibility(View.GONE);
			iv_Gesture_Password_State.setImageResource(R.drawable.gesture_switch_2);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared dialog so it is not left showing once the activity is gone.
		builder.dismiss();
	}
}

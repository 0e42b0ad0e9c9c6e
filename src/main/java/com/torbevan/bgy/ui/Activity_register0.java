/*
 * Collects username, phone number, SMS code, optional invite code and password on one screen, and
 * checks them locally in a fixed order before any network call. Once every check passes, it runs
 * two server requests in sequence: a nickname check, then the registration request, which starts
 * only from the check's success callback. On registration success it keeps the returned type and
 * money values, starts a login with the phone number and password just sent, and opens the success
 * screen with those values. An access token and token type from the launching Intent are attached
 * to the registration request only when both extras were supplied.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.ServiceUrl;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.service.VfCodeService;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.torbevan.bgy.util.VfCodeUtile;

import net.quavalor.p2p.fep.message.protocol.CheckRegisterRequest;
import net.quavalor.p2p.fep.message.protocol.RegisterRequest;

/**
 * @description: 确认注册号码,设置密码
 */
public class Activity_register0 extends Activity_base {
	private EditText et_phoneNumber,et_phoneCode,et_inviteCode,et_username,et_pass,et_pass_confirm;//密码确认
	private TextView tvGetCode,tv_argument;
	private Button bt_Next,bt_login;
	private CheckBox checkBox;
	/**
	 * Set from the accessToken extra only when a token type is also present; otherwise it stays
	 * null and is sent as a null union id.
	 */
	private String tokenId;//第三方登陆
	/**
	 * Set from the tokenType extra only together with tokenId; when no token arrives it keeps the
	 * int field default of 0.
	 */
	private int tokenType;
	/**
	 * Filled from the registration response's "type" entry and forwarded to the success screen.
	 */
	private String hb_type;
	/**
	 * Filled from the registration response's "money" entry and forwarded to the success screen.
	 */
	private String hb_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register0);
		setTitleText("用户注册");
		setTitleBack();
		// Both extras are required: a token without a type reads back -1 from getIntExtra and
		// leaves both fields untouched.
		if (getIntent().getStringExtra("accessToken")!=null
				&&getIntent().getIntExtra("tokenType", -1)!=-1) {
			tokenId=getIntent().getStringExtra("accessToken");
			tokenType=getIntent().getIntExtra("tokenType", -1);
		}
		// initView must run first, because initListener attaches handlers to the views it looks
		// up.
		initView();
		initListener();
	}
	protected void initView() {
		et_phoneNumber=(EditText) findViewById(R.id.et_phoneNumber);
		et_phoneCode=(EditText) findViewById(R.id.et_phoneCode);
		tvGetCode=(TextView) findViewById(R.id.tv_getCode);
		et_inviteCode=(EditText) findViewById(R.id.et_inviteCode); 
		et_username=(EditText) findViewById(R.id.et_username);
		et_pass=(EditText) findViewById(R.id.et_pass); 
		checkBox=(CheckBox) findViewById(R.id.checkBox);
		tv_argument=(TextView) findViewById(R.id.tv_argument);
		bt_Next=(Button) findViewById(R.id.bt_Next);
		// The title bar's right button is relabelled as an existing-account link but hidden; its
		// click handler is still attached below.
		bt_login=(Button) findViewById(R.id.btn_title_right);
		bt_login.setVisibility(View.GONE);
		bt_login.setText("已有账号");
		et_pass_confirm=(EditText) findViewById(R.id.et_certifyPass);
	}
	protected void initListener() {
		//获取验证码
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the detailed phone check gates the code request; the second format check
				// runs only when Next is pressed.
				if (!StringUtil.isLegalPhoneNumDetail(et_phoneNumber.getText().toString())) {
					MyDialogUtil.showNotice(Activity_register0.this, getString(R.string.phonecodeerror_message));
				}else {
					startHttpGetVFCode();
				}
			}
		});
		//复选框事件
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Only the drawable changes here; the Next handler reads isChecked directly.
				if(isChecked){
					checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_bg));
				}else{
					checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.register_unagree));
				}
			}
		});
		//下一步
		bt_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断用户名
				if (StringUtils.isBlank(et_username.getText().toString())) {
					MyDialogUtil.showNotice(Activity_register0.this, "用户名不能为空");
				}else{
					//如果用户名第一个字符为数字
					if (et_username.getText().toString().charAt(0) >= '0'
							&& et_username.getText().toString().charAt(0) <= '9') {
						MyDialogUtil.showNotice(Activity_register0.this, "注册用户名不能以数字开头");
					}else{
						//用户名必须为4-18位，且为中文、数字及大小写字母
						if (!et_username.getText().toString()
								.matches("^[\u4e00-\u9fa5A-Za-z][\u4e00-\u9fa5A-Za-z0-9]{3,17}$")) {
							MyDialogUtil.showNotice(Activity_register0.this, "用户名为4-18为中文、数字、字母，不含空格");
						}else{
							//判断手机号
							if (!StringUtil.isLegalPhoneNumDetail(et_phoneNumber.getText().toString())) {
								MyDialogUtil.showNotice(Activity_register0.this,getString(R.string.phonecodeerror_message));
							}else{
								//手机号格式检测
								if(!StringUtil.isLegalPhoneNum(et_phoneNumber.getText().toString())){
									MyDialogUtil.showNotice(Activity_register0.this,"手机号格式有误");
								}else{
									if (StringUtils.isBlank(et_phoneCode.getText().toString().trim())) {
										MyDialogUtil.showNotice(Activity_register0.this, "验证码不能为空");
									}else{
										//检查密码
										if (StringUtils.isBlank(et_pass.getText().toString().trim())||
												et_pass.getText().toString().length()<6
												||et_pass.getText().toString().length()>16||et_pass.getText().toString().contains(" ")) {
											MyDialogUtil.showNotice(Activity_register0.this, "请输入6-16位不含特殊字符和空格的密码");
										}else{
											if (StringUtil.isBlank(et_pass_confirm.getText().toString())) {
												MyDialogUtil.showNotice(Activity_register0.this, "确认密码不能为空");
											}else{
												// Both sides are trimmed, so a confirm entry with
												// extra spaces at either end still matches.
												if (!et_pass.getText().toString().trim().equals(et_pass_confirm.getText().toString().trim())) {
													MyDialogUtil.showNotice(Activity_register0.this, "确认密码与密码应一致");
												}else{
													//复选框
													if (!checkBox.isChecked()) {
														MyDialogUtil.showNotice(Activity_register0.this, "请阅读并同意《注册协议》");
													}else{
														checkRegister();
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});
		//注册协议
		tv_argument.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_register0.this, Act_Web.class);
				intent.putExtra("url", ServiceUrl.SERVICEARGUEMENT_URL);
				intent.putExtra("title", getString(R.string.jjy_service_arg));
				startActivity(intent);
			}
		});
		//已有账号
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_register0.this,Activity_login.class));
				finish();
			}
		});
	}
	//校验注册
	protected void checkRegister() {
		// Only the username is sent; any success leads straight to registration, and both failure
		// callbacks report the name as taken.
		CheckRegisterRequest Request=new CheckRegisterRequest();
		Request.setNickname(et_username.getText().toString());
		DialogUtil.showLoading(this);
		RequestManagerZK rm=new RequestManagerZK();
		rm.startHttpRequest(getContext(), Request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				startHttpRegister();
			}


			@Override
			public void failure() {
				ToastUtils.ToastShort(getContext(), "用户名已存在");
			}

			@Override
			public void onFailure(Model_responseResult response) {
				ToastUtils.ToastShort(getContext(), "用户名已存在");
			}
		});
	}
	//获取验证码
	private void startHttpGetVFCode() {
		// Sends the trimmed phone number with the fixed type argument "0"; the countdown on the
		// code link starts only after the service reports success.
		VfCodeService.startHttpGetVfCode(this, et_phoneNumber.getText().toString().trim(),"0",new VfCodeService.VfCoceCallBack() {
			@Override
			public void onSuccess() {
				VfCodeUtile.startCountBack(tvGetCode,Activity_register0.this);
			}
		});	
	}
	//注册请求
	private void startHttpRegister() {
		// Declared final so the success callback can hand the same request to the login step.
		final RegisterRequest mRegisterRequest=new RegisterRequest();		
		mRegisterRequest.setUnionid(tokenId);//设置三方登陆id
		// The token type is added only when it is not -1; the union id is set regardless.
		if(tokenType!=-1){
			mRegisterRequest.setTokentype(tokenType+"");
		}
		mRegisterRequest.setLoginname(et_username.getText().toString());
		// The invite code is sent even when empty.
		mRegisterRequest.setInvitedCode(et_inviteCode.getText().toString());//可为空
		mRegisterRequest.setPassword(et_pass.getText().toString());
		mRegisterRequest.setPhonenumber(et_phoneNumber.getText().toString().trim());
		mRegisterRequest.setVfcode(et_phoneCode.getText().toString().trim());	
		DialogUtil.showLoading(this);
		RequestManagerZK rm=new RequestManagerZK();
		rm.startHttpRequest(this, mRegisterRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				System.out.println("response:"+response.responseMap);
				hb_type=response.responseMap.get("type");
				hb_money=response.responseMap.get("money");
				System.out.println("responseType:"+response.responseMap.get("type"));
				System.out.println("responseMoney:"+response.responseMap.get("money"));
				DialogUtil.dismisLoading();
				// Login starts before the success screen opens and this activity finishes; its
				// callbacks only dismiss the loading dialog.
				startHttpDoLogin(mRegisterRequest);
				Intent mIntent = new Intent(Activity_register0.this,Activity_registerSuccess.class);
				mIntent.putExtra("type", hb_type);
				mIntent.putExtra("money", hb_money);
				startActivity(mIntent);
				finish();
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(Activity_register0.this, response.statusMessage);
			}
			
			@Override
			public void failure() {
				
			}
		});
	}
	private void startHttpDoLogin(RegisterRequest mRegisterRequest){
		// Logs in with the phone number rather than the username, together with the password just
		// registered.
		String loginName =mRegisterRequest.getPhonenumber();
		String password = mRegisterRequest.getPassword();
		UserDataService.startHttpDoLogin(true,Activity_register0.this,loginName, password, new UserDataService.UserCallBack() {  
			@Override
			public void onSuccess() {	
				DialogUtil.dismisLoading();

			}
			
			@Override
			public void onFailure() {
				
			}

			@Override
			public void failure() {
				
			}
		});
	}
}

/*
 * Final step of phone registration: collects and confirms a password, registers the phone number
 * and verification code passed in from the previous screen, then logs in with the same
 * credentials. onCreate reads the phoneNum and phoneCode extras before any view is bound. initView
 * must run before initListener because the click handler uses the bound fields. A valid click
 * chains startHttpRegister into startHttpDoLogin.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.util.DialogUtil;

import net.quavalor.p2p.fep.message.protocol.RegisterRequest;

public class Activity_register3 extends Activity_base {
    private EditText et_pass;
    private EditText et_pass_confirm;
    private Button btDoNext;
    /**
     * Set once in onCreate from the launching intent; used as both the login name and the phone
     * number in the register request.
     */
    private String phoneNum;
    private String phoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_register3);
        phoneNum = getIntent().getStringExtra("phoneNum");
        phoneCode = getIntent().getStringExtra("phoneCode");
        setTitleText("设置密码");
        setTitleBack();
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_pass_confirm = (EditText) findViewById(R.id.et_pass_confirm);
        btDoNext = (Button) findViewById(R.id.bt_doNext);
    }

    @Override
    protected void initListener() {
        btDoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass1 = et_pass.getText().toString().trim();
                String pass2 = et_pass_confirm.getText().toString().trim();
                // Validation runs on trimmed text: for example "  abc12  " trims to 5 characters
                // and is rejected, while two matching 6-character entries go on to registration.
                if (pass1.length() < 6) {
                    DialogUtil.showHintDialog(Activity_register3.this,"密码至少为6位");
                }else if (!pass1.equals(pass2)) {
                    // Equality is checked only after the length test passes, so a short password
                    // shows the length hint even if the two entries differ.
                    DialogUtil.showHintDialog(Activity_register3.this, "两次输入的密码不一致，请重新输入");
                } else {
                    startHttpRegister();
                }
            }
        });
    }

    private void startHttpRegister() {
        final RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setLoginname(phoneNum);
        mRegisterRequest.setPassword(et_pass.getText().toString());
        mRegisterRequest.setPhonenumber(phoneNum);
        mRegisterRequest.setVfcode(phoneCode);
        
        DialogUtil.showLoading(Activity_register3.this);
        RequestManagerZK rm = new RequestManagerZK();
        rm.startHttpRequest(this, mRegisterRequest, new RequestManagerZK.IResponseCallBack() {

            @Override
            public void onSuccess(Model_responseResult response) {
            	// Registration success goes straight to login, reusing the login name and password
            	// stored in the request rather than rereading the input fields.
            	startHttpDoLogin(mRegisterRequest);
               
            }

            @Override
            public void onFailure(Model_responseResult response) {
            	DialogUtil.showHintDialog(Activity_register3.this, response.statusMessage);
            }

            @Override
            public void failure() {
            }
        });
    }
    
    /**
     * Logs in through UserDataService with the registered credentials; the loading dialog is
     * dismissed only in the success callback.
     */
    private void startHttpDoLogin(final RegisterRequest mRegisterRequest) {
		String loginName = mRegisterRequest.getLoginname();
		String password = mRegisterRequest.getPassword();
		
		DialogUtil.showLoading(Activity_register3.this);
		UserDataService.startHttpDoLogin(true,Activity_register3.this, loginName, password, new UserDataService.UserCallBack() {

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

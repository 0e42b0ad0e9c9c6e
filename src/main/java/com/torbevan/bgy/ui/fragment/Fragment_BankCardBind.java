/*
 * Two-step bank-card binding screen. Tapping get-code sends a BindingBankcardRequest with the card
 * number, the phone, and the realname and idcardno passed in the arguments; the requestid from the
 * response is kept in requestBindCardId. Tapping next sends the SMS code with that requestid as a
 * ConfirmBindingBankcardRequest. On success the shared user's authstat is changed and the hosting
 * RealNameVerified_Activity is finished. Next therefore refuses to submit until a get-code call
 * has succeeded. Both requests carry the current user's session id and show a loading dialog until
 * a callback arrives.
 */
package com.torbevan.bgy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.RealNameVerified_Activity;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.torbevan.bgy.util.VfCodeUtile;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.BindingBankcardRequest;
import net.quavalor.p2p.fep.message.protocol.ConfirmBindingBankcardRequest;

/**
*@ClassName Fragment_BankCardBind
*@Description 绑定银行卡界面
*/
public class Fragment_BankCardBind extends Fragment implements View.OnClickListener
{

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity serves as the context for every dialog and request. It is set here,
        // so it is ready before onActivityCreated wires any click.
        mContext = getActivity();
    }

    private EditText et_bankCard;
	private EditText et_phoneNum;
	private EditText et_vfCode;
	private TextView tvGetCode;
	private Button bt_doNext;
	private Button btn_back;
	/**
	 * Both values come from the fragment arguments and are sent only in the get-code request.
	 */
	private String realname;
	private String idcardno;
	/**
	 * Null until a get-code request succeeds; each later success overwrites it.
	 */
	private String requestBindCardId;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bankbind, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() returns null when the host set no Bundle, so the host must supply one
		// holding these keys.
		realname = getArguments().getString("realname");// 上级页面传递过来的参数
		idcardno = getArguments().getString("idcardno");// 上级页面传递过来的参数
		// initView must run first, because initListener attaches listeners to the fields it fills.
		initView(getView());
		initListener();
	}

	private void initListener() {
		btn_back.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		bt_doNext.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initView(View view) {
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		// setBackground needs API level 16; the NewApi lint check is suppressed on this method.
		btn_back.setBackground(getResources().getDrawable(R.drawable.title_back));
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("绑定银行卡");
		et_bankCard = (EditText) view.findViewById(R.id.et_bankCard);
		et_phoneNum = (EditText) view.findViewById(R.id.et_phoneNum);
		et_vfCode = (EditText) view.findViewById(R.id.et_phoneCode);
		tvGetCode = (TextView) view.findViewById(R.id.tv_getCode);
		bt_doNext = (Button) view.findViewById(R.id.bt_doNext);
	}

	@Override
	public void onClick(View v) {
		// All three inputs are read on every click, including back, but only the case that needs
		// them uses them.
		String bankCardStr = et_bankCard.getText().toString().trim();
		String phoneNumStr = et_phoneNum.getText().toString().trim();
		String vfCodeStr = et_vfCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_doNext:
			// Next only checks that the fields are non-blank and that a requestid exists. The card
			// number and phone are not part of the confirm request; only the code and the
			// requestid are sent.
			if (StringUtils.isBlank(bankCardStr)) {
				MyDialogUtil.showNotice(mContext, "请输入银行卡号");
				return;
			}
			if (StringUtils.isBlank(phoneNumStr)) {
				MyDialogUtil.showNotice(mContext, "请输入银行预留手机号");
				return;
			}
			if (StringUtils.isBlank(vfCodeStr)) {
				MyDialogUtil.showNotice(mContext, "请输入短信验证码");
				return;
			}
			if (StringUtils.isBlank(requestBindCardId)) {
				MyDialogUtil.showNotice(mContext, "请获取短信验证码");
				return;
			}
			startHttpBandCardBind(vfCodeStr, requestBindCardId);
			break;
		case R.id.btn_back:
			// The cast assumes the host is RealNameVerified_Activity; any other host throws
			// ClassCastException.
			RealNameVerified_Activity activity = (RealNameVerified_Activity) getActivity();
			activity.goToRealName();
			break;
		case R.id.tv_getCode:
			if (StringUtils.isBlank(bankCardStr)) {
				MyDialogUtil.showNotice(mContext, "请输入银行卡号");
				return;
			}
			// Only the length is checked: after trimming it must be exactly 16 or 19 characters,
			// so an 18-character entry is rejected.
			if (!(bankCardStr.length() == 16 || bankCardStr.length() == 19)) {
				MyDialogUtil.showNotice(mContext, "银行卡号输入有误");
				return;
			}
			if (StringUtils.isBlank(phoneNumStr)) {
				MyDialogUtil.showNotice(mContext, "请输入银行预留手机号");
				return;
			}
			if (!StringUtil.isLegalPhoneNumDetail(phoneNumStr)) {
				MyDialogUtil.showNotice(mContext, getString(R.string.phonecodeerror_message));
				return;
			}
			startHttpGetvfCode(phoneNumStr, bankCardStr, realname, idcardno);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码请求
	 * @param bankmobile
	 * @param bankcardno
	 * @param realname
	 * @param idcardno
	 */
	private void startHttpGetvfCode(String bankmobile, String bankcardno, String realname, String idcardno) {
		DialogUtil.showLoading(mContext);
		BindingBankcardRequest mRequest = new BindingBankcardRequest();
		// Assumes the application already holds a logged-in user; getP2pUser is dereferenced
		// directly.
		String sessionId = ZKBCApplication.getInstance().getP2pUser().getSessionId();
		mRequest.setSessionId(sessionId);
		mRequest.setBankmobile(bankmobile);
		mRequest.setBankcardno(bankcardno);
		mRequest.setRealname(realname);
		mRequest.setIdcardno(idcardno);
		RequestManagerZK managerZK = new RequestManagerZK();
		managerZK.startHttpRequest(mContext, mRequest, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				HashMap<String, String> responseMap = response.responseMap;
				// The stored requestid is what lets next pass its last check. startCountBack is
				// then given the get-code view.
				requestBindCardId = responseMap.get("requestid");
				System.out.println("绑卡请求ID:" + responseMap);
				VfCodeUtile.startCountBack(tvGetCode, mContext);

			}
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// On failure the server's statusMessage is shown, and any requestid from an
				// earlier success is kept.
				MyDialogUtil.showNotice(mContext, response.statusMessage);
			}

			@Override
			public void failure() {

			}
		});
	}

	/**
	 * 绑定银行请求
	 * @param bankcode
	 * @param requestid
	 */
	private void startHttpBandCardBind(String bankcode, String requestid) {
		DialogUtil.showLoading(mContext);
		ConfirmBindingBankcardRequest mRequest = new ConfirmBindingBankcardRequest();
		String sessionId = ZKBCApplication.getInstance().getP2pUser().getSessionId();
		mRequest.setSessionId(sessionId);
		// The SMS code the user typed is sent as bankcode.
		mRequest.setBankcode(bankcode);
		mRequest.setRequestid(requestid);
		RequestManagerZK managerZK = new RequestManagerZK();
		managerZK.startHttpRequest(mContext, mRequest, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				HashMap<String, String> responseMap = response.responseMap;
				System.out.println("绑卡请求:" + responseMap);
				// The status is set locally to "已认证" without reading the response, so later
				// screens that read the shared user see it as verified.
				ZKBCApplication.getInstance().getP2pUser().setAuthstat("已认证");// 改变认证状态
				RealNameVerified_Activity activity = (RealNameVerified_Activity) getActivity();
				// Closes the host through its own Finish method once binding succeeds.
				activity.Finish();

			}
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(mContext, response.statusMessage);
			}
			@Override
			public void failure() {
				// Only the loading dialog is dismissed here; no notice is shown.
				DialogUtil.dismisLoading();
			}
		});
	}
}

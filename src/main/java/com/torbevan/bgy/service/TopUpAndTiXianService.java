/*
 * Sends recharge and withdrawal requests for the current session. startHttpRecharge starts a
 * recharge. The three later steps (getting a verification code, confirming with it, and querying
 * the result) each take a requestid that the caller must carry over from an earlier response.
 * Every step except the result query shows a loading dialog. A server rejection in any recharge
 * step is shown to the user as a notice, because TopUpCallBack can only report success.
 * Withdrawals use TiXianCallBack, which reports rejections back to the caller.
 */
package com.torbevan.bgy.service;

import android.content.Context;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import net.quavalor.p2p.fep.message.protocol.RechargeConfirmRequest;
import net.quavalor.p2p.fep.message.protocol.RechargeRequest;
import net.quavalor.p2p.fep.message.protocol.RechargeResultConfirmRequest;
import net.quavalor.p2p.fep.message.protocol.RechargeSendCodeRequest;
import net.quavalor.p2p.fep.message.protocol.WithdrawcashRequest;

public class TopUpAndTiXianService {
	/**
	 * 充值
	 * @param context
	 * @param amount
	 * @param callBack
	 */
	public static void startHttpRecharge(final Context context,String amount,final TopUpCallBack callBack){
		DialogUtil.showLoading(context);
		RechargeRequest mRequest = new RechargeRequest();
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		// The amount string is passed through unchanged; no parsing or range check happens here.
		mRequest.setAmount(amount);
		RequestManagerZK mRequestManager = new RequestManagerZK();
		mRequestManager.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				callBack.onSuccess(response);
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// The rejection is shown to the user only; the caller's callback is not told.
				MyDialogUtil.showNotice(context, response.statusMessage);
			}

			@Override
			public void failure() {

			}
		});
	}
	
	/**
	 * 企业支付获取验证码
	 * @param context
	 * @param callBack
	 */
	public static void startHttpTopUpGetVfCode(final Context context,String requestid,final TopUpCallBack callBack){
		DialogUtil.showLoading(context);
		RequestManagerZK rm = new RequestManagerZK();
		RechargeSendCodeRequest mRequest = new RechargeSendCodeRequest();
		String sessionId = ZKBCApplication.getInstance().getP2pUser().getSessionId();
		mRequest.setSessionId(sessionId);
		mRequest.setRequestid(requestid);
		rm.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				// onSuccess runs before the dialog is dismissed. The returned requestid is only
				// printed, not kept, so callers must read it from the response themselves.
				callBack.onSuccess(response);
				DialogUtil.dismisLoading();
				String requestid = response.responseMap.get("requestid");
				System.out.println("验证码："+requestid);
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(context, response.statusMessage);
			}
			
			@Override
			public void failure() {
				
			}
		});
	}
	/**
	 * 充值确认
	 * @param context
	 * @param requestid
	 * @param vfCode
	 * @param callBack
	 */
	public static void startHttpRechargeConfirm(final Context context,String requestid,String vfCode,final TopUpCallBack  callBack){
		DialogUtil.showLoading(context);
		RechargeConfirmRequest mRequest = new RechargeConfirmRequest();
		String sessionId = ZKBCApplication.getInstance().getP2pUser().getSessionId();
		mRequest.setSessionId(sessionId);
		mRequest.setRequestid(requestid);
		// Sends the requestid together with the code the user entered; both are forwarded as
		// given.
		mRequest.setValiDateCode(vfCode);
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				callBack.onSuccess(response);
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(context, response.statusMessage);
			}
			
			@Override
			public void failure() {
				
			}
		});
	}
	
	/**
	 * 充值结果查询
	 * @param context
	 * @param callBack
	 */
	public static void startHttpRechargeResultConfirm(final Context context,String requestid,final TopUpCallBack  callBack){
		// Shows no loading dialog, unlike the other steps; only its rejection path calls
		// dismisLoading.
		RechargeResultConfirmRequest mRequest = new RechargeResultConfirmRequest();
		String sessionId = ZKBCApplication.getInstance().getP2pUser().getSessionId();
		mRequest.setSessionId(sessionId);
		mRequest.setRequestid(requestid);
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				callBack.onSuccess(response);
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(context, response.statusMessage);
			}
			
			@Override
			public void failure() {
				
			}
		});
	}
	

	/**
	 * Sends the amount and pay password with the session id. Both success and rejection go back to
	 * the caller, and no notice is shown here.
	 */
	public static void startHttpWithdrawcash(final Context context,String amount,String payPassword,final TiXianCallBack callBack){
		DialogUtil.showLoading(context);
		WithdrawcashRequest mRequest = new WithdrawcashRequest();
		String sessionId = ZKBCApplication.getInstance().getP2pUser().getSessionId();
		mRequest.setSessionId(sessionId);
		mRequest.setAmount(amount);
		mRequest.setPaypassword(payPassword);
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				callBack.onSuccess(response);
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				callBack.onFailure(response);
			}

			@Override
			public void failure() {
				
			}
		});
	}
	/**
	 * Success only: rejections in the recharge steps are shown as notices instead of being
	 * reported here.
	 */
	public interface TopUpCallBack {
		void onSuccess(Model_responseResult response);
	}
	/**
	 * onFailure receives the rejected response, so the caller decides how to show its status
	 * message.
	 */
	public interface TiXianCallBack {
		void onSuccess(Model_responseResult response);
		void onFailure(Model_responseResult response);
	}
}

/*
 * Logs a user in, either with name and password or with a stored third-party id and token type,
 * then loads account details and reports the outcome through UserCallBack. startHttpDoLogin clears
 * the session, sends a LoginRequest and, on success, stores a new UserP2P as the session. It hands
 * that model to startHttpAccount and saves credentials and login state through LockPatternService.
 * startHttpAccount fills the same model from the account response. It calls onSuccess unless the
 * role is 3. Callers get onSuccess only from the account step, onFailure for server rejections or
 * a role-3 account, and failure for request failures.
 */
package com.torbevan.bgy.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Activity_login_third;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.GetMyAccountRequest;
import net.quavalor.p2p.fep.message.protocol.LoginRequest;

/**
 * 登录数据处理
 * 
 */
public class UserDataService {

	/**
	 * 登入请求
	 * 
	 * @param isHand
	 *            是否越狱
	 * @param context
	 *            上下文
	 * @param password
	 *            密码
	 * @param loginName
	 *            用户名
	 */
	public static void startHttpDoLogin(boolean isHand,
			final Context context, final String loginName,
			final String password, final UserCallBack callBack) {
		// context must be an Activity, otherwise this cast throws; the cast lets the status-3
		// branch finish the screen.
		final Activity at = (Activity) context;
		// 清除session
		ZKBCApplication.getInstance().clearSession();
		// 网络请求
		LoginRequest request = new LoginRequest();
		// 判断第三方登录
		final String unionid = LockPatternService.getUnionid(context);
		// Both values are read once and captured for the callbacks below.
		final String tokenType = LockPatternService.getTokenType(context);
		// 因为第三次登入是在账户为空的时候开始的
		if (StringUtil.isBlank(password) || StringUtil.isBlank(loginName)) {
			// 第三方登入的时候把id存入就可以了
			request.setUnionid(unionid);
			// Taken when either field is blank. For example, loginName "bob" with an empty
			// password logs in by third-party id only.
			request.setTokentype(tokenType);
		} else {
			request.setPassword(password);
			request.setLoginname(loginName);
			// 已登录用户绑定第三方时（Activity_bindThird）连同保存的id一起发
			request.setUnionid(unionid);
			request.setTokentype(tokenType);
		}

		// Sent as "1" or "0".
		if (isHand) {
			// 查出来是不是越狱
			request.setIsjailbreak("1");
		} else {
			request.setIsjailbreak("0");
		}

		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(context, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				// 创建一个用户
				UserP2P model = new UserP2P();
				// These are the values as passed, so both may be blank after a third-party login.
				model.setLoginname(loginName);
				model.setLoginPwd(password);
				model.setSessionId(response.sessionId);
				// 将用户信息存入session
				ZKBCApplication.getInstance().setSession(model);
				// callBack is invoked only from startHttpAccount, not from this method's success
				// path.
				startHttpAccount(context, response.sessionId, model, callBack);// 得到用户信息
				if (StringUtil.isBlank(password)
						|| StringUtil.isBlank(loginName)) {
					// Third-party login clears the saved name and password and keeps the id and
					// token type.
					LockPatternService.saveUserName(context, "");
					LockPatternService.saveUserPassword(context, "");
					LockPatternService.saveUnionid(context, unionid);
					LockPatternService.saveTokentType(context, tokenType);

				} else {
					// The name saved is the server's loginname, not necessarily the text the user
					// typed.
					LockPatternService.saveUserName(context,
							response.responseMap.get("loginname"));
					LockPatternService.saveUserPassword(context, password);

				}
				// Set as soon as login succeeds, independent of whether the account fetch later
				// succeeds.
				LockPatternService.saveLoginState(context, true);
			}

			@Override
			public void onFailure(Model_responseResult response) {
				// 状态码3时转到第三方登录页面
				if (response.statusCode == 3) {
					Intent intent = new Intent(context,
							Activity_login_third.class);
					intent.putExtra("accessToken", unionid);
					// tokenType must be a decimal integer string here, or parseInt throws.
					intent.putExtra("tokenType", Integer.parseInt(tokenType));
					context.startActivity(intent);
					// Closes the current screen after opening the third-party login page.
					at.finish();
				} else {
					ToastUtils.ToastShort(context, "登录失败");
					// The notice appears only when the trimmed status message is not blank.
					if (!StringUtil.isBlank(response.statusMessage.toString()
							.trim())) {
						MyDialogUtil.showNotice(context,
								response.statusMessage);
					}
				}
				// Reached on both branches, including after the redirect for status 3.
				callBack.onFailure();
			}

			@Override
			public void failure() {
				callBack.failure();
			}
		});

	}

	/**
	 * 得到用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param sessionId
	 * @param model
	 */
	public static void startHttpAccount(final Context context,
			String sessionId, final UserP2P model,
			final UserCallBack callBack) {
		// 网络请求
		GetMyAccountRequest rmr = new GetMyAccountRequest();
		// 当前页面sessionId
		rmr.setSessionId(sessionId);

		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(context, rmr, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				HashMap<String, String> map = response.responseMap;
				// With no map or no model the method returns and callBack receives no call.
				if (map == null || model == null) {
					return;
				}
				// The fields filled in below are set on this same model object.
				ZKBCApplication.getInstance().setSession(model);

				// actualloanamount feeds both this field and setActualloanamount below.
				model.setActualBorrowamount(map.get("actualloanamount"));
				model.setAuthstat(map.get("authstat"));
				model.setBalamount(map.get("balamount"));
				model.setBorrowamount(map.get("borrowamount"));
				model.setEmail(map.get("email"));
				model.setFrozenamount(map.get("frozenamount"));
				model.setInterest(map.get("interest"));
				model.setInvestamount(map.get("investamount"));
				model.setAccountbankname(map.get("accountbankname"));// 开户银行名称
				model.setCardno(map.get("cardno"));
				model.setIsrealname(map.get("isrealname"));// 是否实名认证
				model.setPayaccountstat(map.get("payaccountstat"));
				model.setPhonenumber(map.get("phonenumber"));
				// The phone number is persisted as soon as it is read.
				LockPatternService.savePhoneNumber(context,
						model.getPhonenumber()); // 保存手机号
				model.setPrincipal(map.get("principal"));
				model.setRepayamount(map.get("repayamount"));
				model.setLoginname(map.get("loginname"));
				model.setBankid(map.get("bankid"));
				model.setRealname(map.get("realname"));
				model.setIdcardnumber(map.get("idcardnumber"));
				model.setPayaccountname(map.get("payaccountname"));
				model.setWebsitename(map.get("websitename"));
				// 实际授信
				model.setActualloanamount(map.get("actualloanamount"));
				// 实际授信额度
				model.setTotalamount(map.get("totalamount"));
				model.setInviteamount(map.get("inviteamount"));

				model.setMyinvestamout(map.get("myinvestamout"));
				// 我的代金劵数量
				model.setMyredmoneycount(map.get("myredmoneycount"));
				// 我的债权 数量
				model.setMydebtcount(map.get("mydebtcount"));

				// 是否设置支付密码
				model.setPaypasswordstatus(map.get("paypasswordstatus"));
				
				// roles is parsed only when it is non-blank and not the literal text "null";
				// otherwise the model keeps its current role. A non-numeric value makes valueOf
				// throw.
				if(StringUtil.isNotBlank(map.get("roles"))&&!map.get("roles").equals("null")){
					model.setRoles(Integer.valueOf(map.get("roles")));
				}
				

				// For example, roles "3" becomes 3, so the session is cleared and onFailure fires;
				// roles "1" leads to onSuccess.
				if (model.getRoles() == 3) {
					// 企业账号
					MyDialogUtil.showNotice(context, "暂不支持企业用户登陆");
					ZKBCApplication.getInstance().clearSession();
					callBack.onFailure();

				} else {
					callBack.onSuccess();
				}

			}

			@Override
			public void onFailure(Model_responseResult response) {
				callBack.onFailure();
			}

			@Override
			public void failure() {
				callBack.failure();

			}
		});

	}

	/**
	 * Outcomes of login and account loading: onSuccess, onFailure for server rejection, failure
	 * for a failed request.
	 */
	public interface UserCallBack {

		/**
		 * 登入/请求用户信息成功回调
		 */
		public void onSuccess();

		/**
		 * 登入/请求用户信息失败回调
		 */
		public void onFailure();

		/**
		 * 失败回调
		 */
		public void failure();
	}
}

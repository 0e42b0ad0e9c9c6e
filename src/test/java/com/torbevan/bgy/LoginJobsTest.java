/*
 * Drives the app's login, registration, password, gesture-lock and third-party-login screens with
 * the JobSupport helpers against the stub server. Each test checks what the user sees (notices,
 * toasts, texts, the activity started next) and also the server's state through
 * StubServer.state(): sessions, SMS codes, users and their unionids. Some tests also check values
 * stored on the device by LockPatternService and ConfigService. Screens are chained with follow(),
 * which builds the activity the previous screen asked for and fails if a different one was asked
 * for. SMS codes are read from what the server recorded for the phone, and gestures are entered
 * through draw().
 */
package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Act_Web;
import com.torbevan.bgy.ui.Activity_bindThird;
import com.torbevan.bgy.ui.Activity_findPassWord;
import com.torbevan.bgy.ui.Activity_findPassWordCertify;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.Activity_login_third;
import com.torbevan.bgy.ui.Activity_register;
import com.torbevan.bgy.ui.Activity_register0;
import com.torbevan.bgy.ui.Activity_register1;
import com.torbevan.bgy.ui.Activity_register2;
import com.torbevan.bgy.ui.Activity_register3;
import com.torbevan.bgy.ui.Activity_registerSuccess;
import com.torbevan.bgy.ui.Activity_register_success;
import com.torbevan.bgy.ui.Activity_thirdLoginOrRegister;
import com.torbevan.bgy.ui.CheckoutGestureLockActivity;
import com.torbevan.bgy.ui.CheckoutGestureLockActivity_2;
import com.torbevan.bgy.ui.MyAccountSecurity_Activity;
import com.torbevan.bgy.ui.ReviseLoginPassword;
import com.torbevan.bgy.ui.SetGestureLockActivity;
import com.torbevan.bgy.ui.SetGestureLockActivity_register;
import com.torbevan.bgy.ui.TabHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Platform;
import stubserver.StubServer;

/** Log in and out, register, recover and change the login password, gesture lock, session expiry, QQ/WeChat login. */
public class LoginJobsTest extends JobSupport {

	// ------------------------------------------------------------------ jobs

	@Test
	public void loginByNameOrPhoneShowsTheAccountAndRefusesWrongPasswordsAndEnterprises() throws Exception {
		// Starts logged out, so the account tab hands over to the login screen.
		TabHostActivity main = start(TabHostActivity.class, null);
		Activity_login login = openLogin(main);
		type(login, R.id.et_username, "demo");
		type(login, R.id.et_pass, "000000");
		click(login, R.id.btnLogin);
		// The reply arrives on an AsyncTask thread, so the test polls the looper until the notice
		// dialog shows the wrong-password message.
		waitUntil(() -> "用户名或密码错误".equals(notice()));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(loggedIn());
		// A refused login must leave no session behind on the server.
		assertTrue(StubServer.state().sessions.isEmpty());

		// This account is refused as an enterprise user, and the login screen must stay open.
		type(login, R.id.et_username, "huanyu");
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btnLogin);
		waitUntil(() -> "暂不支持企业用户登陆".equals(notice()));
		assertFalse(loggedIn());
		assertFalse(login.isFinishing());
		for (Dialog d : ShadowDialog.getShownDialogs()) { // no 加载中 spinner is left behind the notice
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}

		type(login, R.id.et_username, "13800000001"); // the phone number logs in as well
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btnLogin);
		waitUntil(() -> login.isFinishing());
		// The session id the app stored is looked up on the server, which shows that the phone
		// number resolved to the demo account.
		assertEquals("demo", StubServer.state().session(ZKBCApplication.getInstance().getP2pUser().getSessionId()).loginname);
		tab(main, 2);
		// The balance comes from a request made by the account tab, so the test waits for the
		// formatted text rather than reading it at once.
		waitUntil(() -> "100,000.00".equals(text(main, R.id.tv_keyongYE)));
		assertEquals(2, tabs(main).getCurrentTab());

		// next start of the app: the home tab logs in again with the stored phone and password
		ZKBCApplication.getInstance().clearSession();
		start(TabHostActivity.class, null);
		// Waiting for the stored phone number shows that the new launcher logged in on its own,
		// with nothing typed.
		waitUntil(() -> loggedIn() && "13800000001".equals(ZKBCApplication.getInstance().getP2pUser().getPhonenumber()));
	}

	@Test
	public void logoutClearsTheSessionAndTheAccountTabAsksForLoginAgain() throws Exception {
		TabHostActivity main = login("demo", "123456");
		// Tab 3 holds the logout button that click() finds in the launcher's views.
		tab(main, 3);
		click(main, R.id.bt_logout);
		assertFalse(loggedIn());
		assertFalse(LockPatternService.getLonginState(main));
		assertEquals(0, tabs(main).getCurrentTab());
		// openLogin fails unless tab 2 starts the login screen again, so calling it is itself the
		// check.
		openLogin(main);
	}

	@Test
	public void registerWithSmsCodeAndInviteThenLogsInAndSetsTheGesture() throws Exception {
		Activity_login login = openLogin(start(TabHostActivity.class, null));
		click(login, R.id.tv_register);
		Activity_register0 reg = follow(login, Activity_register0.class);
		type(reg, R.id.et_phoneNumber, "13912345678");
		click(reg, R.id.tv_getCode);
		waitUntil(() -> StubServer.state().codes.containsKey("13912345678"));
		// Lets the code request's reply be handled before the next clicks.
		settle();
		click(reg, R.id.tv_argument);
		Act_Web web = follow(reg, Act_Web.class);
		// A WebView loads nothing here, so the URL it was given is fetched directly and checked
		// for the agreement title.
		String agreement = shadowOf((WebView) web.findViewById(R.id.my_web)).getLastLoadedUrl();
		assertTrue(new String(fetch(agreement, null), "UTF-8").contains("注册协议"));

		// The code comes from the server's record for this phone, not from a fixed value.
		type(reg, R.id.et_phoneCode, StubServer.state().codes.get("13912345678"));
		type(reg, R.id.et_username, "xinke");
		type(reg, R.id.et_pass, "abc123");
		type(reg, R.id.et_certifyPass, "abc123");
		type(reg, R.id.et_inviteCode, "NOSUCH");
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		click(reg, R.id.bt_Next);
		// a wrong invite code is refused and leaves the SMS code good for the corrected retry
		waitUntil(() -> "邀请码不存在".equals(notice()));
		// Closes the notice so that the corrected invite code can be sent with the same SMS code.
		button(ShadowDialog.getLatestDialog(), "确定").performClick();
		type(reg, R.id.et_inviteCode, "DEMO01");
		click(reg, R.id.bt_Next);
		waitUntil(() -> loggedIn());
		Platform.User user = StubServer.state().user("xinke");
		assertEquals("13912345678", user.phonenumber);
		// invitedBy is unboxed to int so that the int overload of assertEquals compares it with
		// the inviter's id.
		assertEquals(StubServer.state().user("demo").id, (int) user.invitedBy);

		Activity_registerSuccess success = follow(reg, Activity_registerSuccess.class);
		assertTrue(text(success, R.id.tv_hbMessage).startsWith("50元"));
		click(success, R.id.bt_doNext);
		SetGestureLockActivity_register set = follow(success, SetGestureLockActivity_register.class);
		// The first draw records the pattern and the second confirms it. After a matching second
		// draw the screen finishes, and the pattern and the user's name are stored.
		draw(set, "01258");
		draw(set, "01258");
		assertTrue(set.isFinishing());
		assertEquals("01258", LockPatternService.getLockPattern(set));
		assertEquals("xinke", LockPatternService.getUserName(set));
	}

	@Test
	public void theOlderRegisterScreensRegisterWithThePhoneAsName() throws Exception {
		// The older flow is opened directly, without the launcher.
		Activity_register1 first = start(Activity_register1.class, null);
		type(first, R.id.et_phoneNumber, "13700000007");
		((CheckBox) first.findViewById(R.id.checkBox)).setChecked(true);
		click(first, R.id.bt_getCode);
		// The code request runs in the background, so the test waits until the screen has asked
		// for the next one.
		waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		Activity_register2 second = follow(first, Activity_register2.class);
		// the server checks the code typed in: a wrong one is refused and leaves the user here
		type(second, R.id.et_phoneCode, "000000");
		click(second, R.id.bt_doNext);
		waitUntil(() -> "验证码错误".equals(notice()));
		// peekNextStartedActivity does not consume the intent, so null here means the wrong code
		// started nothing.
		assertNull(shadowOf(second).peekNextStartedActivity());
		type(second, R.id.et_phoneCode, StubServer.state().codes.get("13700000007"));
		click(second, R.id.bt_doNext);
		waitUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
		Activity_register3 third = follow(second, Activity_register3.class);
		type(third, R.id.et_pass, "abc123");
		type(third, R.id.et_pass_confirm, "abc123");
		click(third, R.id.bt_doNext);
		waitUntil(() -> loggedIn());
		// In this flow the phone number becomes the login name.
		assertEquals("13700000007", StubServer.state().user("13700000007").loginname);

		// Another screen variant sends the code and passes the phone number to the second step as
		// the extra phoneNum.
		Activity_register_success other = start(Activity_register_success.class, null);
		type(other, R.id.et_phoneNumber, "13700000008");
		((CheckBox) other.findViewById(R.id.checkBox)).setChecked(true);
		click(other, R.id.bt_getCode);
		waitUntil(() -> shadowOf(other).peekNextStartedActivity() != null);
		assertTrue(StubServer.state().codes.containsKey("13700000008"));
		assertEquals("13700000008", follow(other, Activity_register2.class).getIntent().getStringExtra("phoneNum"));
	}

	@Test
	public void recoverTheLoginPasswordWithACodeToThePhone() throws Exception {
		Activity_login login = openLogin(start(TabHostActivity.class, null));
		click(login, R.id.tv_forget);
		Activity_findPassWord find = follow(login, Activity_findPassWord.class);
		// This phone number belongs to the seeded user zhanglan, whose password the test checks
		// afterwards.
		type(find, R.id.et_phoneNumber, "13800000002");
		click(find, R.id.tv_getCode);
		waitUntil(() -> StubServer.state().codes.containsKey("13800000002"));
		settle();
		type(find, R.id.et_phoneCode, StubServer.state().codes.get("13800000002"));
		click(find, R.id.bt_next);
		waitUntil(() -> find.isFinishing());
		Activity_findPassWordCertify certify = follow(find, Activity_findPassWordCertify.class);
		type(certify, R.id.et_newpw, "newpass1");
		type(certify, R.id.et_newpw_confirm, "newpass1");
		click(certify, R.id.bt_next);
		waitUntil(() -> certify.isFinishing());
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", StubServer.state().user("zhanglan").password);

		// The old password is now refused and the new one accepted, which shows the reset took
		// effect on the server.
		type(login, R.id.et_username, "zhanglan");
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btnLogin);
		waitUntil(() -> "用户名或密码错误".equals(notice()));
		type(login, R.id.et_pass, "newpass1");
		click(login, R.id.btnLogin);
		waitUntil(() -> loggedIn());
	}

	@Test
	public void changeTheLoginPasswordFromAccountSecurity() throws Exception {
		TabHostActivity main = login("demo", "123456");
		MyAccountSecurity_Activity security = openSecurity(main);
		click(security, R.id.rl_dlmm);
		ReviseLoginPassword revise = follow(security, ReviseLoginPassword.class);
		type(revise, R.id.et_OldPassword, "123456");
		type(revise, R.id.et_NewPassword, "654321a");
		type(revise, R.id.et_AgainPassword, "654321a");
		click(revise, R.id.bt_Next);
		waitUntil(() -> revise.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321a", StubServer.state().user("demo").password);
		// The app also keeps the new password locally, alongside the gesture data.
		assertEquals("654321a", LockPatternService.getUserPassword(revise));
	}

	@Test
	public void gestureLockIsSetAskedForOnReturnChangedAndTurnedOff() throws Exception {
		// The controller is kept so that the test can drive the launcher's lifecycle by hand
		// below.
		ActivityController<TabHostActivity> app = Robolectric.buildActivity(TabHostActivity.class).setup();
		TabHostActivity main = app.get();
		Activity_login login = openLogin(main);
		type(login, R.id.et_username, "demo");
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btnLogin);
		waitUntil(() -> loggedIn());
		settle();
		MyAccountSecurity_Activity security = openSecurity(main);
		click(security, R.id.iv_Gesture_Password_State);
		SetGestureLockActivity set = follow(security, SetGestureLockActivity.class);
		draw(set, "0124");
		draw(set, "0124");
		assertEquals("0124", LockPatternService.getLockPattern(set));

		// away for less than the measured time: no lock; longer: the lock screen
		app.pause().stop();
		// An immediate return to the app must not start the lock screen.
		app.restart();
		assertNull(shadowOf(main).getNextStartedActivity());
		app.resume().pause().stop();
		AppConstants.NotSeenStartTime -= 6000; // the clock the base screen reads has moved on 6 s
		// Coming back after the shifted start time asks for the gesture.
		app.restart().start().resume();
		CheckoutGestureLockActivity lock = follow(main, CheckoutGestureLockActivity.class);
		draw(lock, "0125");
		// One wrong pattern leaves three attempts.
		assertEquals("密码错误，您还可以输入3次", text(lock, R.id.textviewnumber));
		draw(lock, "0124");
		assertTrue(lock.isFinishing());

		click(security, R.id.rl_changessmm);
		CheckoutGestureLockActivity_2 check = follow(security, CheckoutGestureLockActivity_2.class);
		draw(check, "0124");
		// The check screen's result is handed over by hand with no data, and security then opens
		// the set screen.
		shadowOf(security).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
		SetGestureLockActivity reset = follow(security, SetGestureLockActivity.class);
		draw(reset, "3678");
		draw(reset, "3678");
		assertEquals("3678", LockPatternService.getLockPattern(reset));

		click(security, R.id.iv_Gesture_Password_State);
		CheckoutGestureLockActivity off = follow(security, CheckoutGestureLockActivity.class);
		draw(off, "3678");
		// Turning the lock off finishes with result code 101, which the test delivers so that
		// security clears the open flag and hides the change-gesture row.
		assertEquals(101, shadowOf(off).getResultCode());
		shadowOf(security).receiveResult(off.getIntent(), 101, null);
		assertFalse(ConfigService.getOpen(security));
		assertEquals(View.GONE, security.findViewById(R.id.rl_changessmm).getVisibility());
	}

	@Test
	public void forgettingTheGestureLogsOutAndOpensLogin() throws Exception {
		login("demo", "123456");
		// Stores a pattern directly, so the lock screen has one to check without a drawing step.
		LockPatternService.saveLockPattern(ZKBCApplication.getInstance(), "0124");
		CheckoutGestureLockActivity lock = start(CheckoutGestureLockActivity.class, null);
		click(lock, R.id.tv_wjmm);
		assertFalse(loggedIn());
		follow(lock, Activity_login.class);
		// Forgetting the gesture also removes the stored pattern.
		assertNull(LockPatternService.getLockPattern(lock));
	}

	@Test
	public void anExpiredSessionShowsTheNoticeLogsOutAndOpensLogin() throws Exception {
		TabHostActivity main = login("demo", "123456");
		StubServer.state().sessions.clear(); // the server has forgotten the session
		tab(main, 2);
		// The next request made with the forgotten session brings up the expiry notice.
		waitUntil(() -> "由于长时间未操作，请您重新登录.".equals(notice()));
		assertFalse(loggedIn());
		// Confirming the notice switches the launcher back to tab 0 and opens login.
		button(ShadowDialog.getLatestDialog(), "确定").performClick();
		assertEquals(0, tabs(main).getCurrentTab());
		follow(main, Activity_login.class);
	}

	@Test
	public void qqLoginBindsAnExistingAccountOnceThenLogsInDirectly() throws Exception {
		TabHostActivity main = start(TabHostActivity.class, null);
		Activity_login login = openLogin(main);
		// This QQ token is not bound yet, so the app opens the bind screen rather than logging in.
		click(login, R.id.iv_login_qq);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity_login_third third = follow(login, Activity_login_third.class);
		type(third, R.id.et_username, "zhanglan");
		type(third, R.id.et_pass, "123456");
		click(third, R.id.bt_bind);
		waitUntil(() -> third.isFinishing());
		// In these tests the key "0" holds the QQ token and "1" the WeChat token.
		assertEquals("qq_sandbox_user", StubServer.state().user("zhanglan").unionids.get("0"));

		tab(main, 2);
		tab(main, 3);
		click(main, R.id.bt_logout);
		Activity_login again = openLogin(main);
		click(again, R.id.iv_login_qq);
		// The token is now bound, so the same click logs in without the bind screen.
		waitUntil(() -> loggedIn());
		assertEquals("zhanglan", StubServer.state().session(ZKBCApplication.getInstance().getP2pUser().getSessionId()).loginname);
	}

	@Test
	public void weChatLoginOfANewUserRegistersWithTheToken() throws Exception {
		Activity_login login = openLogin(start(TabHostActivity.class, null));
		// The button with id iv_login_sinaweibo leads to the token that is stored under key "1".
		click(login, R.id.iv_login_sinaweibo);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity_login_third third = follow(login, Activity_login_third.class);
		click(third, R.id.tv_register);
		Activity_register0 reg = follow(third, Activity_register0.class);
		type(reg, R.id.et_phoneNumber, "13922223333");
		click(reg, R.id.tv_getCode);
		waitUntil(() -> StubServer.state().codes.containsKey("13922223333"));
		settle();
		type(reg, R.id.et_phoneCode, StubServer.state().codes.get("13922223333"));
		type(reg, R.id.et_username, "weixinke");
		type(reg, R.id.et_pass, "abc123");
		type(reg, R.id.et_certifyPass, "abc123");
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		click(reg, R.id.bt_Next);
		waitUntil(() -> loggedIn());
		// Registering from the third-party flow binds the token to the new account.
		assertEquals("wechat_sandbox_user", StubServer.state().user("weixinke").unionids.get("1"));
	}

	@Test
	public void theOtherThirdPartyScreensBindTheTokenToTheAccount() throws Exception {
		// The token arrives as intent extras; tokenType 0 is the one stored under key "0".
		Intent token = new Intent().putExtra("accessToken", "qq_other").putExtra("tokenType", 0);
		Activity_thirdLoginOrRegister other = start(Activity_thirdLoginOrRegister.class, token);
		click(other, R.id.tv_register);
		// The register link passes tokenType on to the registration screen.
		assertEquals(0, follow(other, Activity_register.class).getIntent().getIntExtra("tokenType", -1));
		type(other, R.id.et_username, "jiekuan01");
		type(other, R.id.et_pass, "123456");
		// Logging in on this screen binds the token to the account and leaves it logged in.
		click(other, R.id.btnLogin);
		waitUntil(() -> other.isFinishing());
		assertEquals("qq_other", StubServer.state().user("jiekuan01").unionids.get("0"));
		assertEquals("jiekuan01", ZKBCApplication.getInstance().getP2pUser().getLoginname());

		// logged out and in again as another user, who binds WeChat
		LockPatternService.LoginOut(other);
		login("demo", "123456");
		// The bind screen is opened directly while logged in and finishes once the token is bound.
		Activity_bindThird bind = start(Activity_bindThird.class, null);
		click(bind, R.id.iv_login_sinaweibo);
		waitUntil(() -> bind.isFinishing());
		assertEquals("wechat_sandbox_user", StubServer.state().user("demo").unionids.get("1"));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void gestureChecksCountWrongPatternsUntilTheLimitLogsOut() throws Exception {
		login("demo", "123456");
		LockPatternService.saveLockPattern(ZKBCApplication.getInstance(), "0124");
		CheckoutGestureLockActivity lock = start(CheckoutGestureLockActivity.class, null);
		draw(lock, "0125");
		draw(lock, "0125");
		// Two wrong patterns leave two attempts, one fewer than after a single wrong one.
		assertEquals("密码错误，您还可以输入2次", text(lock, R.id.textviewnumber));
		draw(lock, "0124"); // a right pattern starts the count again
		// A fresh lock screen, so the count below starts from the reset.
		lock = start(CheckoutGestureLockActivity.class, null);
		// MaxPwdInputCount minus one wrong patterns still leave the user logged in; the next one
		// reaches the limit, logs out and opens login.
		for (int i = 1; i < AppConstants.MaxPwdInputCount; i++) {
			draw(lock, "0125");
		}
		assertTrue(loggedIn());
		draw(lock, "0125");
		assertEquals("手势密码输入错误次数过多，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(loggedIn());
		follow(lock, Activity_login.class);
	}

	@Test
	public void gesturePatternsJoinSkippedMiddlesAndNeedFourPointsTwiceAlike() throws Exception {
		SetGestureLockActivity set = start(SetGestureLockActivity.class, null);
		// Three cells are refused as too short.
		draw(set, "012");
		assertEquals("至少连接4个点，请重新绘制", text(set, R.id.tv_set_gesture));
		draw(set, "0258"); // dragging from 0 to 2 passes 1: the pattern is 01258
		assertEquals("请再次绘制手势密码", text(set, R.id.tv_set_gesture));
		draw(set, "0846"); // 0 to 8 passes 4, 8 to 6 passes 7: 04876
		assertEquals("与上一次绘制不一致，请重新绘制", text(set, R.id.tv_set_gesture));
		// A mismatched second drawing stores nothing.
		assertNull(LockPatternService.getLockPattern(set));
		// This matches the first drawing after its skipped middles were joined, so it is stored
		// and the lock is turned on.
		draw(set, "01258");
		assertEquals("01258", LockPatternService.getLockPattern(set));
		assertTrue(ConfigService.getOpen(set));
	}

	// ------------------------------------------------------------------ helpers

	private static Activity_login openLogin(TabHostActivity main) throws Exception {
		// While logged out, tab 2 asks for login instead of showing itself, and follow() fails if
		// it asked for anything else.
		tabs(main).getTabWidget().getChildAt(2).performClick();
		return follow(main, Activity_login.class);
	}

	/** The account tab's settings button opens account security. */
	private static MyAccountSecurity_Activity openSecurity(TabHostActivity main) throws Exception {
		tab(main, 2);
		click(main, R.id.btn_back);
		return follow(main, MyAccountSecurity_Activity.class);
	}

	/** Draws a pattern on the 3x3 grid of the screen's gesture view, cell by cell. */
	private static void draw(Activity activity, String cells) throws Exception {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.gestureLockView);
		// The grid is the container's last child; the assert stops the test early if the layout
		// changes.
		View grid = container.getChildAt(container.getChildCount() - 1);
		assertTrue(grid instanceof CheckoutGestureLockActivity.LockPatternView);
		// Without a layout pass the view has width 0, so it is laid out at 300 by 300, which makes
		// each cell 100 px.
		if (grid.getWidth() == 0) {
			grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 300, 300);
		}
		float cell = grid.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length(); i++) {
			// Cell c lies in column c % 3 and row c / 3. For example, 5 is column 2, row 1, so it
			// is touched at (250, 150).
			int c = cells.charAt(i) - '0';
			// The first cell puts the finger down and each later cell moves it there. The
			// timestamps are all the same, since the pattern view is driven only by the positions.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (c % 3 + 0.5f), cell * (c / 3 + 0.5f), 0));
		}
		int last = cells.charAt(cells.length() - 1) - '0';
		// Lifting the finger on the last cell ends the pattern.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cell * (last % 3 + 0.5f), cell * (last / 3 + 0.5f), 0));
		// Runs the work the gesture view posted to the main thread, such as the screen's reaction
		// to the finished pattern.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}

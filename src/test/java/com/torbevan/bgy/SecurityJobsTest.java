/*
 * Drives the account-security screens in Robolectric against the in-process stub server, whose
 * shared state (`StubServer.state()`) holds users, the codes it has sent and the uploaded files.
 * Each test logs in, or first creates a fresh account with `register`. It then types into fields,
 * clicks, and follows started activities. Finally it checks two things: the notice or toast on
 * screen, and the fields the server stored for the user. The rules section walks tables of bad
 * input, dismissing each notice dialog before the next row.
 */
package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.torbevan.bgy.model.Model_SaveUploadPic;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Act_MyAccount;
import com.torbevan.bgy.ui.Activity_iDCertify;
import com.torbevan.bgy.ui.Activity_mailAndPhoneCertify;
import com.torbevan.bgy.ui.Activity_upLoadPic;
import com.torbevan.bgy.ui.BandNewPhone2_Activity;
import com.torbevan.bgy.ui.CropActivity;
import com.torbevan.bgy.ui.FindPayPawd2_Activity;
import com.torbevan.bgy.ui.FindPayPwd1_Activity;
import com.torbevan.bgy.ui.MyAccountSecurity_Activity;
import com.torbevan.bgy.ui.MyAccountSettings_Activity;
import com.torbevan.bgy.ui.PaypasswordSettingSuccess_Activity;
import com.torbevan.bgy.ui.PaypasswordSetting_Activity;
import com.torbevan.bgy.ui.RealNameVerified_Activity;
import com.torbevan.bgy.ui.ReviseLoginPassword;
import com.torbevan.bgy.ui.RevisePayPassword;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.util.CheckNetWorkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import stubserver.Platform;
import stubserver.StubServer;

/**
 * Account security, real-name verification, pay password (set, change, recover), binding a new phone
 * and an e-mail, and the personal settings (nickname, avatar) against the stub server.
 */
public class SecurityJobsTest extends JobSupport {

	/** A new account on the server (not verified, no pay password), password abc12345. */
	private static Platform.User register(String name, String phone) {
		// Reuses one `JsonObject` for both calls, so the register request carries `phonenumber`,
		// `vfcode`, `loginname` and `password` together. The code request must come first, or
		// `codes.get(phone)` is read before the server has stored a code for that number.
		Platform p = StubServer.state();
		JsonObject q = new JsonObject();
		q.addProperty("phonenumber", phone);
		p.handle("getVfcodeForRegister", q);
		q.addProperty("vfcode", p.codes.get(phone));
		q.addProperty("loginname", name);
		q.addProperty("password", "abc12345");
		// Any non-zero `statusCode` fails the test here, before the user is looked up by name.
		assertEquals(0, p.handle("register", q).get("statusCode"));
		return p.user(name);
	}

	/**
	 * The codes map is keyed by where the code went: a phone number, an e-mail address, or a
	 * request id as in the bank-card step. It gives null until one is sent, which is what the
	 * `waitUntil` calls poll on.
	 */
	private static String code(String target) {
		return StubServer.state().codes.get(target);
	}

	/**
	 * Writes a blank 300x200 PNG into the app's cache directory, replacing any file of the same
	 * name. Its sides differ so that a square crop can be told apart from the raw picture.
	 */
	private static File picture(String name) throws Exception {
		File file = new File(ZKBCApplication.getInstance().getCacheDir(), name);
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void securityScreenShowsStateAndOpensEntries() throws Exception {
		// The seeded demo account has phone 13800000001, which the screen masks to its first three
		// and last four digits: `138****0001`.
		TabHostActivity main = login("demo", "123456");
		tab(main, 2);
		main.getSupportFragmentManager().findFragmentByTag("账户").getView().findViewById(R.id.btn_back).performClick();
		MyAccountSecurity_Activity security = follow(main, MyAccountSecurity_Activity.class);
		assertEquals("安全设置", text(security, R.id.tv_title));
		assertEquals("138****0001", text(security, R.id.tv_Phone_State));

		// This row opens no screen for the demo account; it only shows a notice pointing to the
		// payment provider's own reset.
		click(security, R.id.rl_zfmm);
		assertEquals("请在中金支付的充值或提现页面利用[忘记中金支付密码]来重置您的密码", notice());
		click(security, R.id.rl_dlmm);
		follow(security, ReviseLoginPassword.class);
		assertEquals(android.view.View.GONE, security.findViewById(R.id.rl_changessmm).getVisibility());
		click(security, R.id.iv_Gesture_Password_State);
		follow(security, com.torbevan.bgy.ui.SetGestureLockActivity.class);

		// The "更多" tab at index 3 reaches the same security screen through its own `btn_back`.
		tab(main, 3);
		main.getSupportFragmentManager().findFragmentByTag("更多").getView().findViewById(R.id.btn_back).performClick();
		follow(main, MyAccountSecurity_Activity.class);
	}

	@Test
	public void realNameIsVerifiedAndShown() throws Exception {
		// A fresh, unverified account makes the settings screen offer verification in the `tv_sex`
		// slot.
		Platform.User user = register("shiming", "13911110001");
		login("shiming", "abc12345");
		MyAccountSettings_Activity settings = start(MyAccountSettings_Activity.class, null);
		settle();
		assertEquals("立即认证", text(settings, R.id.tv_sex));

		click(settings, R.id.rl_sex);
		// Peeking leaves the intent queued so `follow` can still open the screen. `asked` is kept
		// to deliver the result back at the end.
		Intent asked = shadowOf(settings).peekNextStartedActivityForResult().intent;
		RealNameVerified_Activity verify = follow(settings, RealNameVerified_Activity.class);
		// The name contains a space; the stored real name checked below has it removed.
		type(verify, R.id.et_name, "王 五");
		// This number differs from the accepted one only in its final check character, so that
		// character alone decides the rejection. The accepted lowercase x is also stored as typed.
		type(verify, R.id.et_idCard, "110105194912310021");
		click(verify, R.id.bt_doNext);
		assertEquals("请输入正确的身份证号码", notice());
		type(verify, R.id.et_idCard, "11010519491231002x");
		click(verify, R.id.bt_doNext);
		settle();

		type(verify, R.id.et_bankCard, "6222021234567891");
		type(verify, R.id.et_phoneNum, "13911110001");
		click(verify, R.id.tv_getCode);
		settle();
		// The bank-card SMS code is filed under a request id starting with "B", not under the
		// phone number. The loop keeps the last such key in the map's iteration order.
		String requestid = null;
		for (String key : StubServer.state().codes.keySet()) {
			if (key.startsWith("B")) {
				requestid = key;
			}
		}
		type(verify, R.id.et_phoneCode, code(requestid));
		// This is the next button inside the bank-bind fragment, looked up by that fragment's tag.
		// The `bt_doNext` clicked above belongs to the name form.
		verify.getSupportFragmentManager().findFragmentByTag(RealNameVerified_Activity.TAG_BANKBIND).getView()
				.findViewById(R.id.bt_doNext).performClick();
		waitUntil(() -> verify.isFinishing());
		assertEquals("已认证", user.authstat);
		assertEquals("王五", user.realname);
		assertEquals("11010519491231002x", user.idcardnumber);

		// Only on `RESULT_OK` does the settings screen reload the account. Gender and birth date
		// come from the ID number: digits 7–14 are 19491231, giving 1949-12-31, and the 17th digit
		// 2 is even, giving 女.
		shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, null);
		waitUntil(() -> "女".equals(text(settings, R.id.tv_sex)));
		assertEquals("1949-12-31", text(settings, R.id.tv_birth));
	}

	@Test
	public void payPasswordIsSet() throws Exception {
		Platform.User user = register("zhifu", "13911110002");
		login("zhifu", "abc12345");
		// The new account has no pay password yet, so the set screen stores one directly.
		PaypasswordSetting_Activity set = start(PaypasswordSetting_Activity.class, null);
		type(set, R.id.et_Password, "135790");
		type(set, R.id.et_AgainPassword, "135790");
		click(set, R.id.bt_Next);
		waitUntil(() -> set.isFinishing());
		assertEquals("135790", user.paypassword);
		// Success is shown as a toast whose view is an `ImageView`; its drawable is checked by the
		// resource id it was created from.
		assertEquals(R.drawable.settingsuccess, shadowOf(((ImageView) ShadowToast.getLatestToast().getView()).getDrawable()).getCreatedFromResId());

		PaypasswordSettingSuccess_Activity done = start(PaypasswordSettingSuccess_Activity.class, null);
		click(done, R.id.bt_doNext);
		follow(done, Act_MyAccount.class);
	}

	@Test
	public void payPasswordIsChangedWithTheOldOne() throws Exception {
		// The demo account is seeded with login password 123456 and pay password 654321.
		login("demo", "123456");
		RevisePayPassword revise = start(RevisePayPassword.class, null);
		type(revise, R.id.et_OldPassword, "111111");
		type(revise, R.id.et_NewPassword, "246810");
		type(revise, R.id.et_AgainPassword, "246810");
		click(revise, R.id.bt_Next);
		// The server rejects the wrong old password after a round trip, hence the wait. The stored
		// pay password stays unchanged.
		waitUntil(() -> "原交易密码错误".equals(notice()));
		assertEquals("654321", StubServer.state().user("demo").paypassword);

		type(revise, R.id.et_OldPassword, "654321");
		click(revise, R.id.bt_Next);
		waitUntil(() -> revise.isFinishing());
		assertEquals("246810", StubServer.state().user("demo").paypassword);
	}

	@Test
	public void payPasswordIsRecoveredWithAnSmsCode() throws Exception {
		login("demo", "123456");
		FindPayPwd1_Activity find = start(FindPayPwd1_Activity.class, null);
		assertEquals("138****0001", text(find, R.id.phone_nub));
		// With the connectivity flag forced on, the first tap sends nothing. The check below shows
		// the failed tap still leaves the button clickable, so the second tap can request a code.
		CheckNetWorkUtil.isNotConnetion = true;
		click(find, R.id.tv_getCode);
		CheckNetWorkUtil.isNotConnetion = false;
		assertTrue(find.findViewById(R.id.tv_getCode).isClickable());
		click(find, R.id.tv_getCode);
		// The code is keyed by demo's full number, even though the screen shows only the masked
		// one.
		waitUntil(() -> code("13800000001") != null);
		type(find, R.id.et_phoneCode, code("13800000001"));
		click(find, R.id.bt_doNext);
		waitUntil(() -> find.isFinishing());
		// The reset screen was started before the first screen finished, so it can still be
		// followed from `find`.
		FindPayPawd2_Activity reset = follow(find, FindPayPawd2_Activity.class);
		type(reset, R.id.et_password_new, "975310");
		type(reset, R.id.et_password_new2, "975310");
		click(reset, R.id.bt_complete);
		waitUntil(() -> reset.isFinishing());
		assertEquals("975310", StubServer.state().user("demo").paypassword);
	}

	@Test
	public void newPhoneIsBound() throws Exception {
		login("demo", "123456");
		BandNewPhone2_Activity bind = start(BandNewPhone2_Activity.class, null);
		type(bind, R.id.et_NewPhoneNum, "13912345678");
		click(bind, R.id.tv_getCode);
		waitUntil(() -> code("13912345678") != null);
		type(bind, R.id.et_phoneCode, code("13912345678"));
		click(bind, R.id.bt_doNext);
		waitUntil(() -> bind.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The new number must reach three places: the server, the app's cached user, and the
		// number `LockPatternService` keeps for the stored login.
		assertEquals("13912345678", StubServer.state().user("demo").phonenumber);
		assertEquals("13912345678", ZKBCApplication.getInstance().getP2pUser().getPhonenumber());
		assertEquals("13912345678", LockPatternService.getPhoneNumber(bind));
	}

	@Test
	public void emailIsBound() throws Exception {
		login("demo", "123456");
		// `certifyFlag` 1 selects the e-mail form of the shared certify screen, as the title check
		// confirms.
		Activity_mailAndPhoneCertify certify = start(Activity_mailAndPhoneCertify.class,
				new Intent().putExtra("certifyFlag", 1));
		assertEquals("邮箱认证", text(certify, R.id.tv_title));
		type(certify, R.id.et_certifyAccount, "new@example.com");
		click(certify, R.id.btn_vfcode);
		waitUntil(() -> code("new@example.com") != null);
		type(certify, R.id.et_vfcode, code("new@example.com"));
		click(certify, R.id.btnCertifyNow);
		waitUntil(() -> certify.isFinishing());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new@example.com", StubServer.state().user("demo").email);
		// Binding an e-mail leaves the cached phone number as it was. The screen then goes on to
		// ID certification.
		assertEquals("13800000001", ZKBCApplication.getInstance().getP2pUser().getPhonenumber());
		follow(certify, Activity_iDCertify.class);
	}

	@Test
	public void nicknameIsChangedWithoutEmoji() throws Exception {
		login("demo", "123456");
		MyAccountSettings_Activity settings = start(MyAccountSettings_Activity.class, null);
		// Waits until the seeded nickname has loaded from the server before editing it.
		waitUntil(() -> "小凤".equals(text(settings, R.id.tv_nickName)));
		click(settings, R.id.tv_nikeNameSetting);
		// The middle of this text is a surrogate pair forming one emoji. The field drops it as it
		// is typed and shows a toast, leaving only the Chinese characters.
		type(settings, R.id.et_nickName, "凤凰\uD83D\uDE00来了");
		assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
		assertEquals("凤凰来了", text(settings, R.id.et_nickName));
		click(settings, R.id.tv_save);
		waitUntil(() -> "凤凰来了".equals(StubServer.state().user("demo").nickname));
		// Lets the screen refresh from the server after the save, so the label shows the stored
		// name.
		settle();
		assertEquals("凤凰来了", text(settings, R.id.tv_nickName));
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
		login("demo", "123456");
		MyAccountSettings_Activity settings = start(MyAccountSettings_Activity.class, null);
		settle();
		click(settings, R.id.rl_photo);
		// The photo menu's rows carry plain numeric ids rather than R ids, so they are found on
		// the window's decor view.
		settings.getWindow().getDecorView().findViewById(102).performClick(); // 从手机相册选取
		settle();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("me.png"))));
		Platform.User demo = StubServer.state().user("demo");
		// a file URI is sent at once as it is, and also handed to the crop screen
		waitUntil(() -> demo.headerurl != null);
		// Holds the first uploaded URL so the wait below can tell when the cropped upload has
		// replaced it.
		String picked = demo.headerurl;
		Intent cropAsked = shadowOf(settings).getNextStartedActivityForResult().intent;
		CropActivity crop = follow(settings, CropActivity.class);
		click(crop, R.id.btn_title_right);
		assertTrue(crop.isFinishing());
		shadowOf(settings).receiveResult(cropAsked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// Waits until both things are true: the header URL has changed from the first upload, and
		// the same URL is saved locally as the user photo.
		waitUntil(() -> !picked.equals(demo.headerurl) && demo.headerurl.equals(LockPatternService.getUserPhoto(settings)));
		// Two uploads: the raw picked file and the cropped square.
		assertEquals(2, StubServer.state().uploads.size());
		ImageView icon = (ImageView) settings.findViewById(R.id.iv_photo);
		// the square cut out on the crop screen, not the 300x200 picture, is what the avatar shows
		android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("path"));
		assertEquals(cropped.getWidth(), cropped.getHeight());
		waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(cropped));
	}

	@Test
	public void theCameraPhotoReachesTheCropScreenAfterTheAppWasKilled() throws Exception {
		login("demo", "123456");
		// Mounted external storage makes the camera entry hand the camera an output URI, read here
		// from `EXTRA_OUTPUT`.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MyAccountSettings_Activity> screen = Robolectric.buildActivity(MyAccountSettings_Activity.class).setup();
		settle();
		click(screen.get(), R.id.rl_photo);
		screen.get().getWindow().getDecorView().findViewById(101).performClick(); // 拍照
		Uri photo = shadowOf(screen.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the system ends the app while the camera is in front; a new process starts with the class's first
		// values and brings the screen back from its saved state
		Bundle saved = new Bundle();
		// State is saved before the screen is torn down, in the order the system uses when it ends
		// a backgrounded app.
		screen.saveInstanceState(saved).pause().stop().destroy();
		// In one JVM the static file name would still hold the value set before the camera opened.
		// It is overwritten here so that it cannot hide the loss that a new process would cause.
		Field name = MyAccountSettings_Activity.class.getDeclaredField("localTempImageFileName");
		name.setAccessible(true);
		name.set(null, "");
		MyAccountSettings_Activity back = Robolectric.buildActivity(MyAccountSettings_Activity.class).setup(saved).get();
		// The camera's result brings no data, because the photo went to the output URI. The
		// restored screen must rebuild that path from its saved state, and it must match the URI
		// the camera was given.
		back.onActivityResult(MyAccountSettings_Activity.FLAG_CHOOSE_PHONE, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), shadowOf(back).getNextStartedActivityForResult().intent.getStringExtra("path"));
	}

	@Test
	public void picturesAreUploaded() throws Exception {
		login("demo", "123456");
		Activity_upLoadPic upload = start(Activity_upLoadPic.class, null);
		GridView grid = (GridView) upload.findViewById(R.id.gvPic);
		// Tapping grid position 0 opens a chooser dialog; `btnPictrue` in it starts the picture
		// pick.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPictrue).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("loan.png"))));
		click(upload, R.id.btnUPLoad);
		waitUntil(() -> upload.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// `arrMapName` lists the names the app gave its uploaded pictures. There must be exactly
		// one, and the server must hold a file under that name.
		assertEquals(1, Model_SaveUploadPic.arrMapName.size());
		assertTrue(StubServer.state().uploads.containsKey(Model_SaveUploadPic.arrMapName.get(0)));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void realNameScreenChecksNameAndIdNumber() throws Exception {
		login("demo", "123456");
		ActivityController<RealNameVerified_Activity> screen = Robolectric.buildActivity(RealNameVerified_Activity.class).setup();
		RealNameVerified_Activity verify = screen.get();
		// Each row holds a name, an ID number and the expected notice. The 15-digit row carries
		// birth digits 491232, that is 1949-12-32, so it fails on the date rather than the length.
		String[][] cases = {
				{ "", "11010519491231002X", "请输入您的真实姓名" },
				{ "Wang", "11010519491231002X", "姓名输入有误" },
				{ "王五", "", "请输入您的身份证号码" },
				{ "王五", "11010519491231002", "请输入正确的身份证号码" }, // 17 位
				{ "王五", "01010519491231002X", "请输入正确的身份证号码" }, // 首位 0
				{ "王五", "110105194902310028", "请输入正确的身份证号码" }, // 2 月 31 日
				{ "王五", "110105209912310028", "请输入正确的身份证号码" }, // 未来的生日
				{ "王五", "110105491232002", "请输入正确的身份证号码" }, // 15 位，12 月 32 日
		};
		for (String[] c : cases) {
			type(verify, R.id.et_name, c[0]);
			type(verify, R.id.et_idCard, c[1]);
			click(verify, R.id.bt_doNext);
			assertEquals(c[0] + "/" + c[1], c[2], notice());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// 15 位旧号码和 18 位都可通过，进入绑卡
		type(verify, R.id.et_idCard, "110105491231002");
		click(verify, R.id.bt_doNext);
		settle();
		assertNull(notice());
		// `mTag` records which step fragment the screen is on.
		assertEquals(RealNameVerified_Activity.TAG_BANKBIND, verify.mTag);
		// turned on the card step: the screen comes back on that step, with no second name form on top
		RealNameVerified_Activity turned = screen.recreate().get();
		assertEquals(RealNameVerified_Activity.TAG_BANKBIND, turned.mTag);
		// After recreation the name-form fragment still exists but is hidden under the card step.
		assertTrue(turned.getSupportFragmentManager().findFragmentByTag(RealNameVerified_Activity.TAG_REALNAME).isHidden());
	}

	@Test
	public void payPasswordScreensEnforceTheirRules() throws Exception {
		login("demo", "123456");
		// All three screens run under one login. The reset screen gets phone code 000000, which
		// the server turns down at the end.
		PaypasswordSetting_Activity set = start(PaypasswordSetting_Activity.class, null);
		RevisePayPassword revise = start(RevisePayPassword.class, null);
		FindPayPawd2_Activity reset = start(FindPayPawd2_Activity.class, new Intent().putExtra("phoneCode", "000000"));
		// 123456 is demo's login password. The null in the last row skips the set and reset
		// screens, so only the revise screen is checked against the 17-character password.
		String[][] cases = { // 新密码, 再次输入, 设置/找回页的提示, 修改页的提示
				{ "", "", "请输入密码", "请输入新密码" },
				{ "135790", "135799", "两次密码输入不一致", "两次密码输入不一致" },
				{ "123456", "123456", "支付密码不可与登录密码相同", "支付密码不可与登录密码相同" },
				{ "13579", "13579", "密码不可小于6位", "密码至少为6位" },
				{ "12345678901234567", "12345678901234567", null, "密码至少为6位" },
		};
		for (String[] c : cases) {
			if (c[2] != null) {
				type(set, R.id.et_Password, c[0]);
				type(set, R.id.et_AgainPassword, c[1]);
				click(set, R.id.bt_Next);
				assertEquals(c[0], c[2], notice());
				ShadowDialog.getLatestDialog().dismiss();
				type(reset, R.id.et_password_new, c[0]);
				type(reset, R.id.et_password_new2, c[1]);
				click(reset, R.id.bt_complete);
				assertEquals(c[0], c[2], notice());
				ShadowDialog.getLatestDialog().dismiss();
			}
			// The old password 654321 is correct, so every notice on the revise screen comes from
			// the new-password rules.
			type(revise, R.id.et_OldPassword, "654321");
			type(revise, R.id.et_NewPassword, c[0]);
			type(revise, R.id.et_AgainPassword, c[1]);
			click(revise, R.id.bt_Next);
			assertEquals(c[0], c[3], notice());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// 找回时服务器核对短信验证码
		type(reset, R.id.et_password_new, "975310");
		type(reset, R.id.et_password_new2, "975310");
		click(reset, R.id.bt_complete);
		// Only the server checks the SMS code, so the notice arrives after a round trip. Demo's
		// pay password is still 654321 after every row.
		waitUntil(() -> "验证码错误".equals(notice()));
		assertEquals("654321", StubServer.state().user("demo").paypassword);
	}
}

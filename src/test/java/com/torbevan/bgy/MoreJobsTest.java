/*
 * Drives the app's invite, rewards, messages, "more" tab, guide and offline screens end to end
 * under Robolectric against an in-process stub server, whose state the tests read and seed
 * directly through StubServer.state(). Each test logs in or starts an activity, moves through it
 * by clicks, follows the activity it starts and then checks views, dialogs, toasts, started
 * intents and the server's own records. The api helper posts JSON straight to the server as a
 * second phone would, so one test can register and invest as a friend while demo's screen stays
 * open. CheckNetWorkUtil.isNotConnetion is a static flag shared by every test; the @After method
 * puts it back so an offline test cannot leak into the next.
 */
package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbevan.bgy.service.DownLoadReceiver;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.ui.Act_IntergerRule;
import com.torbevan.bgy.ui.Act_MyRedBag;
import com.torbevan.bgy.ui.Act_MyReward;
import com.torbevan.bgy.ui.Act_Web;
import com.torbevan.bgy.ui.Act_guide;
import com.torbevan.bgy.ui.Activity_integrate;
import com.torbevan.bgy.ui.Activity_msgCenter;
import com.torbevan.bgy.ui.Activity_msgDetail;
import com.torbevan.bgy.ui.Activity_privacyTerm;
import com.torbevan.bgy.ui.Activity_setting;
import com.torbevan.bgy.ui.Activity_useTerm;
import com.torbevan.bgy.ui.MoreActivity;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.ui.fragment.Fragment_Invite;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.CheckNetWorkUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Platform;
import stubserver.StubServer;

/** Invite friends, rewards and points, messages, the more tab and its pages, the guide, and no network. */
public class MoreJobsTest extends JobSupport {

	@After
	public void networkBack() {
		// JUnit runs this even when a test fails, which matters because the offline test turns the
		// flag on through a broadcast and nothing in that test turns it off.
		CheckNetWorkUtil.isNotConnetion = false;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void inviteFriendsSharesTheCodeAndListsTheInvitedAndTheirRewards() throws Exception {
		// a friend registers on another phone with demo's invite code and makes a first investment
		String phone = "13922223333";
		// The server keeps the verification code in state().codes keyed by phone number, so the
		// next line reads it there instead of waiting for an SMS.
		api("getVfcodeForRegister", "{\"phonenumber\":\"" + phone + "\"}");
		String code = StubServer.state().codes.get(phone);
		assertEquals(0, api("register", "{\"loginname\":\"friend1\",\"phonenumber\":\"" + phone
				+ "\",\"password\":\"abc12345\",\"vfcode\":\"" + code + "\",\"invitedCode\":\"DEMO01\"}").get("statusCode").getAsInt());

		TabHostActivity main = login("demo", "123456");
		Fragment_Invite invite = openInvite(main);
		// the first page shows the server's invite text; the second the invited count and rewards
		waitUntil(() -> text(invite, R.id.txt_invite_child1).startsWith("我在示例金融投资理财"));
		// The invited count reaches 1 as soon as the friend registers, while the reward stays 0.00
		// until the friend invests.
		waitUntil(() -> "1".equals(inviteHead(invite, R.id.peopleNum_invite)));
		assertEquals("0.00", inviteHead(invite, R.id.money_invite));

		// The friend logs in through the API for a session id, then the three fetches call the
		// server's /cpcn pages in turn: account registration, a recharge of 2000, then a tender of
		// 2000 on loan 2.
		String sid = api("login", "{\"loginname\":\"" + phone + "\",\"password\":\"abc12345\"}").get("sessionId").getAsString();
		fetch(StubServer.url("/cpcn/do-userRegister?sessionId=" + sid), null);
		fetch(StubServer.url("/cpcn/do-recharge?sessionId=" + sid + "&transAmt=2000"), null);
		fetch(StubServer.url("/cpcn/do-initiativeTender?sessionId=" + sid + "&loanId=2&transAmt=2000"), null);
		// swiping to the second page (邀请收益) reloads the list on the open screen
		((ViewPager) invite.findViewById(R.id.viewpager_invite)).setCurrentItem(1, false); // no frames are drawn here
		waitUntil(() -> "20.00".equals(inviteHead(invite, R.id.money_invite)));

		// the friend's first investment (2000.00 at 1%) earns demo 20.00, listed with the friend's name
		Fragment_Invite again = openInvite(main);
		waitUntil(() -> "20.00".equals(inviteHead(again, R.id.money_invite)));
		// PullToRefreshListView wraps the real ListView; getRefreshableView returns that inner
		// list, whose adapter rows() reads.
		ListView list = ((PullToRefreshListView) again.findViewById(R.id.list_invite_child2)).getRefreshableView();
		assertEquals(1, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		// The friend's login name is masked to its first letter and three asterisks, so "friend1"
		// shows as "f***".
		assertEquals("f***", ((TextView) row.findViewById(R.id.userName_item_invite_child2)).getText().toString());
		assertEquals("首投奖励", ((TextView) row.findViewById(R.id.type_item_invite_child2)).getText().toString());
		assertEquals("20.00", ((TextView) row.findViewById(R.id.money_item_invite_child2)).getText().toString());

		// share: the code is the invite link; WeChat, QQ and SMS get it, copy link puts it on the clipboard
		click(again, R.id.bt_share);
		settle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("复制链接", menu.getListView().getAdapter().getItem(3));
		shadowOf(menu).clickOnItem(3);
		ClipboardManager clip = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(StubServer.url("/register?invite=DEMO01"), clip.getText().toString());
		click(again, R.id.bt_share);
		// Item 2 of the same share menu is SMS, as the smsto: intent checked below shows.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		settle();
		// getNextStartedActivity pops the oldest intent from the application's started-activity
		// queue, so each check consumes one start.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith(StubServer.url("/register?invite=DEMO01")));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myRewardsOpensCouponsAndPointsWithTheirRules() throws Exception {
		TabHostActivity main = login("demo", "123456");
		accountRow(main, R.id.myReward);
		Act_MyReward reward = follow(main, Act_MyReward.class);
		click(reward, R.id.tv_daijinquan);
		// Only that the coupon screen opens is checked; the click on the next line still goes to
		// the rewards screen.
		follow(reward, Act_MyRedBag.class);
		click(reward, R.id.tv_grades);
		Activity_integrate points = follow(reward, Activity_integrate.class);
		// A freshly logged-in demo account has no points, so the count reads 0.
		assertEquals("0", text(points, R.id.tv_integrateCount));
		click(points, R.id.tvIntergerRule);
		Act_IntergerRule rule = follow(points, Act_IntergerRule.class);
		assertTrue(text(rule, R.id.tv_rule).startsWith("积分使用规则"));
	}

	@Test
	public void messagesOpenAsReadAndTheBadgeFalls() throws Exception {
		TabHostActivity main = login("demo", "123456");
		Platform server = StubServer.state();
		Platform.User demo = server.user("demo");
		// Counted from server state before the app loads anything, so it shows how many messages
		// the app can still deliver as new.
		int unread = unread(demo);
		assertTrue(unread > 0);
		Activity more = tab(main, 3);
		View moreView = fragment(main, "更多").getView();
		// Below 100 the badge shows the exact count; badgeShowsNinetyNinePlusFromAHundredUnread
		// covers the cap.
		assertEquals(String.valueOf(unread), ((TextView) moreView.findViewById(R.id.btn_title_right_2)).getText().toString());

		moreView.findViewById(R.id.btn_title_right_2).performClick();
		Activity_msgCenter center = follow(more, Activity_msgCenter.class);
		ListView list = ((PullToRefreshListView) center.findViewById(R.id.ptr_listview)).getRefreshableView();
		int mine = server.of(demo, server.messages).size();
		waitUntil(() -> rows(list).getCount() == mine);
		// newest first, shown unread; the server counts what it delivered as read
		Platform.Message newest = server.of(demo, server.messages).get(mine - 1);
		View row = rows(list).getView(0, null, list);
		assertEquals(newest.content, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(R.drawable.iv_letter, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(0, unread(demo));

		// Opening the row switches its icon from iv_letter to iv_letter_1 and starts the detail
		// screen for that message.
		list.performItemClick(row, 0, 0);
		row = rows(list).getView(0, null, list);
		assertEquals(R.drawable.iv_letter_1, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
		Activity_msgDetail detail = follow(center, Activity_msgDetail.class);
		assertEquals(newest.content, text(detail, R.id.tv_content));

		// back on the tabs, the account tab reloads the count; the next tab shown has no badge
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Tab 2 is the account tab, which reloads the unread count; with the count now 0, tab 3
		// hides the badge.
		tabs.getTabWidget().getChildAt(2).performClick();
		settle();
		tabs.getTabWidget().getChildAt(3).performClick();
		settle();
		assertEquals(View.GONE, fragment(main, "更多").getView().findViewById(R.id.btn_title_right_2).getVisibility());
	}

	@Test
	public void moreTabShowsPagesCallsServiceAndUpdates() throws Exception {
		// an older installed version, so the server's 1.0 is newer; a mounted SD card with room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs takes the block count, free blocks and available blocks for the path,
		// giving the update download room on the card.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// The version name must be set before TabHostActivity starts, because the more tab reads
		// it when it builds its version text.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.torbevan.bgy").versionName = "0.9";
		TabHostActivity main = start(TabHostActivity.class, null);
		tab(main, 3);
		View more = fragment(main, "更多").getView();
		assertEquals("当前版本0.9", ((TextView) more.findViewById(R.id.tv_version)).getText().toString());

		more.findViewById(R.id.tv_aboutus).performClick();
		Act_Web web = follow(main, Act_Web.class);
		assertEquals("关于我们", text(web, R.id.tv_title));
		assertPage(web.findViewById(R.id.my_web), "/aboutus", "示例金融是一家网络借贷信息中介平台");

		more.findViewById(R.id.tv_service).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(dialogText().contains("400-123-4567"));
		// a quick double tap on 取消 closes it once; then the user calls after all
		button(call, "取消").performClick();
		button(call, "取消").performClick();
		assertFalse(call.isShowing());
		more.findViewById(R.id.tv_service).performClick();
		call = ShadowDialog.getLatestDialog();
		button(call, "呼叫").performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The dialled number is grouped differently from the displayed one, so both forms are
		// pinned.
		assertEquals("tel:4001-234-567", dial.getDataString());

		more.findViewById(R.id.tv_update).performClick();
		waitUntil(() -> dialogText().contains("1.0版：新增债权转让与资金存管"));
		Dialog offer = ShadowDialog.getLatestDialog();
		button(offer, "确认").performClick();
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// The app stores the download id through LockPatternService; reading it back finds the
		// request the shadow DownloadManager recorded.
		long id = LockPatternService.getAppDownLoadId(main);
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals(StubServer.url("/download/app-release.apk"), shadowOf(request).getUri().toString());
		// An APK is a zip file, so the fetched body starting with 'P' confirms that the server
		// returns the archive.
		assertEquals('P', fetch(shadowOf(request).getUri().toString(), null)[0]);

		// the download manager reports it done: the receiver opens the installer on the downloaded file
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// The receiver is called directly with the download id, in place of the system broadcast
		// the download manager would send.
		new DownLoadReceiver().onReceive(main, done);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(shadowOf(request).getDestination().getPath(), install.getData().getPath());
	}

	@Test
	public void olderMoreScreensAsTheHostStartsThem() throws Exception {
		// MoreActivity is started on its own here rather than through the tab host.
		MoreActivity more = start(MoreActivity.class, null);
		click(more, R.id.tv_HelpCenter);
		Act_Web help = follow(more, Act_Web.class);
		assertEquals("帮助中心", text(help, R.id.tv_title));
		assertPage(help.findViewById(R.id.my_web), "/helpcenter", "提现资金转入您绑定的银行卡");
		click(more, R.id.tv_aboutUs);
		assertEquals("关于我们", text(follow(more, Act_Web.class), R.id.tv_title));

		assertEquals("账户设置", text(start(Activity_setting.class, null), R.id.tv_title));
	}

	@Test
	public void guideHasFourPagesAndTermsShowTheAgreements() throws Exception {
		TabHostActivity main = start(TabHostActivity.class, null);
		// The home fragment's view must be laid out before its novice-guide link can be clicked.
		settle();
		fragment(main, "首页").getView().findViewById(R.id.tv_noviceguide).performClick();
		Act_guide guide = follow(main, Act_guide.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages.
		pager.setCurrentItem(3);
		settle();
		assertEquals(3, pager.getCurrentItem());

		assertPage(start(Activity_useTerm.class, null).findViewById(R.id.my_web), "/investagreement", "出借人通过平台向借款人出借资金");
		assertPage(start(Activity_privacyTerm.class, null).findViewById(R.id.my_web), "/financialagreement", "平台为用户提供理财信息服务");
	}

	@Test
	public void withoutNetworkNothingIsSentAndTheUserIsTold() throws Exception {
		TabHostActivity main = login("demo", "123456");
		Platform.User demo = StubServer.state().user("demo");
		int unread = unread(demo);
		// the connection drops: the system's connectivity broadcast reaches CheckNetWorkUtil
		CheckNetWorkUtil.getInstance().notRun();
		CheckNetWorkUtil.getInstance();
		assertFalse(CheckNetWorkUtil.isNotConnetion);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app sees as no connection when the broadcast arrives.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertTrue(CheckNetWorkUtil.isNotConnetion);
		Activity more = tab(main, 3);
		fragment(main, "更多").getView().findViewById(R.id.btn_title_right_2).performClick();
		Activity_msgCenter center = follow(more, Activity_msgCenter.class);
		settle();
		assertEquals("请确认网络已连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, center.findViewById(R.id.noLog).getVisibility());
		ListView list = ((PullToRefreshListView) center.findViewById(R.id.ptr_listview)).getRefreshableView();
		assertEquals(0, rows(list).getCount());
		// The server's unread count is unchanged, which shows that no message request reached it.
		assertEquals(unread, unread(demo));
	}

	@Test
	public void aFailedNextPageOfMessagesIsAskedForAgain() throws Exception {
		Platform server = StubServer.state();
		Platform.User demo = server.user("demo");
		// Tops demo's messages up to 20, so the first load shows only 15 and a second page is
		// needed.
		for (int i = server.of(demo, server.messages).size(); i < 20; i++)
			message(demo, i);
		login("demo", "123456");
		Activity_msgCenter center = start(Activity_msgCenter.class, null);
		PullToRefreshListView pull = (PullToRefreshListView) center.findViewById(R.id.ptr_listview);
		ListView list = pull.getRefreshableView();
		waitUntil(() -> rows(list).getCount() == 15);
		// The next-page request fails once; the list must then ask again and reach all 20 rows.
		nextPageFailsThenIsAskedAgain(pull);
		waitUntil(() -> rows(list).getCount() == 20);
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void updateCheckAtTheServersVersionSaysLatestAndOtherDownloadsAreIgnored() throws Exception {
		// versionName is left as installed here, which the test takes as matching the server's
		// version.
		TabHostActivity main = start(TabHostActivity.class, null);
		tab(main, 3);
		fragment(main, "更多").getView().findViewById(R.id.tv_update).performClick();
		waitUntil(() -> dialogText().contains("已是最新版本"));

		// The stored id is 7 but the completion reports 8, so the receiver must leave it alone and
		// start no installer.
		LockPatternService.setAppDownLoadId(main, 7);
		new DownLoadReceiver().onReceive(main, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 8L));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void badgeShowsNinetyNinePlusFromAHundredUnread() throws Exception {
		Platform.User demo = StubServer.state().user("demo");
		// Adds 100 minus the current unread count, with indexes continuing from that count.
		for (int i = unread(demo); i < 100; i++)
			message(demo, i);
		TabHostActivity main = login("demo", "123456");
		tab(main, 3);
		// From 100 unread the badge is capped at the text "99+".
		assertEquals("99+", ((TextView) fragment(main, "更多").getView().findViewById(R.id.btn_title_right_2)).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** A new unread system message to the user. */
	private static void message(Platform.User u, int i) {
		Platform.Message m = new Platform.Message();
		// Ids start at 9000, offset by the index passed in.
		m.id = 9000 + i;
		m.userId = u.id;
		m.messagetype = "系统消息";
		m.content = "第" + i + "条";
		m.sendtime = System.currentTimeMillis();
		// Appended at the end of the shared list, which makes it the newest message for that user.
		StubServer.state().messages.add(m);
	}

	private static int unread(Platform.User u) {
		int n = 0;
		for (Platform.Message m : StubServer.state().of(u, StubServer.state().messages)) {
			// Compares as "0".equals(...), so a message whose isread is null is not counted as
			// unread.
			if ("0".equals(m.isread)) {
				n++;
			}
		}
		return n;
	}


	private static Fragment fragment(TabHostActivity main, String tag) {
		// The tags are the tab labels, such as "更多" for the more tab and "账户" for the account tab.
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void accountRow(TabHostActivity main, int id) throws Exception {
		tab(main, 2);
		// The tab must be selected first so the account fragment exists and has a view to search.
		fragment(main, "账户").getView().findViewById(id).performClick();
	}

	private static Fragment_Invite openInvite(TabHostActivity main) throws Exception {
		accountRow(main, R.id.inviteFriends);
		Fragment_Invite invite = follow(main, Fragment_Invite.class);
		// Lets the new screen's startup work run before the caller reads its views.
		settle();
		return invite;
	}

	private static String inviteHead(Activity invite, int id) {
		TextView view = (TextView) invite.findViewById(id);
		// Returns null while the view is not yet there, so the polling lambdas compare safely;
		// "1".equals(null) is just false.
		return view == null ? null : view.getText().toString();
	}

	/** The page the web view loaded is the server's page with that text. */
	private static void assertPage(View webView, String path, String text) throws Exception {
		String url = shadowOf((WebView) webView).getLastLoadedUrl();
		assertEquals(StubServer.url(path), url);
		// The page body is fetched from the server separately to check its text, since only the
		// loaded URL is read from the WebView.
		assertTrue(new String(fetch(url, null), StandardCharsets.UTF_8).contains(text));
	}

	/** Another phone's request straight to the server. */
	private static JsonObject api(String messageId, String json) throws Exception {
		// Each API call posts to /app/ followed by the message id, the same path the app uses.
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.url("/app/" + messageId)).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			// Reads until read() returns -1 at end of stream, collecting the whole reply body.
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
		}
		// The reply must be a JSON object; Gson's getAsJsonObject throws IllegalStateException for
		// anything else.
		return JsonParser.parseString(new String(b.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
	}
}

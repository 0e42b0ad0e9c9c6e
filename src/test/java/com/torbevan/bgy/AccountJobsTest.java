/*
 * Drives the app's account screens under Robolectric against an in-process stub platform, and
 * checks both what the screens show and what the platform state holds afterwards. Each test logs
 * in either through accountTab, which builds a TabHostActivity kept in host and opens the third
 * tab, or through the inherited login helper, and then starts or follows screens.
 * StubServer.state() is the shared state between the two sides. Tests seed it before launching
 * screens and later read balances, money records and SMS codes back from it.
 */
package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.llzf_Activity_tixian;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.TopUpAndTiXianService;
import com.torbevan.bgy.ui.Act_MyAccount;
import com.torbevan.bgy.ui.Act_MyCreditor;
import com.torbevan.bgy.ui.Act_MyLicaiPro;
import com.torbevan.bgy.ui.Act_MyReward;
import com.torbevan.bgy.ui.Act_TradeLog;
import com.torbevan.bgy.ui.Activity_chargeCash;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.Activity_msgCenter;
import com.torbevan.bgy.ui.BankCardBind_Activity;
import com.torbevan.bgy.ui.MyAccountSecurity_Activity;
import com.torbevan.bgy.ui.MyBankCard_Activity;
import com.torbevan.bgy.ui.OpenChargeActivity;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.ui.TiXianActivity;
import com.torbevan.bgy.ui.TopUpActivity;
import com.torbevan.bgy.ui.TopUpPhoneVfcation_Activity;
import com.torbevan.bgy.ui.TopUpTiXian_WebActivity;
import com.torbevan.bgy.ui.fragment.Fragment_Invite;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.ui.widget.Dialog_OpenCharge;
import com.torbevan.bgy.util.CheckNetWorkUtil;
import com.torbevan.bgy.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import stubserver.Platform;
import stubserver.StubServer;

/** The account tab, my account, opening the depository account, top-up, withdraw, bank cards and the trade log. */
public class AccountJobsTest extends JobSupport {

	/**
	 * Only accountTab sets this, so tests that log in through login() alone must not read it.
	 */
	private ActivityController<TabHostActivity> host;

	@Test
	public void accountTabShowsFiguresHidesThemRefreshesAndOpensItsScreens() throws Exception {
		Fragment mine = accountTab("demo");
		// seed: 100000.00 on hand, 20000.00 in loan 3 (等额本息, one phase paid), two unread welcome messages
		assertEquals("100,000.00", text(mine, R.id.tv_keyongYE));
		// The expected total comes from the stub's own getMyAccount answer, put through the same
		// thousands formatting as the screen; 100000 becomes "100,000.00".
		assertEquals(StringUtil.qianfenfu(figure("totalamount")), text(mine, R.id.txt_allmoney_caifu));
		assertEquals("0.00", text(mine, R.id.tv_leijiSY));
		assertEquals("2", text(mine, R.id.btn_title_right_2));

		// The eye toggle masks the figures with nine asterisks, and a second click restores them.
		mine.getView().findViewById(R.id.rl_eye_Scope).performClick();
		assertEquals("*********", text(mine, R.id.tv_keyongYE));
		assertEquals("*********", text(mine, R.id.txt_allmoney_caifu));
		mine.getView().findViewById(R.id.rl_eye_Scope).performClick();
		assertEquals("100,000.00", text(mine, R.id.tv_keyongYE));

		// Changing the stub balance only shows after pull-to-refresh fetches again; 1234567.8
		// should appear grouped and with two decimals.
		StubServer.state().user("demo").balamount = new BigDecimal("1234567.8");
		pullDown(mine.getView().findViewById(R.id.ptr_refresh));
		waitUntil(() -> text(mine, R.id.tv_keyongYE).equals("1,234,567.80"));

		// Entries and screens are paired by index, so both arrays must keep the same order and
		// length.
		int[] entries = { R.id.tradingLog, R.id.myLicai, R.id.zhaiquanZR, R.id.myReward, R.id.inviteFriends, R.id.btn_title_right_2, R.id.rl_acount };
		Class<?>[] screens = { Act_TradeLog.class, Act_MyLicaiPro.class, Act_MyCreditor.class, Act_MyReward.class, Fragment_Invite.class,
				Activity_msgCenter.class, Act_MyAccount.class };
		for (int i = 0; i < entries.length; i++) {
			mine.getView().findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start.
			assertEquals(screens[i].getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
		}
		mine.getView().findViewById(R.id.btn_back).performClick();
		assertEquals(MyAccountSecurity_Activity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

		mine.getView().findViewById(R.id.tb_acount).performClick();
		// The account screen loads its own data, which is why its balance is awaited and not read
		// at once.
		Act_MyAccount account = follow(host.get(), Act_MyAccount.class);
		waitUntil(() -> text(account, R.id.tv_balamount).equals("1,234,567.80"));
		assertEquals(StringUtil.qianfenfu(figure("principal")), text(account, R.id.tv_capital));
		assertEquals(StringUtil.qianfenfu(figure("interest")), text(account, R.id.tv_interest));
		assertEquals("0.00", text(account, R.id.tv_dongjie));
		account.findViewById(R.id.rl_eye_Scope).performClick();
		assertEquals("*********", text(account, R.id.tv_capital));
	}

	@Test
	public void userWithoutDepositoryAccountOpensOneFromTheTopUpButton() throws Exception {
		// Set before login, so the tab already sees a user without a depository account.
		StubServer.state().user("demo").payaccountstat = "未注册";
		Fragment mine = accountTab("demo");
		mine.getView().findViewById(R.id.tv_topup).performClick();
		settle();
		// The opening dialog is found under the fragment tag "tag11"; until the user picks an
		// option, no screen has started.
		Dialog_OpenCharge ask = (Dialog_OpenCharge) host.get().getSupportFragmentManager().findFragmentByTag("tag11");
		assertTrue(ask.getDialog().isShowing());
		assertNull(shadowOf(host.get()).peekNextStartedActivity());
		button(ask.getDialog(), "去开通").performClick();

		OpenChargeActivity open = follow(host.get(), OpenChargeActivity.class);
		// The request intent is kept so the open screen's result can later be handed back with
		// receiveResult.
		Intent asked = shadowOf(host.get()).getNextStartedActivityForResult().intent;
		assertTrue(depository((WebView) open.findViewById(R.id.wv_opencharge), true).startsWith("p2p://result?status=1"));
		assertTrue(open.isFinishing());
		assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已注册", StubServer.state().user("demo").payaccountstat);

		// The result is returned and the host is paused and resumed so the tab reloads; afterwards
		// the dialog is gone and top-up opens TopUpActivity.
		shadowOf(host.get()).receiveResult(asked, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
		host.pause().resume();
		settle();
		assertFalse(ask.isAdded());
		mine.getView().findViewById(R.id.tv_topup).performClick();
		assertEquals(TopUpActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void topUpThroughTheDepositoryRaisesTheBalance() throws Exception {
		Fragment mine = accountTab("demo");
		mine.getView().findViewById(R.id.tv_topup).performClick();
		TopUpActivity topUp = follow(host.get(), TopUpActivity.class);
		waitUntil(() -> text(topUp, R.id.tv_balamount).equals("100,000.00"));
		// 99 is below the 100 minimum, so no web page opens.
		type(topUp, R.id.et_amount, "99");
		click(topUp, R.id.bt_next);
		assertEquals("充值金额不能小于100", notice());

		// The amount reaches transAmt exactly as typed ("1234.5"), and bankId is left empty.
		type(topUp, R.id.et_amount, "1234.5");
		click(topUp, R.id.bt_next);
		TopUpTiXian_WebActivity page = follow(topUp, TopUpTiXian_WebActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cpcn/start-recharge?sessionId=" + session() + "&transAmt=1234.5&payReqFromApp.bankId="));
		depository(web, true);
		deliver(page, topUp);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(topUp.isFinishing());

		Platform.User demo = StubServer.state().user("demo");
		// compareTo ignores scale, so 100000 + 1234.5 = 101234.5 matches "101234.50", where equals
		// would fail.
		assertEquals(0, new BigDecimal("101234.50").compareTo(demo.balamount));
		Platform.Record last = lastRecord(demo);
		assertEquals("充值", last.typename);
		assertEquals("1234.50", last.amount);
		// Pausing and resuming makes the tab fetch the new balance again.
		host.pause().resume();
		waitUntil(() -> text(mine, R.id.tv_keyongYE).equals("101,234.50"));
	}

	@Test
	public void withdrawThroughTheDepositoryLowersTheBalance() throws Exception {
		Fragment mine = accountTab("demo");
		mine.getView().findViewById(R.id.tv_tixian).performClick();
		TiXianActivity cash = follow(host.get(), TiXianActivity.class);
		waitUntil(() -> text(cash, R.id.tv_balamount).equals("100,000.00"));
		// This is one cent over the 100000.00 balance.
		type(cash, R.id.et_amount, "100000.01");
		click(cash, R.id.bt_next);
		assertEquals("没有足够的余额可提现", notice());

		type(cash, R.id.et_amount, "500.5");
		click(cash, R.id.bt_next);
		TopUpTiXian_WebActivity page = follow(cash, TopUpTiXian_WebActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cpcn/start-cash?sessionId=" + session() + "&transAmt=500.5&payReqFromApp.bankId="));
		depository(web, true);
		deliver(page, cash);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		// 100000 - 500.5 = 99499.50, and the record stores the debit as negative.
		assertEquals(0, new BigDecimal("99499.50").compareTo(StubServer.state().user("demo").balamount));
		assertEquals("-500.50", lastRecord(StubServer.state().user("demo")).amount);
	}

	@Test
	public void rechargeWithAnSmsCodeCreditsTheBalance() throws Exception {
		TabHostActivity main = login("demo", "123456");
		Model_responseResult[] asked = new Model_responseResult[1];
		// what a host screen does before it opens the code screen: the recharge request
		TopUpAndTiXianService.startHttpRecharge(main, "300", response -> asked[0] = response);
		// The recharge call is asynchronous, so the test waits until the callback has filled the
		// slot.
		waitUntil(() -> asked[0] != null);

		// The SMS screen reads both extras; the mobile number is shown in its message text.
		Intent intent = new Intent().putExtra("requestid", asked[0].responseMap.get("requestid")).putExtra("mobile",
				asked[0].responseMap.get("mobile"));
		TopUpPhoneVfcation_Activity sms = start(TopUpPhoneVfcation_Activity.class, intent);
		assertTrue(text(sms, R.id.tv_message).contains("13800000001"));
		click(sms, R.id.tv_getCode);
		settle();
		// For a recharge the stub files the code under the request id, not under the phone number.
		String code = StubServer.state().codes.get(asked[0].responseMap.get("requestid"));
		type(sms, R.id.et_phoneCode, code);
		click(sms, R.id.bt_doNext);
		waitUntil(() -> sms.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
		// 100000 + 300 = 100300.
		assertEquals(0, new BigDecimal("100300").compareTo(StubServer.state().user("demo").balamount));
	}

	@Test
	public void withdrawWithPayPasswordAndSmsCodeDebitsTheBalance() throws Exception {
		login("demo", "123456");
		llzf_Activity_tixian cash = start(llzf_Activity_tixian.class, null);
		// This older screen shows the balance without thousands grouping.
		waitUntil(() -> text(cash, R.id.tv_balamount).equals("100000.00"));
		click(cash, R.id.btn_vfcode);
		settle();
		type(cash, R.id.et_money, "800");
		type(cash, R.id.et_businessPwd, "000000");
		// For this withdrawal the code is filed under the phone number.
		type(cash, R.id.et_vfcode, StubServer.state().codes.get("13800000001"));
		click(cash, R.id.bt_tixian);
		// The first attempt uses a wrong payment password and must be refused before 654321
		// succeeds.
		waitUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(cash, R.id.et_businessPwd, "654321");
		click(cash, R.id.bt_tixian);
		waitUntil(() -> cash.isFinishing());
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		// 100000 - 800 = 99200.
		assertEquals(0, new BigDecimal("99200").compareTo(StubServer.state().user("demo").balamount));
	}

	@Test
	public void chargeCashTabsSwitchPanels() throws Exception {
		login("demo", "123456");
		Activity_chargeCash both = start(Activity_chargeCash.class, null);
		// The charge panel is the one shown first; each tab click shows one panel and hides the
		// other.
		assertEquals(View.VISIBLE, both.findViewById(R.id.ll_charge).getVisibility());
		assertEquals(View.GONE, both.findViewById(R.id.ll_cash).getVisibility());
		click(both, R.id.tv_tab_2);
		assertEquals(View.GONE, both.findViewById(R.id.ll_charge).getVisibility());
		assertEquals(View.VISIBLE, both.findViewById(R.id.ll_cash).getVisibility());
		click(both, R.id.tv_tab_1);
		assertEquals(View.VISIBLE, both.findViewById(R.id.ll_charge).getVisibility());
	}

	@Test
	public void bindABankCardAndSeeItInMyBankCard() throws Exception {
		Platform.User demo = StubServer.state().user("demo");
		// The chained assignment clears all three card fields, so binding starts from no card.
		demo.cardno = demo.accountbankname = demo.bankid = null;
		login("demo", "123456");
		Intent intent = new Intent().putExtra("realname", "张三").putExtra("idcardno", "110101199003071234");
		BankCardBind_Activity bind = start(BankCardBind_Activity.class, intent);
		type(bind, R.id.et_bankCard, "6217001234567890123");
		type(bind, R.id.et_phoneNum, "13800000001");
		type(bind, R.id.et_vfCode, "123456");
		click(bind, R.id.bt_doNext);
		// Sending before asking for a code is rejected, even though a code has been typed.
		assertEquals("请获取短信验证码", notice());
		click(bind, R.id.tv_getCode);
		settle();
		String requestid = null;
		// The bind request id is the code key starting with "B"; if several match, the last one in
		// iteration order wins.
		for (String key : StubServer.state().codes.keySet())
			if (key.startsWith("B"))
				requestid = key;
		type(bind, R.id.et_vfCode, StubServer.state().codes.get(requestid));
		click(bind, R.id.bt_doNext);
		waitUntil(() -> bind.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("6217001234567890123", demo.cardno);
		assertEquals("中国建设银行", demo.accountbankname);

		MyBankCard_Activity card = start(MyBankCard_Activity.class, null);
		waitUntil(() -> text(card, R.id.tv_bankName).equals("中国建设银行"));
		// Only the last four digits of the card are shown.
		assertEquals("尾号  0123", text(card, R.id.tv_bankCardNum));
	}

	@Test
	public void tradeLogListsMoneyRecordsNewestFirstPageByPage() throws Exception {
		Platform p = StubServer.state();
		Platform.User demo = p.user("demo");
		// Recharges of 100 to 1000, a 50.5 withdrawal and a 1000 investment, together with the
		// seed record, make 13 records. Newest first, page 1 holds the investment, the withdrawal
		// and recharges 1000 down to 300.
		for (int i = 1; i <= 10; i++)
			p.recharge(demo, new BigDecimal(100 * i));
		p.withdraw(demo, "50.5");
		p.invest(demo, 2, "1000", "", null);
		Fragment mine = accountTab("demo");
		mine.getView().findViewById(R.id.tradingLog).performClick();
		Act_TradeLog log = follow(host.get(), Act_TradeLog.class);
		PullToRefreshListView pull = (PullToRefreshListView) log.findViewById(R.id.tradlog_listView);
		ListView list = pull.getRefreshableView();
		waitUntil(() -> rows(list).getCount() == 10);
		assertEquals("投资", text(row(list, 0), R.id.name_item_tradLog));
		assertEquals("-1,000.00", text(row(list, 0), R.id.money_item_tradlog));
		assertEquals("凤凰88-车贷002", text(row(list, 0), R.id.name_project_detail_item_tradLog));
		assertEquals("提现", text(row(list, 1), R.id.name_item_tradLog));
		assertEquals("-50.50", text(row(list, 1), R.id.money_item_tradlog));
		assertEquals("+1,000.00", text(row(list, 2), R.id.money_item_tradlog));

		// scrolling to the end loads page 2: the last two recharges and the seed's, the oldest;
		// page 3 is empty and ends the list
		scrollToEnd(pull);
		waitUntil(() -> rows(list).getCount() == 13);
		assertEquals("+200.00", text(row(list, 10), R.id.money_item_tradlog));
		assertEquals("+100,000.00", text(row(list, 12), R.id.money_item_tradlog));
		scrollToEnd(pull);
		// The footer is the adapter's last item; its status text sits at child 1 of the footer's
		// first child.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> "没有更多数据了".equals(((TextView) ((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(1)).getText().toString()));
		assertEquals(13, rows(list).getCount());
	}

	@Test
	public void tradeLogAsksAgainForThePageThatFailed() throws Exception {
		Platform p = StubServer.state();
		Platform.User demo = p.user("demo");
		for (int i = 1; i <= 12; i++)
			p.recharge(demo, new BigDecimal(100 * i));
		Fragment mine = accountTab("demo");
		// A static flag, so it must be cleared again before the retry, as the next lines do.
		CheckNetWorkUtil.isNotConnetion = true; // the first page fails
		mine.getView().findViewById(R.id.tradingLog).performClick();
		Act_TradeLog log = follow(host.get(), Act_TradeLog.class);
		PullToRefreshListView pull = (PullToRefreshListView) log.findViewById(R.id.tradlog_listView);
		ListView list = pull.getRefreshableView();
		CheckNetWorkUtil.isNotConnetion = false;
		scrollToEnd(pull); // with no list yet this is page 1
		waitUntil(() -> rows(list).getCount() == 10);
		// 12 recharges plus the seed make 13 records, so a second page landing correctly brings 10
		// rows to 13.
		nextPageFailsThenIsAskedAgain(pull); // page 2 again, not page 3
		waitUntil(() -> rows(list).getCount() == 13);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void amountFieldsKeepTheirRules() throws Exception {
		login("demo", "123456");
		TopUpActivity topUp = start(TopUpActivity.class, null);
		// The top-up field refuses "0.5" outright and stays empty.
		type(topUp, R.id.et_amount, "0.5");
		assertEquals("", text(topUp, R.id.et_amount));
		// 50000001 is just over the 50,000,000 (5000万) ceiling; 10000000 is accepted and passed on
		// unchanged.
		type(topUp, R.id.et_amount, "50000001");
		click(topUp, R.id.bt_next);
		assertEquals("充值金额不能大于5000万", notice());
		type(topUp, R.id.et_amount, "");
		click(topUp, R.id.bt_next);
		assertEquals("请输入金额", notice());
		type(topUp, R.id.et_amount, "10000000");
		click(topUp, R.id.bt_next);
		assertTrue(shadowOf(topUp).getNextStartedActivity().getStringExtra("url").contains("&transAmt=10000000&"));

		TiXianActivity cash = start(TiXianActivity.class, null);
		// The withdraw field cuts to two decimals, turns a leading "05" into "0", completes "." as
		// "0." and cuts 123456789 to eight digits.
		type(cash, R.id.et_amount, "12.345");
		assertEquals("12.34", text(cash, R.id.et_amount));
		type(cash, R.id.et_amount, "05");
		assertEquals("0", text(cash, R.id.et_amount));
		type(cash, R.id.et_amount, ".");
		assertEquals("0.", text(cash, R.id.et_amount));
		type(cash, R.id.et_amount, "123456789");
		assertEquals("12345678", text(cash, R.id.et_amount));
	}

	@Test
	public void depositoryResultsReachTheCallers() throws Exception {
		login("demo", "123456");
		TiXianActivity cash = start(TiXianActivity.class, null);
		// settle lets the screen finish loading its balance before an amount is typed.
		settle();
		type(cash, R.id.et_amount, "10");
		click(cash, R.id.bt_next);
		TopUpTiXian_WebActivity page = follow(cash, TopUpTiXian_WebActivity.class);
		// On a failure result the screen stays open and the balance stays at 100000.
		assertTrue(depository((WebView) page.findViewById(R.id.webView), false).startsWith("p2p://result?status=0"));
		deliver(page, cash);
		assertEquals("提现失败", ShadowToast.getTextOfLatestToast());
		assertFalse(cash.isFinishing());
		assertEquals(0, new BigDecimal("100000").compareTo(StubServer.state().user("demo").balamount));

		// the title's back button means "outcome unknown"
		click(cash, R.id.bt_next);
		TopUpTiXian_WebActivity again = follow(cash, TopUpTiXian_WebActivity.class);
		click(again, R.id.btn_back);
		deliver(again, cash);
		assertTrue(notice().startsWith("提现遇到问题"));

		// a refused account opening closes the page with result 200 and the depository's message
		StubServer.state().user("demo").payaccountstat = "未注册";
		OpenChargeActivity open = start(OpenChargeActivity.class, null);
		assertTrue(depository((WebView) open.findViewById(R.id.wv_opencharge), false).startsWith("p2p://result?status=0"));
		// 200 is the result code this screen uses for a refused opening.
		assertEquals(200, shadowOf(open).getResultCode());
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertEquals("未注册", StubServer.state().user("demo").payaccountstat);
	}

	// ------------------------------------------------------------------ helpers

	/** Launches the app, logs in and opens the account tab; the host stays controllable. */
	private Fragment accountTab(String name) throws Exception {
		// setup() takes the host through create, start and resume, so its tabs exist.
		host = Robolectric.buildActivity(TabHostActivity.class).setup();
		FragmentTabHost tabs = (FragmentTabHost) host.get().findViewById(android.R.id.tabhost);
		// Tab index 2 is the account tab; clicking it while logged out opens the login screen.
		tabs.getTabWidget().getChildAt(2).performClick();
		Activity_login login = follow(host.get(), Activity_login.class);
		type(login, R.id.et_username, name);
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btnLogin);
		waitUntil(() -> loggedIn());
		settle();
		// A second click after login actually shows the account fragment.
		tabs.getTabWidget().getChildAt(2).performClick();
		settle();
		Fragment mine = host.get().getSupportFragmentManager().findFragmentByTag("账户");
		// The balance view gets a tag only once the account data has been applied, so this waits
		// for the first load.
		waitUntil(() -> mine.getView().findViewById(R.id.tv_keyongYE).getTag() != null);
		return mine;
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}


	private static String session() {
		return com.torbevan.bgy.system.ZKBCApplication.getInstance().getP2pUser().getSessionId();
	}

	/**
	 * Asks the stub directly for getMyAccount with the live session, so the expected figures
	 * follow the same calculation that the screen receives.
	 */
	private static String figure(String key) {
		return String.valueOf(StubServer.state().handle("getMyAccount", sessionJson()).get(key));
	}

	private static com.google.gson.JsonObject sessionJson() {
		com.google.gson.JsonObject q = new com.google.gson.JsonObject();
		q.addProperty("sessionId", session());
		return q;
	}

	/**
	 * Keeps the user's records in the order they were stored, so the last one is the newest; with
	 * no records, get(-1) throws.
	 */
	private static Platform.Record lastRecord(Platform.User u) {
		List<Platform.Record> mine = StubServer.state().of(u, StubServer.state().records);
		return mine.get(mine.size() - 1);
	}
}

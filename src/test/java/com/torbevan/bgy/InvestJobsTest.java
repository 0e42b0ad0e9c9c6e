/*
 * Runs the loan-investing screens under Robolectric against the stub platform, editing its loans,
 * coupons, holdings and balances through server() before or during a test. Each test opens a
 * screen with the inherited start, login, tab or follow helpers, waits for its replies, acts on
 * it, and checks both what is drawn and what the platform recorded. The local helpers pick pager
 * pages, copy records by reflection, find the app's own dialog on top and record what a loan row's
 * progress ring draws. Several tests set CheckNetWorkUtil.isNotConnetion around a single step so
 * that only that step's request fails, then clear it before going on. The rule tests at the end
 * drive single screens with hand-built loan maps and result URLs.
 */
package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbevan.bgy.ui.Act_BuyFinancial;
import com.torbevan.bgy.ui.Act_ChoiceRedBag;
import com.torbevan.bgy.ui.Act_MyLicaiPro;
import com.torbevan.bgy.ui.Act_MyRedBag;
import com.torbevan.bgy.ui.Act_MyReward;
import com.torbevan.bgy.ui.Act_ProductDetial;
import com.torbevan.bgy.ui.Act_ProductFile;
import com.torbevan.bgy.ui.Act_Project_description;
import com.torbevan.bgy.ui.Act_Touzi;
import com.torbevan.bgy.ui.Act_Web;
import com.torbevan.bgy.ui.Activity_InvestNumberOfPeople;
import com.torbevan.bgy.ui.Activity_comLoanDetail;
import com.torbevan.bgy.ui.Activity_loanPhaseRepay;
import com.torbevan.bgy.ui.InvestOperationActivity;
import com.torbevan.bgy.ui.InvestRightNowActivity;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.ui.TopUpTiXian_WebActivity;
import com.torbevan.bgy.ui.adapter.Licai_FragmentAdapter;
import com.torbevan.bgy.ui.fragment.Fragment_invest;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.util.CheckNetWorkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.Platform;
import stubserver.StubServer;

/** Browse loans, loan detail, invest with a red packet, my red packets and investments, repay, other invest screens. */
public class InvestJobsTest extends JobSupport {

	private static Platform server() {
		return StubServer.state();
	}

	/** The app's own dialog on top (loading dialogs aside), or null. */
	private static Dialog shown() {
		// Walks from the newest shown dialog back and returns the first that is an app dialog and
		// still showing.
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i) instanceof CustomDialogBuilder && all.get(i).isShowing()) {
				return all.get(i);
			}
		}
		return null;
	}

	private static Fragment page(ViewPager pager, int position) {
		// The cast means this only works for pagers backed by a FragmentPagerAdapter.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	/** Another one like the given loan, coupon or holding, under a new id. */
	private static <T> T copy(T from, int id) throws Exception {
		@SuppressWarnings("unchecked")
		T to = (T) from.getClass().newInstance();
		// A shallow copy of every public field, including id, which is overwritten next.
		for (java.lang.reflect.Field f : from.getClass().getFields())
			f.set(to, f.get(from));
		// The type must have a public int field named id, or getField or setInt throws.
		from.getClass().getField("id").setInt(to, id);
		return to;
	}


	private static BigDecimal balance(String user) {
		return server().user(user).balamount;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void browseLoansByKindRefreshAndNextPage() throws Exception {
		// Opens the invest tab without logging in.
		TabHostActivity main = tab(start(TabHostActivity.class, null), 1);
		ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("理财").getView().findViewById(R.id.pager);
		ListView p88 = list(page(pager, 0));
		// Four loans of kind 88 are seeded on the first page.
		waitUntil(() -> p88.getAdapter() != null && rows(p88).getCount() == 4);
		View first = row(p88, 0);
		assertEquals("凤凰88-新手标001", text(first, R.id.name_item_licai));
		assertEquals("12.00", text(first, R.id.yuqinianshouyi_item_licai));
		assertEquals("30", text(first, R.id.touziqixian_item_licai));
		assertEquals("天", text(first, R.id.mouthOrDay));
		assertEquals("38,000.00元", text(first, R.id.shengyuKT_item_licai));
		// 24.00% of a 360-degree ring sweeps 86.4 degrees.
		assertEquals("86.4 24.00% 立即投资", ring(first));
		// A loan not started yet draws the full 360-degree ring, labelled with its status instead
		// of a percentage.
		assertEquals("360.0 未开始", ring(row(p88, 2)));

		pager.setCurrentItem(1, false); // a swipe without the animation (no frames are drawn here)
		ListView p99 = list(page(pager, 1));
		waitUntil(() -> p99.getAdapter() != null && rows(p99).getCount() == 3);
		assertEquals("凤凰99-寰宇科技经营贷003", text(row(p99, 0), R.id.name_item_licai));
		assertEquals("下一还款日", text(row(p99, 0), R.id.txt1_item_licai));

		// pull to refresh shows what the server now holds; loading the next page finds no more
		server().loan(5).bidding = new BigDecimal("300000.00");
		// With loan 5 set fully bid, it has nothing left. The third row shows 0.00元 once the pull
		// refresh fetches the new figure.
		PullToRefreshListView pull = (PullToRefreshListView) page(pager, 1).getView().findViewById(R.id.lv_product);
		pullDown(pull);
		waitUntil(() -> "0.00元".equals(text(row(p99, 2), R.id.shengyuKT_item_licai)));
		// An idle scroll state asks for the next page. With three loans in all, nothing more comes
		// and the count stays 3.
		pull.onScrollStateChanged(p99, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> !pull.isPullLoading());
		assertEquals(3, rows(p99).getCount());

		// The second row is loan 4, so the detail screen opens with investId 4.
		p99.performItemClick(row(p99, 1), 1, 1);
		assertEquals("4", follow(main, Act_ProductDetial.class).getIntent().getStringExtra("investId"));
	}

	@Test
	public void loanDetailAndItsSubScreens() throws Exception {
		Act_ProductDetial detail = start(Act_ProductDetial.class, new Intent().putExtra("investId", "3"));
		waitUntil(() -> text(detail, R.id.title_prodetial).length() > 0);
		assertEquals("凤凰99-寰宇科技经营贷003", text(detail, R.id.title_prodetial));
		assertEquals("10.80", text(detail, R.id.yujinianshouyi));
		assertEquals("6", text(detail, R.id.touzizhouqi));
		assertEquals("个月", text(detail, R.id.mouthOrDay));
		// A repaying loan is fully subscribed: 100.00 done, 0.00 left, and the buy button is off.
		assertEquals("100.00", text(detail, R.id.yiwancheng));
		assertEquals("0.00", text(detail, R.id.shengyuKT_productdetial));
		// 50000 shown in units of ten thousand: 5.00万.
		assertEquals("5.00万", text(detail, R.id.zonge_pro));
		assertEquals("还款中", text(detail, R.id.status));
		assertEquals("下一还款日", text(detail, R.id.txt1_prodetial));
		assertFalse(detail.findViewById(R.id.btn_qianggou).isEnabled());

		click(detail, R.id.xmjs);
		Act_Project_description about = follow(detail, Act_Project_description.class);
		assertEquals("采购设备", text(about, R.id.txt3_pro_des));

		click(detail, R.id.product_detail);
		Act_ProductFile file = follow(detail, Act_ProductFile.class);
		Gallery gallery = (Gallery) file.findViewById(R.id.gallery);
		// The gallery and the view pager both show the loan's two files.
		waitUntil(() -> gallery.getAdapter().getCount() == 2);
		assertEquals(2, ((ViewPager) file.findViewById(R.id.viewpager)).getAdapter().getCount());

		click(detail, R.id.inventPeople);
		Activity_InvestNumberOfPeople people = follow(detail, Activity_InvestNumberOfPeople.class);
		ListView investors = (ListView) people.findViewById(R.id.lv_tzrs);
		waitUntil(() -> investors.getAdapter() != null && rows(investors).getCount() == 2);
		assertEquals("30,000.00", text(row(investors, 0), R.id.theMoney_tzrs));

		click(detail, R.id.fwxy);
		Act_Web contract = follow(detail, Act_Web.class);
		assertEquals("项目协议", contract.getIntent().getStringExtra("title"));
		// the agreement is a page of the site that websiteUrl names
		String agreement = shadowOf((WebView) contract.findViewById(R.id.my_web)).getLastLoadedUrl();
		// Fetches that URL directly and checks the agreement text it returns.
		assertTrue(new String(fetch(agreement, null), "UTF-8").contains("出借人与借款人就本项目"));
	}

	@Test
	public void investWithRedPacketThroughTheDepository() throws Exception {
		login("demo", "123456");
		Act_ProductDetial detail = start(Act_ProductDetial.class, new Intent().putExtra("investId", "1"));
		waitUntil(() -> "融资中".equals(text(detail, R.id.status)));
		click(detail, R.id.btn_qianggou);
		Act_Touzi touzi = follow(detail, Act_Touzi.class);
		// Waits for the available-balance reply; 38,000.00 is what loan 1 has left.
		waitUntil(() -> "100,000.00".equals(text(touzi, R.id.keyongjine)));
		assertEquals("38,000.00", text(touzi, R.id.center_text));

		// below the minimum: a notice, nothing sent
		type(touzi, R.id.money_touzi, "50");
		click(touzi, R.id.confim);
		settle();
		assertEquals("请您输入正确的投资金额。", notice());
		assertNull(shadowOf(touzi).getNextStartedActivity());
		// Closes the notice so shown() finds the confirmation dialog next.
		button(shown(), "确定").performClick();

		// This shortcut fills in 5,000.
		click(touzi, R.id.wu_qian);
		assertEquals("5,000", text(touzi, R.id.money_touzi));
		click(touzi, R.id.confim);
		settle();
		Dialog confirm = shown();
		assertEquals("5,000.00", ((TextView) confirm.findViewById(R.id.money_dialog)).getText().toString());
		assertEquals("请选择 >", ((TextView) confirm.findViewById(R.id.hongbao_dialog)).getText().toString());
		confirm.findViewById(R.id.hongbao_dialog).performClick();
		Act_ChoiceRedBag choice = follow(touzi, Act_ChoiceRedBag.class);
		ListView bags = ((PullToRefreshListView) choice.findViewById(R.id.lv_product)).getRefreshableView();
		waitUntil(() -> bags.getAdapter() != null && rows(bags).getCount() == 3);
		// The 50.00 packet is found by its text rather than by its position.
		int fifty = -1;
		for (int i = 0; i < 3; i++) {
			if ("50.00".equals(text(row(bags, i), R.id.money_redbag))) {
				fifty = i;
			}
		}
		bags.performItemClick(row(bags, fifty), fifty, fifty);
		// The chosen packet is handed back; the confirmation dialog still open then shows it.
		deliver(choice, touzi);
		assertEquals("50.00 >", ((TextView) confirm.findViewById(R.id.hongbao_dialog)).getText().toString());
		button(confirm, "确认").performClick();

		TopUpTiXian_WebActivity web = follow(touzi, TopUpTiXian_WebActivity.class);
		// The packet id is whatever follows couponsId= in the depository URL.
		String coupon = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().replaceAll(".*couponsId=", "");
		assertTrue(depository((WebView) web.findViewById(R.id.webView), true).startsWith("p2p://result?status=1&"));
		deliver(web, touzi);
		assertEquals("投资成功", ShadowToast.getTextOfLatestToast());
		Act_BuyFinancial done = follow(touzi, Act_BuyFinancial.class);
		assertEquals("5,000.00", text(done, R.id.amountofbuy));
		assertEquals("50.00", text(done, R.id.redmoneyamount));

		// 100000.00 less the 5000.00 invested, plus the 50.00 packet, gives 95050.00.
		assertEquals(0, new BigDecimal("95050.00").compareTo(balance("demo")));
		// 38000.00 left less the 5000.00 invested.
		assertEquals(0, new BigDecimal("33000.00").compareTo(server().loan(1).remaining()));
		for (Platform.Coupon c : server().coupons) {
			// Only the packet named in the URL is checked, and it must now be used (state 1).
			if (String.valueOf(c.id).equals(coupon)) {
				assertEquals("1", c.state);
			}
		}
	}

	@Test
	public void myRedPacketsUsableAndHistory() throws Exception {
		TabHostActivity main = tab(login("demo", "123456"), 2);
		// These are the platform's own coupon records, so the edits below change what the screens
		// receive.
		List<Platform.Coupon> mine = server().of(server().user("demo"), server().coupons);
		mine.get(0).state = "1"; // used
		mine.get(1).endtime = System.currentTimeMillis() - 1000; // expired
		main.findViewById(R.id.myReward).performClick();
		Act_MyReward reward = follow(main, Act_MyReward.class);
		click(reward, R.id.tv_daijinquan);
		Act_MyRedBag bags = follow(reward, Act_MyRedBag.class);
		ViewPager pager = (ViewPager) bags.findViewById(R.id.pager);
		ListView usable = list(page(pager, 0));
		// Of three packets, one used and one expired leave one usable.
		waitUntil(() -> usable.getAdapter() != null && rows(usable).getCount() == 1);
		assertEquals("1.00", text(row(usable, 0), R.id.money_redbag));
		pager.setCurrentItem(1, false);
		ListView history = list(page(pager, 1));
		waitUntil(() -> history.getAdapter() != null && rows(history).getCount() == 2);
		assertEquals("满1000.00元可用", text(row(history, 0), R.id.type_redbag)); // the expired one
		assertEquals("现金红包", text(row(history, 1), R.id.name_redbag)); // the used one
		assertEquals("50.00", text(row(history, 1), R.id.money_redbag));
	}

	@Test
	public void myInvestmentsByState() throws Exception {
		TabHostActivity main = tab(login("demo", "123456"), 2);
		// An extra 1000 investment in loan 1, placed on the platform before the screen opens.
		server().invest(server().user("demo"), 1, "1000", "", null);
		main.findViewById(R.id.myLicai).performClick();
		Act_MyLicaiPro mine = follow(main, Act_MyLicaiPro.class);
		ViewPager pager = (ViewPager) mine.findViewById(R.id.pager);
		ListView invested = list(page(pager, 0));
		// Two rows: the new investment, listed first and still raising funds, then the seeded one.
		waitUntil(() -> invested.getAdapter() != null && rows(invested).getCount() == 2);
		assertEquals("凤凰88-新手标001", text(row(invested, 0), R.id.name_item_mylicai));
		assertEquals("融资中", text(row(invested, 0), R.id.licaiState_mylicai));
		assertEquals("1,000.00", text(row(invested, 0), R.id.touzijine_item_mylicai));
		assertEquals("收益中", text(row(invested, 1), R.id.licaiState_mylicai));
		pager.setCurrentItem(1, false);
		settle();
		// There are no finished investments, so the second tab shows its empty view.
		assertEquals(View.VISIBLE, page(pager, 1).getView().findViewById(R.id.noLog).getVisibility());
	}

	@Test
	public void repaymentPlanAndRepay() throws Exception {
		login("jiekuan01", "123456");
		Activity_loanPhaseRepay plan = start(Activity_loanPhaseRepay.class, new Intent().putExtra("loanId", "3"));
		ListView phases = (ListView) plan.findViewById(R.id.lv_loanphase_repay_showdetail);
		waitUntil(() -> phases.getAdapter() != null);
		int n = phases.getAdapter().getCount();
		// Loan 3 repays in six phases.
		assertEquals(6, n);
		Platform.Phase next = null;
		for (Platform.Phase p : server().loan(3).phases) {
			// The first unpaid phase is the one the plan offers to pay.
			if (next == null && !p.paid) {
				next = p;
			}
		}
		BigDecimal before = balance("jiekuan01");
		View pay = null;
		for (int i = 0; i < phases.getChildCount() && pay == null; i++) {
			View r = phases.getChildAt(i);
			if ("还款".equals(text(r, R.id.tv_lvitem_statetext))) {
				pay = r.findViewById(R.id.tv_lvitem_statetext);
			}
		}
		// the row drawn again (scrolled back in) still offers the payment
		pay = row(phases, server().loan(3).phases.indexOf(next)).findViewById(R.id.tv_lvitem_statetext);
		assertEquals("还款", ((TextView) pay).getText().toString());
		pay.performClick();
		TopUpTiXian_WebActivity web = follow(plan, TopUpTiXian_WebActivity.class);
		depository((WebView) web.findViewById(R.id.webView), true);
		deliver(web, plan);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(next.paid);
		// The borrower's balance drops by that phase's principal plus interest.
		assertEquals(0, before.subtract(next.principal.add(next.interest)).compareTo(balance("jiekuan01")));
	}

	@Test
	public void redPacketChoiceAsksAgainForFailedPagesAndEmptiesOnRefresh() throws Exception {
		for (int i = 0; i < 9; i++) { // 12 usable, two pages
			Platform.Coupon c = new Platform.Coupon();
			c.id = 9000 + i;
			c.userId = server().user("demo").id;
			c.type = "0";
			c.amount = new BigDecimal("5.00");
			c.requirement = new BigDecimal("100.00");
			// Valid for one day from now.
			c.endtime = System.currentTimeMillis() + 86400000L;
			server().coupons.add(c);
		}
		login("demo", "123456");
		CheckNetWorkUtil.isNotConnetion = true; // the first page fails
		// The screen is created while offline, so its first request fails and the list gets no
		// rows.
		Act_ChoiceRedBag choice = start(Act_ChoiceRedBag.class, new Intent().putExtra("amount", 5000d));
		PullToRefreshListView pull = (PullToRefreshListView) choice.findViewById(R.id.lv_product);
		ListView bags = pull.getRefreshableView();
		CheckNetWorkUtil.isNotConnetion = false;
		scrollToEnd(pull); // with no list yet this is page 1
		// At ten per page, page one shows ten of the twelve.
		waitUntil(() -> rows(bags).getCount() == 10);
		nextPageFailsThenIsAskedAgain(pull); // page 2 again
		// The two on page two are added after the first ten.
		waitUntil(() -> rows(bags).getCount() == 12);
		for (Platform.Coupon c : server().of(server().user("demo"), server().coupons)) {
			c.state = "1"; // used from another phone
		}
		pullDown(pull);
		// A refresh with nothing usable empties the list and shows the empty view.
		waitUntil(() -> choice.findViewById(R.id.noLog).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(bags).getCount());
	}

	@Test
	public void investPageGoesOnWithoutItsCouponList() throws Exception {
		login("demo", "123456");
		Act_ProductDetial detail = start(Act_ProductDetial.class, new Intent().putExtra("investId", "2"));
		waitUntil(() -> "融资中".equals(text(detail, R.id.status)));
		click(detail, R.id.btn_qianggou);
		// Reuses the loan map the detail screen put in its intent for the next screen.
		Intent intent = new Intent().putExtra("loanMap_detial", shadowOf(detail).getNextStartedActivity().getSerializableExtra("map"))
				.putExtra("tvInvestAmount", "2000");
		CheckNetWorkUtil.isNotConnetion = true; // the coupon list fails as the page is created
		// Only create runs offline, so only the requests made during create fail.
		ActivityController<InvestRightNowActivity> page = Robolectric.buildActivity(InvestRightNowActivity.class, intent).create();
		CheckNetWorkUtil.isNotConnetion = false;
		InvestRightNowActivity now = page.start().resume().visible().get();
		settle();
		assertEquals(1, ((Spinner) now.findViewById(R.id.sp2)).getAdapter().getCount()); // 不使用红包
		click(now, R.id.btn_ok);
		// Even without the packet list, confirming still moves on to the operation screen.
		follow(now, InvestOperationActivity.class);
	}

	@Test
	public void otherInvestScreensAsTheHostStartsThem() throws Exception {
		login("demo", "123456");
		Act_ProductDetial detail = start(Act_ProductDetial.class, new Intent().putExtra("investId", "2"));
		waitUntil(() -> "融资中".equals(text(detail, R.id.status)));
		click(detail, R.id.btn_qianggou);
		// Not followed: only its loan map extra is reused below.
		Intent toTouzi = shadowOf(detail).getNextStartedActivity();

		InvestRightNowActivity now = start(InvestRightNowActivity.class, new Intent()
				.putExtra("loanMap_detial", toTouzi.getSerializableExtra("map")).putExtra("tvInvestAmount", "2000"));
		Spinner coupons = (Spinner) now.findViewById(R.id.sp2);
		// Three entries once the packets arrive; index 2 is picked below.
		waitUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 3);
		settle();
		coupons.setSelection(2);
		settle();
		click(now, R.id.btn_ok);
		InvestOperationActivity operation = follow(now, InvestOperationActivity.class);
		WebView webView = (WebView) operation.findViewById(R.id.wv_invest_operation);
		String end = depository(webView, true);
		// The depository's end URL, passed to onPageStarted, makes the operation screen finish
		// with result code 100.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, end, null);
		assertEquals(100, shadowOf(operation).getResultCode());
		deliver(operation, now);
		waitUntil(() -> now.isFinishing());
		// Loan 2 now has 8000.00 left after the 2000 invested.
		assertEquals(0, new BigDecimal("8000.00").compareTo(server().loan(2).remaining()));
		// 100000.00 less the 2000.00 invested.
		assertEquals(0, new BigDecimal("98000.00").compareTo(balance("demo")));

		Activity_comLoanDetail company = start(Activity_comLoanDetail.class, new Intent().putExtra("loanId", "3"));
		waitUntil(() -> text(company, R.id.tv_com_loan_detail_prodes).length() > 0);
		assertEquals("借款用于采购生产设备", text(company, R.id.tv_com_loan_detail_prodes));
		assertEquals("示例融资担保有限公司", text(company, R.id.tv_com_loan_detail_gurantee_group));
		// One child view per company image, two here.
		assertEquals(2, ((LinearLayout) company.findViewById(R.id.comImages)).getChildCount());
	}

	@Test
	public void investTabComesBackWhenTheScreenIsRecreated() throws Exception {
		// setup carries the activity through create, start and resume up to visible.
		ActivityController<TabHostActivity> controller = Robolectric.buildActivity(TabHostActivity.class).setup();
		tab(controller.get(), 1);
		controller.recreate(); // e.g. the phone is turned
		settle();
		TabHostActivity main = controller.get();
		Fragment invest = main.getSupportFragmentManager().findFragmentByTag("理财");
		// After recreation, the pager's first page is found by the tag makeFragmentName builds for
		// position 0 of R.id.pager.
		ListView p88 = list(invest.getChildFragmentManager().findFragmentByTag(Fragment_invest.makeFragmentName(R.id.pager, 0)));
		waitUntil(() -> p88.getAdapter() != null && rows(p88).getCount() == 4);
		// a purchase made elsewhere tells the tab to reload
		server().loan(1).bidding = server().loan(1).amount;
		// Loan 1 is made fully bid, so after the reload the first row shows nothing left.
		main.sendBroadcast(new Intent("com.zkbc.p2p.refresh"));
		waitUntil(() -> "0.00元".equals(text(row(p88, 0), R.id.shengyuKT_item_licai)));
		// Tears the activity down so it does not outlive the test.
		controller.pause().stop().destroy();
	}

	@Test
	public void myInvestmentsAndRedPacketsComeBackWhenTheScreenIsRecreated() throws Exception {
		login("demo", "123456");
		for (Class<? extends Activity> type : new Class[] { Act_MyLicaiPro.class, Act_MyRedBag.class }) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
			settle();
			controller.recreate(); // e.g. the phone is turned
			settle();
			// Each of the two screens must, after recreation, find its first pager page by tag and
			// fill it again.
			ListView first = list(((FragmentActivity) controller.get()).getSupportFragmentManager().findFragmentByTag(Fragment_invest.makeFragmentName(R.id.pager, 0)));
			waitUntil(() -> first.getAdapter() != null && rows(first).getCount() > 0);
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void eachLoanKindPagesOnItsOwnAndAsksAgainForAPageThatFailed() throws Exception {
		// Loan 1 copied ten times under ids 100 to 109.
		for (int i = 0; i < 10; i++)
			server().loans.add(copy(server().loan(1), 100 + i)); // 14 of kind 88
		TabHostActivity main = tab(start(TabHostActivity.class, null), 1);
		ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("理财").getView().findViewById(R.id.pager);
		ListView p88 = list(page(pager, 0));
		// Ten per page.
		waitUntil(() -> p88.getAdapter() != null && rows(p88).getCount() == 10);
		// offline, page 2 fails (and the list is cleared); back online, the next scroll asks for page 2 again
		nextPageFailsThenIsAskedAgain(p88);
		// Four, not fourteen: the failed page cleared the list, and page two holds the last four.
		waitUntil(() -> rows(p88).getCount() == 4);
		// the other kind starts at its own first page
		pager.setCurrentItem(1, false);
		ListView p99 = list(page(pager, 1));
		// The other kind still lists its own three loans.
		waitUntil(() -> p99.getAdapter() != null && rows(p99).getCount() == 3);
	}

	@Test
	public void redPacketTabsPageOnTheirOwnAfterAnEmptyFirstPageAndAFailedPage() throws Exception {
		TabHostActivity main = tab(login("demo", "123456"), 2);
		List<Platform.Coupon> mine = server().of(server().user("demo"), server().coupons);
		for (Platform.Coupon c : mine)
			c.state = "1"; // all used: the usable tab is empty, the history lists them
		// Counted before usable ones are added; the history tab must list exactly these.
		int used = mine.size();
		main.findViewById(R.id.myReward).performClick();
		Act_MyReward reward = follow(main, Act_MyReward.class);
		click(reward, R.id.tv_daijinquan);
		Act_MyRedBag bags = follow(reward, Act_MyRedBag.class);
		ViewPager pager = (ViewPager) bags.findViewById(R.id.pager);
		ListView usable = list(page(pager, 0));
		waitUntil(() -> page(pager, 0).getView().findViewById(R.id.noLog).getVisibility() == View.VISIBLE);
		for (int i = 0; i < 11; i++) {
			// Copies of a used packet, turned usable and valid for a day, under ids 9000 to 9010.
			Platform.Coupon c = copy(mine.get(0), 9000 + i);
			c.state = "0";
			c.endtime = System.currentTimeMillis() + 86400000L;
			server().coupons.add(c);
		}
		// the first page came back empty; the next page the end of the list asks for is shown
		scrollToEnd(usable);
		// Only the eleventh, alone on page two.
		waitUntil(() -> rows(usable).getCount() == 1);
		pullDown((View) page(pager, 0).getView().findViewById(R.id.lv_product));
		// A pull down starts again from page one.
		waitUntil(() -> rows(usable).getCount() == 10);
		// a next page that fails (offline) is asked for again
		nextPageFailsThenIsAskedAgain(usable);
		waitUntil(() -> rows(usable).getCount() == 11);
		// the history tab starts at its own first page
		pager.setCurrentItem(1, false);
		ListView history = list(page(pager, 1));
		waitUntil(() -> history.getAdapter() != null && rows(history).getCount() == used);
	}

	@Test
	public void myInvestmentTabsPageOnTheirOwnAndAskAgainForAPageThatFailed() throws Exception {
		TabHostActivity main = tab(login("demo", "123456"), 2);
		Platform.User demo = server().user("demo");
		for (int i = 0; i < 11; i++)
			server().invest(demo, 1, "500", "", null); // 12 invested with the seeded one
		// A copy of the account's first holding, marked done, so the finished tab has one row.
		Platform.Holding done = copy(server().of(demo, server().holdings).get(0), 9100);
		done.state = "done";
		server().holdings.add(done);
		main.findViewById(R.id.myLicai).performClick();
		Act_MyLicaiPro mine = follow(main, Act_MyLicaiPro.class);
		ViewPager pager = (ViewPager) mine.findViewById(R.id.pager);
		ListView invested = list(page(pager, 0));
		waitUntil(() -> invested.getAdapter() != null && rows(invested).getCount() == 10);
		// a next page that fails (offline) is asked for again
		nextPageFailsThenIsAskedAgain(invested);
		// Page two's two investments are added after the first ten.
		waitUntil(() -> rows(invested).getCount() == 12);
		// the finished tab starts at its own first page
		pager.setCurrentItem(1, false);
		ListView finished = list(page(pager, 1));
		waitUntil(() -> finished.getAdapter() != null && rows(finished).getCount() == 1);
	}

	// ------------------------------------------------------------------ rules

	private static HashMap<String, String> loan(String begin, String step, String left) {
		// A minimal loan map for the invest screen: only the minimum, step and amount left vary,
		// and redMoney stays empty except in the promo case.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("loanid", "1");
		map.put("beginamount", begin);
		map.put("increaseamount", step);
		map.put("subjectamount", left);
		map.put("limit_money", "0");
		map.put("redMoney", "");
		map.put("term", "30天");
		map.put("interest", "12.00");
		map.put("repaytype", "一次性还本付息");
		return map;
	}

	private static String tryAmount(Act_Touzi touzi, String amount) throws Exception {
		type(touzi, R.id.money_touzi, amount);
		click(touzi, R.id.confim);
		settle();
		// shown() must find a dialog here. The money field exists only on the confirmation, so its
		// presence tells the two kinds apart.
		String said = shown().findViewById(R.id.money_dialog) != null ? "confirm" : notice(); // the invest confirmation, or a notice
		// Dismissed so the next try starts with no dialog on top.
		shown().dismiss();
		return said;
	}

	@Test
	public void touziAmountRules() throws Exception {
		// A 300.00 balance makes any amount above it fail the last check.
		server().user("demo").balamount = new BigDecimal("300.00");
		login("demo", "123456");
		Act_Touzi touzi = start(Act_Touzi.class, new Intent().putExtra("map", loan("100.00", "100.00", "38000.00")));
		settle();
		assertEquals("请输入投资金额", tryAmount(touzi, ""));
		// 38100 exceeds the 38000.00 left.
		assertEquals("输入金额已超出剩余金额", tryAmount(touzi, "38100"));
		// 150 is above the 100.00 minimum but not on a 100.00 step.
		assertEquals("投资金额不能满足递增金额.", tryAmount(touzi, "150"));
		// 99 is under the 100.00 minimum.
		assertEquals("请您输入正确的投资金额。", tryAmount(touzi, "99"));
		assertEquals("confirm", tryAmount(touzi, "100"));
		// 400 passes the amount rules but exceeds the 300.00 balance.
		assertEquals("您的可用余额不足，请先充值", tryAmount(touzi, "400"));
		// a quick double tap on 取消 closes that notice once
		click(touzi, R.id.confim);
		Dialog lowBalance = shown();
		button(lowBalance, "取消").performClick();
		button(lowBalance, "取消").performClick();
		assertFalse(lowBalance.isShowing());
		// the remaining amount below the minimum must be taken whole
		Act_Touzi tail = start(Act_Touzi.class, new Intent().putExtra("map", loan("1000.00", "100.00", "500.00")));
		// With 500.00 left, below the 1000.00 minimum, 400 is refused.
		assertEquals("请您输入剩余可投金额。", tryAmount(tail, "400"));
		// 500 takes the rest whole and so gets as far as the balance check.
		assertEquals("您的可用余额不足，请先充值", tryAmount(tail, "500"));
		Act_Touzi cents = start(Act_Touzi.class, new Intent().putExtra("map", loan("1000.00", "100.00", "250.50")));
		// 250.5 matches the 250.50 left and is accepted, though it is off the 100.00 step.
		assertEquals("confirm", tryAmount(cents, "250.5"));
		// a loan with a promo code: only that code opens the depository page, and it goes along
		HashMap<String, String> promo = loan("100.00", "100.00", "38000.00");
		promo.put("redMoney", "FH88");
		Act_Touzi coded = start(Act_Touzi.class, new Intent().putExtra("map", promo));
		type(coded, R.id.money_touzi, "200");
		click(coded, R.id.confim);
		settle();
		// Confirming a loan that has a promo code opens a second dialog that asks for the code.
		button(shown(), "确认").performClick();
		Dialog ask = shown();
		((TextView) ask.findViewById(R.id.custom_dialog_view_ed2)).setText("FH99");
		// A wrong code gives a notice, and the ask dialog stays open for another try.
		button(ask, "使用").performClick();
		assertEquals("优惠码输入错误", notice());
		button(shown(), "确定").performClick();
		((TextView) ask.findViewById(R.id.custom_dialog_view_ed2)).setText("FH88");
		button(ask, "使用").performClick();
		// The depository URL carries the amount, the code and the loan id.
		String url = shadowOf(coded).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.contains("&transAmt=200&discountCode=FH88&loanId=1"));
		// The earlier invest screen started nothing.
		assertNull(shadowOf(touzi).getNextStartedActivity());
	}


	/** What the progress ring on a loan row draws: the sweep of its arc in degrees, then its texts. */
	private static String ring(View row) {
		View ring = row.findViewById(R.id.roundProgressBar);
		// A 100 by 100 box gives the ring bounds to draw into.
		ring.layout(0, 0, 100, 100);
		StringBuilder drawn = new StringBuilder();
		// Only drawArc and drawText are overridden; they record their arguments in call order
		// instead of painting.
		ring.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				drawn.append(sweepAngle);
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(' ').append(text);
			}
		});
		return drawn.toString();
	}

	@Test
	public void loanStatusTextsAndCodes() throws Exception {
		// The adapter is driven directly with hand-made rows, without a screen or the server.
		Licai_FragmentAdapter adapter = new Licai_FragmentAdapter(org.robolectric.RuntimeEnvironment.getApplication());
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		String[][] cases = { { "未开始", "购买开始", "opentime" }, { "投标中", "购买结束", "endtime" }, { "满标", "购买结束", "endtime" },
				{ "还款中", "下一还款日", "nextRepayDate" }, { "已还款", "到期日", "lastRepayDate" } };
		for (String[] c : cases) {
			HashMap<String, String> m = loan("100", "100", "0");
			m.put("title", c[0]);
			m.put("amount", "1000");
			m.put("status", c[0]);
			m.put("progress", "40.5");
			// Each status reads its date from a different key, named in c[2].
			m.put(c[2], "date-" + c[0]);
			rows.add(m);
		}
		adapter.setList_arrow(rows);
		for (int i = 0; i < cases.length; i++) {
			View v = adapter.getView(i, null, null);
			assertEquals(cases[i][1], text(v, R.id.txt1_item_licai));
			assertEquals("date-" + cases[i][0], text(v, R.id.goumaijieshu_item_licai));
			// Only 投标中 draws progress. Its text keeps 40.5%, while the sweep is 144.0, which is
			// 40% of 360. Every other status draws a full ring labelled with itself.
			assertEquals(i == 1 ? "144.0 40.5% 立即投资" : "360.0 " + cases[i][0], ring(v));
		}
		// the detail keeps the buy button only while 投标中; the home list shows the numeric codes
		for (String[] c : new String[][] { { "6", "未开始", "false" }, { "7", "已还款", "false" }, { "1", "融资中", "true" } }) {
			// Seeded loans 6, 7 and 1 are not started, repaid and raising funds.
			Act_ProductDetial detail = start(Act_ProductDetial.class, new Intent().putExtra("investId", c[0]));
			waitUntil(() -> text(detail, R.id.status).length() > 0);
			assertEquals(c[1], text(detail, R.id.status));
			assertEquals(Boolean.parseBoolean(c[2]), detail.findViewById(R.id.btn_qianggou).isEnabled());
		}
		// Loan 2 is made fully bid and marked 满标, so its home row shows the full-and-awaiting-loan
		// text.
		server().loan(2).bidding = server().loan(2).amount;
		server().loan(2).status = "满标";
		TabHostActivity main = start(TabHostActivity.class, null);
		LinearLayout home = (LinearLayout) main.findViewById(R.id.lv_home_index);
		waitUntil(() -> home.getChildCount() == 4);
		assertEquals("满标待放款", ((TextView) home.getChildAt(1).findViewById(R.id.tv_invest)).getText().toString());
	}

	@Test
	public void depositoryResultParsing() throws Exception {
		TopUpTiXian_WebActivity web = start(TopUpTiXian_WebActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1/x").putExtra("title", "投资"));
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "p2p://result?status=1&message=OK"));
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertEquals("1", shadowOf(web).getResultIntent().getStringExtra("status"));
		assertEquals("OK", shadowOf(web).getResultIntent().getStringExtra("message"));

		// other addresses load in the page; the back key leaves with the outcome unknown
		web = start(TopUpTiXian_WebActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1/x").putExtra("title", "投资"));
		view = (WebView) web.findViewById(R.id.webView);
		// Any other address returns true and is loaded into the same web view, leaving the page
		// open.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/y"));
		assertEquals("http://127.0.0.1/y", shadowOf(view).getLastLoadedUrl());
		assertFalse(web.isFinishing());
		web.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		// Status 3 marks an outcome the page never saw.
		assertEquals("3", shadowOf(web).getResultIntent().getStringExtra("status"));
	}
}

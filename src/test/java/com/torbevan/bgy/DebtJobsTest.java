/*
 * Drives the app's debt-transfer screens under Robolectric against a stub platform whose shared
 * state each test reads and edits directly through StubServer.state(). A test first seeds or
 * reshapes holdings, then walks the screens with the inherited start, login, follow, click and
 * settle helpers. It then checks both the texts the views show and the holding records and
 * balances the platform changed. The private helpers build on one another: market opens the invest
 * tab's third page and waits for its list, detail taps that list's first row, myDebts opens the
 * account tab's debt screen, page switches its tabs, and tab moves any pager strip by hand.
 * Holdings are looked up by loan number and state through selling, so a reference taken before a
 * sale still shows its state afterwards.
 */
package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torbevan.bgy.ui.Act_BuyFinancial;
import com.torbevan.bgy.ui.Act_Buy_Creditor;
import com.torbevan.bgy.ui.Act_MakeOverCreditor;
import com.torbevan.bgy.ui.Act_MyCreditor;
import com.torbevan.bgy.ui.Act_Web;
import com.torbevan.bgy.ui.Act_ZhaiQuanDetial;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.ui.TopUpTiXian_WebActivity;
import com.torbevan.bgy.ui.TransferRightNowActivity;
import com.torbevan.bgy.ui.adapter.ZhaiQuan_FragmentAdapter;
import com.torbevan.bgy.ui.fragment.Fragment_MyCreditor_child1;
import com.torbevan.bgy.ui.fragment.Fragment_MyCreditor_child2;
import com.torbevan.bgy.ui.fragment.Fragment_MyCreditor_child3;
import com.torbevan.bgy.ui.fragment.Fragment_invest_child3;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.CheckNetWorkUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubserver.Platform;
import stubserver.StubServer;

/**
 * The debt transfer jobs: the market on the invest tab, a debt's detail, buying it through the
 * depository, my debts, putting one up for transfer and withdrawing it; then the price and fee
 * rules the transfer rests on.
 */
public class DebtJobsTest extends JobSupport {

	// zhanglan's seeded debt on loan 4: 10000.00 at a 2.00% discount -> 9800.00, fee 0.50% = 49.00
	private static final String LOAN4 = "凤凰99-寰宇科技周转贷004";

	@Test
	public void marketListsTheDebtsOnSale() throws Exception {
		// Started without logging in; the market still lists the single seeded debt on sale.
		TabHostActivity main = start(TabHostActivity.class, null);
		ListView list = market(main);
		View row = row(list, 0);
		assertEquals(LOAN4, text(row, R.id.name_item_licai));
		assertEquals("11.50", text(row, R.id.yuqinianshouyi_item_licai));
		assertTrue(text(row, R.id.touziqixian_item_licai).matches("\\d+"));
		assertEquals("天", text(row, R.id.mouthOrDay));
		// The transfer price is shown grouped: 10000.00 less 2.00% is 9,800.00, not the face
		// value.
		assertEquals("9,800.00", text(row, R.id.xiangmuzonge_item_licai));
		assertEquals(1, rows(list).getCount());

		// a term in months shows its number and 个月, also in a row the list reuses
		HashMap<String, String> months = new HashMap<String, String>(((ZhaiQuan_FragmentAdapter) rows(list)).getList_arrow().get(0));
		// The first row's map is copied before editing, so the market adapter's own list is
		// untouched. A fresh adapter then redraws the copy into the row already on screen, which
		// showed 天 until now.
		months.put("lefttermcount", "6个月");
		ZhaiQuan_FragmentAdapter adapter = new ZhaiQuan_FragmentAdapter(list.getContext());
		adapter.setList_arrow(Collections.singletonList(months));
		View reused = adapter.getView(0, row, list);
		assertEquals("6", text(reused, R.id.touziqixian_item_licai));
		assertEquals("个月", text(reused, R.id.mouthOrDay));
	}

	@Test
	public void theMarketAsksAgainForAPageThatFailed() throws Exception {
		// Ten more on sale under ids 6000 to 6009, plus the seeded one, make eleven: page one
		// holds ten and page two the eleventh.
		for (int i = 0; i < 10; i++)
			StubServer.state().holdings.add(copy(selling(), "selling", 6000 + i));
		TabHostActivity main = start(TabHostActivity.class, null);
		ListView list = market(main);
		Fragment invest = main.getSupportFragmentManager().findFragmentByTag("理财");
		// The pull view that wraps the market list is what the paging helpers scroll and refresh.
		PullToRefreshListView pull = pull(fragment(invest.getChildFragmentManager().getFragments(), Fragment_invest_child3.class));
		waitUntil(() -> rows(list).getCount() == 10);
		// offline, page 2 fails and the list is cleared; back online, the next scroll asks for page 2 again
		nextPageFailsThenIsAskedAgain(pull);
		// One row, not eleven: after the failed page cleared the list, only page two's single debt
		// comes back.
		waitUntil(() -> rows(list).getCount() == 1);
	}

	@Test
	public void myDebtListsShowALaterPageAfterAnEmptyFirstAndAskAgainForAPageThatFailed() throws Exception {
		Platform p = StubServer.state();
		// This borrower account starts with no debts, so each tab opens empty before its batch is
		// added.
		Act_MyCreditor mine = myDebts(login("jiekuan01", "123456"));
		String[] states = { "hold", "selling", "sold" };
		Class<?>[] pages = { Fragment_MyCreditor_child1.class, Fragment_MyCreditor_child2.class, Fragment_MyCreditor_child3.class };
		for (int i = 0; i < 3; i++) {
			ListView list = page(mine, i);
			PullToRefreshListView pull = pull(fragment(mine.getSupportFragmentManager().getFragments(), pages[i]));
			assertEquals(0, rows(list).getCount());
			for (int n = 0; n < 11; n++) {
				// Ids 7000 + 100 × tab + n keep the three batches apart, for example 7100 to 7110
				// for the on-sale tab. Each copy is given this account's id so it lands in this
				// account's tab.
				Platform.Holding h = copy(selling(), states[i], 7000 + 100 * i + n);
				h.userId = p.user("jiekuan01").id;
				p.holdings.add(h);
			}
			// the first page came back empty; the next page the end of the list asks for is shown
			scrollToEnd(pull);
			// One row: the eleventh debt, alone on page two.
			waitUntil(() -> rows(list).getCount() == 1);
			pullDown(pull);
			// A pull down restarts from page one, which now holds the first ten.
			waitUntil(() -> rows(list).getCount() == 10);
			// a next page that fails (offline) is asked for again
			nextPageFailsThenIsAskedAgain(pull);
			waitUntil(() -> rows(list).getCount() == 11);
			// the tab settles again and reloads its first page; the next scroll asks for page 2 again
			mine.onPageScrolled(i, 0, 0);
			waitUntil(() -> rows(list).getCount() == 10);
			scrollToEnd(pull);
			waitUntil(() -> rows(list).getCount() == 11);
		}
	}

	@Test
	public void detailShowsTheDebtAndItsLoan() throws Exception {
		// Opened without logging in; the detail screen fills from the market row's debt and its
		// loan.
		Act_ZhaiQuanDetial detail = detail(start(TabHostActivity.class, null));
		assertEquals(LOAN4, text(detail, R.id.name_zqdetial));
		assertEquals("11.50", text(detail, R.id.yujinianshouyi));
		assertEquals("9,800.00", text(detail, R.id.zhuanrangjia));
		assertEquals("10,000.00", text(detail, R.id.zhaiquanjiazhi));
		assertEquals("100,000.00", text(detail, R.id.pro_zonge));
		assertEquals("按月付息，到期还本", text(detail, R.id.huankuanfs));
		// Tapping the description header makes the detail panel under it visible.
		click(detail, R.id.pro_desc);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.zq_detail).getVisibility());
	}

	@Test
	public void buyADebtThroughTheDepository() throws Exception {
		// Taken before the purchase. selling(4) also matches a sold holding, so this same
		// reference shows the state change afterwards.
		Platform.Holding sold = selling();
		// The seller's balance before the sale, to check the net proceeds against.
		BigDecimal seller = StubServer.state().user("zhanglan").balamount;
		Act_ZhaiQuanDetial detail = detail(login("demo", "123456"));
		click(detail, R.id.btn_qianggou);
		Act_Buy_Creditor buy = follow(detail, Act_Buy_Creditor.class);
		// Waits for the price and balance replies before the screen is read.
		settle();
		assertEquals("9,800.00", text(buy, R.id.center_text));
		click(buy, R.id.agrement);
		assertEquals(StubServer.url("/claimsagreement"), follow(buy, Act_Web.class).getIntent().getStringExtra("url"));
		((android.widget.CheckBox) buy.findViewById(R.id.confimXieyi)).setChecked(true);
		// Confirming goes on to the depository page only with the agreement box ticked.
		click(buy, R.id.confim);
		TopUpTiXian_WebActivity web = follow(buy, TopUpTiXian_WebActivity.class);
		assertTrue(depository((WebView) web.findViewById(R.id.webView), true).startsWith("p2p://result?status=1"));
		// The depository page's result is handed back to the buy screen, which opens the receipt
		// and finishes itself.
		deliver(web, buy);
		Act_BuyFinancial done = follow(buy, Act_BuyFinancial.class);
		assertEquals("9,800.00", text(done, R.id.amountofbuy));
		assertTrue(buy.isFinishing());

		Platform p = StubServer.state();
		assertEquals("sold", sold.state);
		// 100000.00 less the 9800.00 price.
		assertEquals(new BigDecimal("90200.00"), p.user("demo").balamount);
		assertEquals(seller.add(new BigDecimal("9751.00")), p.user("zhanglan").balamount); // price less the 49.00 fee
		// The buyer's new holding is the last one the platform appended to its list.
		Platform.Holding bought = p.holdings.get(p.holdings.size() - 1);
		assertEquals(p.user("demo").id, bought.userId);
		assertEquals(4, bought.loanId);
	}

	@Test
	public void buyWithoutTheBalanceAsksForItAndSeesTheTopUp() throws Exception {
		Platform p = StubServer.state();
		// A 5000.00 balance against a 12000000.00 price leaves the buyer short.
		p.user("demo").balamount = new BigDecimal("5000.00");
		selling().soldprice = new BigDecimal("12000000.00"); // sent in plain digits, not "1.2E7"
		Act_ZhaiQuanDetial detail = detail(login("demo", "123456"));
		CheckNetWorkUtil.isNotConnetion = true; // the balance request fails as the page opens
		click(detail, R.id.btn_qianggou);
		Act_Buy_Creditor buy = follow(detail, Act_Buy_Creditor.class);
		CheckNetWorkUtil.isNotConnetion = false;
		((android.widget.CheckBox) buy.findViewById(R.id.confimXieyi)).setChecked(true);
		click(buy, R.id.confim); // asks for the balance again
		settle();
		// With the balance now known, confirming shows the shortfall dialog instead of the
		// depository page.
		click(buy, R.id.confim);
		assertTrue(dialogText().contains(buy.getString(R.string.balanceif)));
		button(ShadowDialog.getLatestDialog(), "充值").performClick();
		Intent topUp = shadowOf(buy).getNextStartedActivity();
		// The balance is raised on the platform before the top-up screen reports back, so the
		// reload finds 20000000.00.
		p.recharge(p.user("demo"), new BigDecimal("20000000.00"));
		// A RESULT_OK from the top-up screen makes the buy screen ask for the balance again;
		// settle waits for that reply.
		shadowOf(buy).receiveResult(topUp, android.app.Activity.RESULT_OK, null);
		settle();
		click(buy, R.id.confim);
		String url = follow(buy, TopUpTiXian_WebActivity.class).getIntent().getStringExtra("url");
		assertTrue(url, url.contains("&transAmt=12000000&"));
	}

	@Test
	public void buyFromTheTransferPageTheHostOpens() throws Exception {
		login("demo", "123456");
		HashMap<String, String> debt = new HashMap<String, String>();
		// The transfer page needs only the debt's id, passed inside the debt_detial map.
		debt.put("debtid", String.valueOf(selling().id));
		TransferRightNowActivity page = start(TransferRightNowActivity.class, new Intent().putExtra("debt_detial", debt));
		WebView webView = (WebView) page.findViewById(R.id.wv_transfer_rightnow);
		// The address the page loaded is answered with success. The returned URL is then passed to
		// onPageStarted as if the web view had gone there, which is how the page sees the outcome.
		String result = answer(shadowOf(webView).getLastLoadedUrl(), true);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, result, null);
		assertEquals("认购成功", ShadowToast.getTextOfLatestToast());
		// A successful purchase finishes the page with result code 100.
		assertEquals(100, shadowOf(page).getResultCode());
		assertEquals("sold", selling(4).state);
	}

	@Test
	public void myDebtsShowTransferableOnSaleAndSold() throws Exception {
		Act_MyCreditor mine = myDebts(login("zhanglan", "123456"));
		ListView transferable = page(mine, 0);
		assertEquals(1, rows(transferable).getCount()); // the loan-3 debt; the loan-4 one is on sale
		assertEquals("凤凰99-寰宇科技经营贷003", text(row(transferable, 0), R.id.name_item_mycreditor));
		assertEquals("10.80%", text(row(transferable, 0), R.id.nianlilv_item_mycreditor));
		assertEquals(1, rows(page(mine, 1)).getCount());

		Platform p = StubServer.state();
		// Sold directly on the platform, as if another buyer took it, so the sold tab has
		// something to list.
		p.buyDebt(p.user("demo"), String.valueOf(selling().id), null);
		ListView sold = page(mine, 2);
		assertEquals(1, rows(sold).getCount());
		assertEquals(LOAN4, text(row(sold, 0), R.id.name_item_mycreditor_maked));
		assertEquals("9,800.00", text(row(sold, 0), R.id.zhuanrang_item_mycreditor_maked));
		// 200.00 is the 2.00% discount on the 10000.00 value.
		assertEquals("200.00", text(row(sold, 0), R.id.zherang_item_mycreditor_maked));
		assertTrue(text(row(sold, 0), R.id.time_item_mycreditor_maked).length() > 0);
	}

	@Test
	public void putADebtUpForTransfer() throws Exception {
		TabHostActivity main = login("demo", "123456");
		Act_MyCreditor mine = myDebts(main);
		ListView transferable = page(mine, 0);
		// The title button puts the list in edit mode, in which each row's txtOrBtn opens the sell
		// screen.
		click(mine, R.id.btn_title_right);
		row(transferable, 0).findViewById(R.id.txtOrBtn).performClick();
		Act_MakeOverCreditor sell = follow(mine, Act_MakeOverCreditor.class);
		settle();
		((SeekBar) sell.findViewById(R.id.zheranglv)).setProgress(350);
		// The bar counts hundredths of a percent: progress 350 is 3.50%.
		assertEquals("3.50%", text(sell, R.id.txt_seekbar));
		// The price and discount as the screen shows them, to compare later with what the platform
		// stored.
		String price = text(sell, R.id.zhuanrangjiage), discount = text(sell, R.id.zherangjine);
		click(sell, R.id.config_makeOver);
		waitUntil(() -> dialogText().contains("申请转让成功"));
		button(ShadowDialog.getLatestDialog(), "确定").performClick();
		// The sell screen's result goes back to my debts, which reloads and leaves edit mode.
		deliver(sell, mine);
		settle();
		assertEquals(0, rows(transferable).getCount());
		assertTrue(mine.findViewById(R.id.pager).isEnabled() && mine.findViewById(R.id.tabs).isEnabled()); // edit mode left

		Platform.Holding h = selling(3);
		// compareTo ignores scale, so 3.5 and 3.50 both match.
		assertEquals(0, new BigDecimal("3.50").compareTo(h.discount));
		assertEquals(price, String.format("%,.2f", h.soldprice));
		assertEquals(discount, String.format("%,.2f", h.cheapPrice));
		assertEquals(1, rows(page(mine, 1)).getCount());
		assertEquals(2, rows(market(main)).getCount()); // beside zhanglan's
	}

	@Test
	public void withdrawATransfer() throws Exception {
		Platform.Holding h = selling();
		TabHostActivity main = login("zhanglan", "123456");
		Act_MyCreditor mine = myDebts(main);
		ListView onSale = page(mine, 1);
		assertEquals("9,800.00", text(row(onSale, 0), R.id.zhuanrang_item_mycreditor_making));
		assertEquals("200.00", text(row(onSale, 0), R.id.zherang_item_mycreditor_making));
		row(onSale, 0).findViewById(R.id.chexiaoZR).performClick();
		button(ShadowDialog.getLatestDialog(), "确定").performClick();
		waitUntil(() -> rows(onSale).getCount() == 0);
		assertEquals("hold", h.state);
		assertEquals(2, rows(page(mine, 0)).getCount());
		assertEquals(0, rows(market(main)).getCount());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void feeIsTheRateOfThePriceKeptBetweenFloorAndCap() throws Exception {
		login("demo", "123456");
		Platform.Holding h = StubServer.state().holdings.get(0); // demo's loan-3 debt, transferable
		assertEquals(StubServer.state().user("demo").id, h.userId);
		// value 300.00 at 1%: price 297.00, 0.50% of it 1.49 -> floor 2.00; value 40000.00: 198.00 -> cap 100.00;
		// value 404.04: price 400.00, fee 2.00 exactly the floor
		for (String[] c : new String[][] { { "300.00", "297.00", "3.00", "2.00" }, { "40000.00", "39,600.00", "400.00", "100.00" },
				{ "404.04", "400.00", "4.04", "2.00" } }) {
			// Reset each round, because the previous round put the holding on sale.
			h.state = "hold";
			// The row's value is added to recvP, so the value the sell screen works from is c[0].
			h.principal = h.recvP.add(new BigDecimal(c[0]));
			// Each round opens a fresh sell screen with a 0.50 fee rate.
			Act_MakeOverCreditor sell = start(Act_MakeOverCreditor.class,
					new Intent().putExtra("debtid", String.valueOf(h.id)).putExtra("postion", 0).putExtra("fee", "0.50"));
			settle();
			// The 0.50 rate is shown trimmed to 0.5%.
			assertEquals("转让费率为0.5%", text(sell, R.id.txt4));
			((SeekBar) sell.findViewById(R.id.zheranglv)).setProgress(100);
			// Progress 100 is a 1.00% discount.
			assertEquals(c[1], text(sell, R.id.zhuanrangjiage));
			assertEquals(c[2], text(sell, R.id.zherangjine));
			assertEquals(c[3], text(sell, R.id.zhuanrangfeiyong));
			click(sell, R.id.config_makeOver);
			// Waits until the platform records the sale before comparing its stored price,
			// discount and fee with the screen.
			waitUntil(() -> "selling".equals(h.state));
			assertEquals(c[1], String.format("%,.2f", h.soldprice));
			assertEquals(c[2], String.format("%,.2f", h.cheapPrice));
			assertEquals(c[3], String.format("%,.2f", h.fee));
		}
	}

	@Test
	public void ownDebtIsNotOfferedForPurchase() throws Exception {
		Platform.Holding h = selling();
		Act_ZhaiQuanDetial detail = detail(login("zhanglan", "123456"));
		click(detail, R.id.btn_qianggou);
		assertTrue(dialogText().contains("该债权已属于您，请选择其他债权"));
		// The own-debt notice stops the flow: no buy screen was started.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("selling", h.state);
	}

	// ------------------------------------------------------------------ helpers

	/** Another debt like the given one, in that state, under a new id. */
	private static Platform.Holding copy(Platform.Holding from, String state, int id) throws Exception {
		Platform.Holding h = new Platform.Holding();
		// A shallow copy: every public field is set from the source, so any object-valued field is
		// shared with it.
		for (java.lang.reflect.Field f : Platform.Holding.class.getFields())
			f.set(h, f.get(from));
		h.id = id;
		h.state = state;
		return h;
	}

	private static PullToRefreshListView pull(Fragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.lv_product);
	}


	private static Platform.Holding selling() {
		return selling(4);
	}

	/**
	 * Returns the first holding on that loan that is on sale or already sold. Sold counts so that
	 * lookups after a purchase still find it. Throws if there is none.
	 */
	private static Platform.Holding selling(int loan) {
		Platform p = StubServer.state();
		for (Platform.Holding h : p.holdings)
			if (h.loanId == loan && ("selling".equals(h.state) || "sold".equals(h.state)))
				return h;
		throw new AssertionError("no debt on loan " + loan);
	}

	/** The invest tab, then its third page "债权转让"; returns the market's list once filled. */
	private static ListView market(TabHostActivity main) throws Exception {
		tab(main, 1);
		Fragment invest = main.getSupportFragmentManager().findFragmentByTag("理财");
		tab(invest.getView(), 2);
		Fragment market = fragment(invest.getChildFragmentManager().getFragments(), Fragment_invest_child3.class);
		ListView list = list(market);
		// The wait also ends when the noLog view shows, so an empty market does not hang it.
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() > 0 || market.getView().findViewById(R.id.noLog).getVisibility() == View.VISIBLE);
		return list;
	}

	private static Act_ZhaiQuanDetial detail(TabHostActivity main) throws Exception {
		ListView list = market(main);
		// The position is the header count, because in a list with headers that is where the first
		// data row sits.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Act_ZhaiQuanDetial detail = follow(main, Act_ZhaiQuanDetial.class);
		waitUntil(() -> text(detail, R.id.name_zqdetial).length() > 0);
		return detail;
	}

	private static Act_MyCreditor myDebts(TabHostActivity main) throws Exception {
		tab(main, 2);
		Fragment account = main.getSupportFragmentManager().findFragmentByTag("账户");
		// The account tab's debt-transfer entry opens my debts.
		account.getView().findViewById(R.id.zhaiquanZR).performClick();
		Act_MyCreditor mine = follow(main, Act_MyCreditor.class);
		settle();
		return mine;
	}

	/** Taps a tab of the pager strip and returns that page's list once its reply has come. */
	private static ListView page(Act_MyCreditor mine, int index) throws Exception {
		tab(mine.getWindow().getDecorView(), index);
		// Tab index 0, 1 and 2 pick the transferable, on-sale and sold page fragments.
		ListView list = list(fragment(mine.getSupportFragmentManager().getFragments(),
				new Class<?>[] { Fragment_MyCreditor_child1.class, Fragment_MyCreditor_child2.class, Fragment_MyCreditor_child3.class }[index]));
		settle();
		return list;
	}

	private static Fragment fragment(List<Fragment> fragments, Class<?> type) {
		// Returns the first fragment of that type and throws if none is attached.
		for (Fragment f : fragments)
			if (type.isInstance(f))
				return f;
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void tab(View root, int index) throws Exception {
		// The strip's first child holds the tab views in order, so index picks a tab directly.
		ViewGroup strip = (ViewGroup) root.findViewById(R.id.tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
		// the pager scrolls to the page on its frames (computeScroll), which nothing draws here
		ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
		// Ten rounds of 100 ms give the pager's scroll a full second to land before settling.
		for (int i = 0; i < 10; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			pager.computeScroll();
		}
		settle();
	}
}

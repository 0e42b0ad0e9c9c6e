/*
 * Runs the launcher screen against the stub server's seed data. It checks the four
 * recommended-loan rows on the home tab, switching tabs, and that the account tab sends a
 * logged-out user to login. It also checks that the home list is rebuilt for a recreated screen,
 * and that the banner's timed paging stops once the screen is destroyed. The last test shows a
 * stored login the server no longer accepts still lets the loans load, with the logged-out panel
 * shown.
 */
package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.ui.Act_ProductDetial;
import com.torbevan.bgy.ui.TabHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start job: the launcher's home tab shows the server's recommended loans, and the tabs switch. */
public class StartTest extends JobSupport {

	@Test
	public void homeShowsRecommendedLoansAndTabsSwitch() throws Exception {
		TabHostActivity main = start(TabHostActivity.class, null);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.lv_home_index);
		// The seed has four recommended loans, so the list is ready once four rows exist.
		waitUntil(() -> rows.getChildCount() == 4);
		// the seed's first recommended loan: 新手专享, 12.00%, 30天, 38000.00 left, open (300)
		assertEquals("新手专享", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
		assertEquals("30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_termcount)).getText().toString());
		assertEquals("天", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_dayOrMonth)).getText().toString());
		// 38000.00 is shown with a thousands separator, as 38,000.00.
		assertEquals("剩余38,000.00元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_biddingamount)).getText().toString());
		assertEquals("立即投资", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_invest)).getText().toString());
		// Row 1 is a month-term loan, so its unit reads 个月 instead of 天.
		assertEquals("个月", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_dayOrMonth)).getText().toString());
		assertEquals("还款中", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_invest)).getText().toString());

		rows.getChildAt(0).performClick();
		// The row's loan id reaches the detail screen as the string "1".
		assertEquals("1", follow(main, Act_ProductDetial.class).getIntent().getStringExtra("investId"));

		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		tabs.getTabWidget().getChildAt(1).performClick();
		settle();
		assertEquals(1, tabs.getCurrentTab());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("理财").isVisible());
		tabs.getTabWidget().getChildAt(3).performClick();
		settle();
		assertEquals(3, tabs.getCurrentTab());
		// the account tab asks for login first
		tabs.getTabWidget().getChildAt(2).performClick();
		// While logged out, tapping the account tab leaves tab 3 current and opens the login
		// screen instead.
		assertEquals(3, tabs.getCurrentTab());
		follow(main, com.torbevan.bgy.ui.Activity_login.class);
		tabs.getTabWidget().getChildAt(0).performClick();
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void homeIsBuiltAnewForARecreatedScreenAndItsBannerStopsWithTheScreen() throws Exception {
		ActivityController<TabHostActivity> controller = Robolectric.buildActivity(TabHostActivity.class).setup();
		waitUntil(() -> ((LinearLayout) controller.get().findViewById(R.id.lv_home_index)).getChildCount() == 4);
		controller.recreate(); // e.g. the phone is turned
		TabHostActivity main = controller.get();
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.lv_home_index);
		waitUntil(() -> rows.getChildCount() == 4);
		// The rows' context is the new activity, so the list was built for the recreated screen,
		// not carried over from the old one.
		assertSame(main, rows.getContext());

		// the banner turns its pages every 3 s while shown, and stops once its screen is closed
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
		waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		int at = banner.getCurrentItem();
		// 3100 ms is just over one 3 s period, so the banner moves one page; the modulo covers the
		// wrap from page 2 back to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals((at + 1) % 3, banner.getCurrentItem());
		controller.pause().stop().destroy();
		at = banner.getCurrentItem();
		// 6100 ms spans two periods; an unchanged page shows the timer stopped with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
		assertEquals(at, banner.getCurrentItem());
	}

	@Test
	public void storedLoginThatNoLongerWorksStillShowsTheLoansLoggedOut() throws Exception {
		// The stored password "changed1" does not match demo's 123456, so the automatic login
		// fails.
		LockPatternService.saveLoginState(org.robolectric.RuntimeEnvironment.getApplication(), true);
		LockPatternService.savePhoneNumber(org.robolectric.RuntimeEnvironment.getApplication(), "13800000001");
		LockPatternService.saveUserPassword(org.robolectric.RuntimeEnvironment.getApplication(), "changed1");
		TabHostActivity main = start(TabHostActivity.class, null);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.lv_home_index);
		waitUntil(() -> rows.getChildCount() == 4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notLongin).getVisibility());
	}
}

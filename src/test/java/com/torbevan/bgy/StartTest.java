package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.bgy.ui.Act_ProductDetial;
import com.torbevan.bgy.ui.TabHostActivity;

import org.junit.Test;

/** The start job: the launcher's home tab shows the server's recommended loans, and the tabs switch. */
public class StartTest extends JobSupport {

	@Test
	public void homeShowsRecommendedLoansAndTabsSwitch() throws Exception {
		TabHostActivity main = start(TabHostActivity.class, null);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.lv_home_index);
		waitUntil(() -> rows.getChildCount() == 4);
		// the seed's first recommended loan: 新手专享, 12.00%, 30天, 38000.00 left, open (300)
		assertEquals("新手专享", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
		assertEquals("30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_termcount)).getText().toString());
		assertEquals("天", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_dayOrMonth)).getText().toString());
		assertEquals("剩余38,000.00元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_biddingamount)).getText().toString());
		assertEquals("立即投资", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_invest)).getText().toString());
		assertEquals("个月", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_dayOrMonth)).getText().toString());
		assertEquals("还款中", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_invest)).getText().toString());

		rows.getChildAt(0).performClick();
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
		assertEquals(3, tabs.getCurrentTab());
		follow(main, com.torbevan.bgy.ui.Activity_login.class);
		tabs.getTabWidget().getChildAt(0).performClick();
		assertEquals(0, tabs.getCurrentTab());
	}
}

package com.torbevan.bgy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.CheckNetWorkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * What every job test does as the user and as the host: runs the stub server from its seed data,
 * starts screens as the app starts them, types, clicks, waits for the replies, and plays the
 * browser for the payment depository pages (a WebView loads nothing under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class JobSupport {

	@Before
	public void freshServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Lets the requests still under way end here, so that no reply reaches the next test's app. */
	@After
	public void drainRequests() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		settle();
	}

	/** Runs the main looper until the condition holds (replies arrive on AsyncTask threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not reached");
	}

	/** Lets the pending requests finish and their replies be handled. */
	public static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one asked for last, with the intent it gave. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		return (T) Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user's pull: a finger down on the top of the list, drawn down well past the header, and lifted. */
	public static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 6; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 10 + 50 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, 310, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user scrolls the list to its end (laid out tall enough to show every row) and it comes to rest: the next page loads. */
	public static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The same for the list inside a pull-to-refresh list. */
	public static void scrollToEnd(ListView list) {
		scrollToEnd(pullOf(list));
	}

	private static PullToRefreshListView pullOf(ListView list) {
		View pull = list;
		while (!(pull instanceof PullToRefreshListView))
			pull = (View) pull.getParent();
		return (PullToRefreshListView) pull;
	}

	/** Offline, the next page that the end of the list asks for fails; back online, the end asks for a page again. */
	public static void nextPageFailsThenIsAskedAgain(PullToRefreshListView pull) throws Exception {
		CheckNetWorkUtil.isNotConnetion = true;
		scrollToEnd(pull);
		settle();
		CheckNetWorkUtil.isNotConnetion = false;
		scrollToEnd(pull);
	}

	public static void nextPageFailsThenIsAskedAgain(ListView list) throws Exception {
		nextPageFailsThenIsAskedAgain(pullOf(list));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Hands the result the finished screen set to the screen that started it for a result. */
	public static void deliver(Activity finished, Activity caller) throws Exception {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	public static FragmentTabHost tabs(TabHostActivity main) {
		return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
	}

	/** Taps a tab of the launcher and lets its page load. */
	public static TabHostActivity tab(TabHostActivity main, int index) throws Exception {
		tabs(main).getTabWidget().getChildAt(index).performClick();
		settle();
		return main;
	}

	/** The message of the notice shown last (MyDialogUtil's notices), or null. */
	public static String notice() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** The texts the dialog shown last shows, joined. */
	public static String dialogText() {
		StringBuilder b = new StringBuilder();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), b);
		}
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** The dialog's button with that label. */
	public static View button(Dialog dialog, String label) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button && label.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** The list's own rows (the pull-to-refresh header and footer aside). */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row as the list draws it (its adapter's view, with the row's click listeners). */
	public static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** The pull-to-refresh list of a page. */
	public static ListView list(Fragment page) {
		return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_product)).getRefreshableView();
	}

	public static boolean loggedIn() {
		return ZKBCApplication.getInstance().isHasLogin();
	}

	/** From the launcher: the account tab asks for login; the login screen logs the user in. */
	public static TabHostActivity login(String name, String password) throws Exception {
		TabHostActivity main = start(TabHostActivity.class, null);
		tabs(main).getTabWidget().getChildAt(2).performClick();
		Activity_login login = follow(main, Activity_login.class);
		type(login, R.id.et_username, name);
		type(login, R.id.et_pass, password);
		click(login, R.id.btnLogin);
		waitUntil(() -> loggedIn());
		settle();
		return main;
	}

	/**
	 * Plays the browser on the depository page the WebView loaded: opens it, follows its confirm
	 * link (or its cancel link) and hands the p2p:// address it ends at to the screen's client.
	 */
	public static String depository(WebView webView, boolean confirm) throws Exception {
		String location = answer(shadowOf(webView).getLastLoadedUrl(), confirm);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
		settle();
		return location;
	}

	/** Opens the depository page at url, follows its confirm (or cancel) link; returns where that redirects. */
	public static String answer(String url, boolean confirm) throws Exception {
		String page = new String(fetch(url, null), "UTF-8");
		Matcher link = Pattern.compile("<a id=\"" + (confirm ? "confirm" : "cancel") + "\" href=\"([^\"]+)\"").matcher(page);
		if (!link.find()) {
			throw new AssertionError("no " + (confirm ? "confirm" : "cancel") + " link in " + page);
		}
		String[] location = new String[1];
		fetch(link.group(1).replace("&amp;", "&"), location);
		return location[0];
	}

	/** GET without following redirects; the Location header goes to location[0]. */
	public static byte[] fetch(String url, String[] location) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		if (location != null) {
			location[0] = connection.getHeaderField("Location");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			byte[] buffer = new byte[8192];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		return out.toByteArray();
	}
}

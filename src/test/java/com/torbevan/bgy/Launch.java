/*
 * Starts the stub server, brings the launcher activity through setup, then pumps the paused main
 * looper for about five seconds so that replies from background requests reach the screen. It then
 * prints every visible, non-blank text in the window and draws the decor view into a PNG file.
 * Native graphics mode makes the drawing produce real pixels, and the qualifiers fix the screen
 * size that the layout and the bitmap take.
 */
package com.torbevan.bgy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbevan.bgy.ui.TabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: runs the stub server, lets Robolectric create the application and opens the
 * launcher activity, prints what the screen shows and saves target/launch.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h720dp")
public class Launch {

	@Test
	public void start() throws Exception {
		StubServer.start();
		ActivityController<TabHostActivity> controller = Robolectric.buildActivity(TabHostActivity.class).setup();
		TabHostActivity activity = controller.get();
		View decor = activity.getWindow().getDecorView();
		// Fifty rounds of a 100 ms sleep followed by idle() give the requests on other threads
		// about 5 s to answer. In PAUSED looper mode, work posted to the main thread runs only
		// when idle() is called.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Handles what was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.println(texts);
		// Takes the decor view's laid-out size. createBitmap throws on a zero width or height, so
		// the view must already be laid out at this point.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth-first. A view that is not VISIBLE ends the walk for its whole subtree,
	 * so texts inside a hidden parent are never printed. Each text is trimmed, blank texts are
	 * dropped, and each remaining one goes on its own line.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}

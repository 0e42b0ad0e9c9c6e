package com.torbevan.bgy;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run, as on a device: Robolectric's default TabHost shadow
 * adds no indicator views to the TabWidget, which TabHostActivity styles and listens on.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The framework's own TabSpec, so that setIndicator reaches the real TabHost. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

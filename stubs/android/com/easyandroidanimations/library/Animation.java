// Small replacement of the Easy Android Animations base class: an animation of one view that can be started.
package com.easyandroidanimations.library;

import android.view.View;

public abstract class Animation {

	public static final long DURATION_DEFAULT = 500;

	protected View view;

	public abstract void animate();
}

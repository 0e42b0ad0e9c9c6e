// Small replacement of Easy Android Animations' FadeOutAnimation: fades the view out with ViewPropertyAnimator, restores alpha 1 and then calls the listener on the UI thread.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeOutAnimation extends Animation {

	private AnimationListener listener;

	public FadeOutAnimation(View view) {
		this.view = view;
	}

	public FadeOutAnimation setListener(AnimationListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void animate() {
		if (view.getVisibility() != View.VISIBLE) {
			// 不可见的 View 无需渐隐，直接结束
			finish();
			return;
		}
		view.animate().alpha(0f).setDuration(DURATION_DEFAULT).withEndAction(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	private void finish() {
		view.setAlpha(1f);
		if (listener != null) {
			listener.onAnimationEnd(this);
		}
	}
}

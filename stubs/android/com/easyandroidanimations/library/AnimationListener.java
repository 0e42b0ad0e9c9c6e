// Small replacement of the Easy Android Animations listener: called once an animation has finished.
package com.easyandroidanimations.library;

public interface AnimationListener {
	void onAnimationEnd(Animation animation);
}

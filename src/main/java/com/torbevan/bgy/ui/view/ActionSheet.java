/*
 * Builder puts titles and flags into an argument Bundle, instantiates the fragment, and show adds
 * it in a back-stack transaction. onCreateView builds the sheet in code (a dimmed background plus
 * a bottom panel of option buttons and a cancel button) and attaches it to the activity's decor
 * view, so it covers the whole window. onDestroyView removes the sheet and reports the dismissal.
 * Clicks are told apart by view id: 100 for cancel, 101 upward for options, 10 for the background.
 * mDismissed stops show and dismiss from running twice, and isCancel records whether an option was
 * chosen.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbevan.bgy.R;

/**
 * 仿iOS的底部选择菜单：半透明遮罩上从底部弹出若干选项按钮和一个取消按钮，
 * 点击选项回调onOtherButtonClick(下标从0开始)，关闭时回调onDismiss。
 * 外观取自当前主题的ActionSheet属性（调用者先setTheme(R.style.ActionSheetStyleIOS7)）。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	/**
	 * Option buttons take ids from CANCEL_BUTTON_ID + 1 upward, so an option's index is its id
	 * minus 101.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BG_VIEW_ID = 10;

	/**
	 * Starts true so the first show passes. It flips on each show and dismiss.
	 */
	private boolean mDismissed = true;
	private ActionSheetListener mListener;
	private View mView;
	private ViewGroup mGroup;
	/**
	 * Stays true unless an option button is clicked, and is passed to onDismiss.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		// The back-stack entry lets dismiss remove the fragment through popBackStack and lets the
		// back key close it. commitAllowingStateLoss avoids the exception plain commit throws once
		// state has been saved.
		manager.beginTransaction().add(this, tag).addToBackStack(null).commitAllowingStateLoss();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// 弹出show时加入回退栈的事务，即移除本Fragment
			fm.popBackStack();
		}
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = createView();
		// 盖在整个窗口上
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		// The sheet is not the fragment's own view; Fragment's default result is returned instead.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (mGroup != null && mView != null) {
			mGroup.removeView(mView);
		}
		super.onDestroyView();
		// Fires after the sheet is removed, on any path that destroys the view, including the back
		// key; in that case isCancel is still true.
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	private View createView() {
		Context context = getActivity();
		Attributes attrs = readAttribute(context);

		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		View bg = new View(context);
		bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// 136 out of 255 alpha gives a black dim of about 53%.
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		bg.setId(BG_VIEW_ID);
		// Background taps go to onClick, where the cancel-on-outside flag decides their effect.
		bg.setOnClickListener(this);

		LinearLayout panel = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Gravity BOTTOM pins the panel to the bottom edge of the full-screen frame.
		params.gravity = Gravity.BOTTOM;
		panel.setLayoutParams(params);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(attrs.background);
		panel.setPadding(attrs.padding, attrs.padding, attrs.padding, attrs.padding);

		// null when setOtherButtonTitles was never called; then only the cancel button appears.
		String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				Button bt = new Button(context);
				bt.setId(CANCEL_BUTTON_ID + i + 1);
				bt.setOnClickListener(this);
				bt.setBackgroundDrawable(attrs.getOtherButtonBg(titles, i));
				bt.setText(titles[i]);
				bt.setTextColor(attrs.otherButtonTextColor);
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.actionSheetTextSize);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The spacing goes only between option buttons, not above the first one.
				if (i > 0) {
					lp.topMargin = attrs.otherButtonSpacing;
				}
				panel.addView(bt, lp);
			}
		}
		Button bt = new Button(context);
		bt.getPaint().setFakeBoldText(true);
		bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.actionSheetTextSize);
		bt.setId(CANCEL_BUTTON_ID);
		bt.setBackgroundDrawable(attrs.cancelButtonBackground);
		bt.setText(getArguments().getString(ARG_CANCEL_BUTTON_TITLE));
		bt.setTextColor(attrs.cancelButtonTextColor);
		bt.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Separates the cancel button from the options.
		lp.topMargin = attrs.cancelButtonMarginTop;
		panel.addView(bt, lp);

		// The background is added first, so it is drawn beneath the panel.
		parent.addView(bg);
		parent.addView(panel);
		return parent;
	}

	/**
	 * 从主题读取外观；主题里没有的用默认值
	 */
	private Attributes readAttribute(Context context) {
		// Defaults come from the Attributes constructor, and theme values override them.
		Attributes attrs = new Attributes(context);
		// With a null AttributeSet, values come only from the theme's actionSheetStyle attribute.
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
				R.attr.actionSheetStyle, 0);
		Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
		// A missing drawable keeps the default instead of being replaced with null.
		if (background != null) {
			attrs.background = background;
		}
		Drawable cancelButtonBackground = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
		if (cancelButtonBackground != null) {
			attrs.cancelButtonBackground = cancelButtonBackground;
		}
		// These four have no default here; getOtherButtonBg falls back to white when one is null.
		attrs.otherButtonTopBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
		attrs.otherButtonMiddleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
		attrs.otherButtonBottomBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
		attrs.otherButtonSingleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
		attrs.cancelButtonTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor,
				attrs.cancelButtonTextColor);
		attrs.otherButtonTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor,
				attrs.otherButtonTextColor);
		// getDimension returns float pixels, which are truncated to int.
		attrs.padding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetPadding, attrs.padding);
		attrs.otherButtonSpacing = (int) a.getDimension(R.styleable.ActionSheet_otherButtonSpacing,
				attrs.otherButtonSpacing);
		attrs.cancelButtonMarginTop = (int) a.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop,
				attrs.cancelButtonMarginTop);
		attrs.actionSheetTextSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize,
				(int) attrs.actionSheetTextSize);
		// The TypedArray must be recycled after reading and is not used afterward.
		a.recycle();
		return attrs;
	}

	@Override
	public void onClick(View v) {
		// A tap on the background is ignored unless cancel-on-touch-outside was set.
		if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			return;
		}
		// Any other id is an option button. Example: id 103 gives index 103 - 100 - 1 = 2.
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		}
		// Every accepted click dismisses the sheet, whether it was an option, cancel or the
		// background.
		dismiss();
	}

	/**
	 * 外观属性及默认值
	 */
	private static class Attributes {
		private Context mContext;
		Drawable background = new ColorDrawable(Color.TRANSPARENT);
		Drawable cancelButtonBackground;
		Drawable otherButtonTopBackground;
		Drawable otherButtonMiddleBackground;
		Drawable otherButtonBottomBackground;
		Drawable otherButtonSingleBackground;
		/**
		 * Opaque blue in ARGB, used unless the theme sets a color.
		 */
		int cancelButtonTextColor = 0xFF1E82FF;
		int otherButtonTextColor = 0xFF1E82FF;
		int padding;
		int otherButtonSpacing;
		int cancelButtonMarginTop;
		float actionSheetTextSize;

		Attributes(Context context) {
			mContext = context;
			// Defaults are given in dp and sp. At density 3, padding is 30px, spacing 3px and the
			// top margin 30px.
			float density = context.getResources().getDisplayMetrics().density;
			float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			cancelButtonBackground = new ColorDrawable(Color.WHITE);
			padding = (int) (10 * density);
			otherButtonSpacing = (int) (1 * density);
			cancelButtonMarginTop = (int) (10 * density);
			actionSheetTextSize = 16 * scaledDensity;
		}

		/**
		 * 选项按钮背景：只有一个时用single，否则首个top、末个bottom、其余middle
		 */
		Drawable getOtherButtonBg(String[] titles, int i) {
			Drawable d;
			// A single option uses the single background; otherwise the first option gets top, the
			// last gets bottom and the rest get middle.
			if (titles.length == 1) {
				d = otherButtonSingleBackground;
			} else if (i == 0) {
				d = otherButtonTopBackground;
			} else if (i == titles.length - 1) {
				d = otherButtonBottomBackground;
			} else {
				d = otherButtonMiddleBackground;
			}
			if (d == null) {
				return new ColorDrawable(Color.WHITE);
			}
			// 同一个Drawable不能给多个按钮共用状态
			Drawable.ConstantState state = d.getConstantState();
			// Each button gets its own copy so pressed states aren't shared, and mutate keeps
			// changes to one copy from reaching the others. Without a constant state, the original
			// drawable is returned.
			return state != null ? state.newDrawable(mContext.getResources()).mutate() : d;
		}
	}

	public static class Builder {

		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private String mTag = "actionSheet";
		/**
		 * Defaults to false, so background taps are ignored unless enabled.
		 */
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.mListener = listener;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public ActionSheet show() {
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			// Fragment.instantiate builds the fragment by class name and sets its arguments, so
			// the same arguments are available if the system recreates it.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), bundle);
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, mTag);
			return actionSheet;
		}
	}

	public static interface ActionSheetListener {

		/**
		 * isCancel is false only when an option button closed the sheet.
		 */
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		/**
		 * index is zero-based, in the order the titles were given.
		 */
		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}

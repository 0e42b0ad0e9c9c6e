/*
 * Dialog that inflates one fixed layout and offers chained setters to reveal and fill its title,
 * message, input and custom-content sections and to build its button row. init hides the optional
 * sections, and each setter makes its section visible and returns this, so calls chain before
 * show. show then sizes the window. Setters act on the views directly, so calling one again
 * replaces the earlier text, view or buttons.
 */
package com.torbevan.bgy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.bgy.R;

/**
 * 全应用通用的自定义对话框（布局 custom_dialog_layout）：标题（可带图标）、提示语、
 * 第二种标题加输入框、自定义View和底部一到两个按钮，各部分用withXxx链式设置，未设置的部分不显示。
 * 同一实例可反复设置再show，每次设置覆盖对应部分。
 */
public class CustomDialogBuilder extends Dialog {

	private View mDialogView;
	private View mTopPanel;
	private ImageView mIcon;
	private TextView mTitle;
	private View mTitleDivider;
	private View mContentPanel;
	private TextView mMessage;
	private View mContentPanel2;
	private TextView mTitle2;
	private EditText mEditText;
	private EditText mEditText2;
	private ViewGroup mCustomPanel;
	private View mBottomDivider;
	private LinearLayout mButtonLayout;

	public CustomDialogBuilder(Context context) {
		// Uses the same dialog_untran theme as getInstance.
		this(context, R.style.dialog_untran);
	}

	public CustomDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * 每次返回新的实例（不按Context缓存：调用者会在自己的对话框上再弹提示框）
	 */
	public static CustomDialogBuilder getInstance(Context context) {
		return new CustomDialogBuilder(context, R.style.dialog_untran);
	}

	private void init(Context context) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogView = View.inflate(context, R.layout.custom_dialog_layout, null);
		mTopPanel = mDialogView.findViewById(R.id.topPanel);
		mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mTitleDivider = mDialogView.findViewById(R.id.titleDivider);
		mContentPanel = mDialogView.findViewById(R.id.contentPanel);
		mMessage = (TextView) mDialogView.findViewById(R.id.message);
		mContentPanel2 = mDialogView.findViewById(R.id.contentPanel2);
		mTitle2 = (TextView) mDialogView.findViewById(R.id.alertTitle2);
		mEditText = (EditText) mDialogView.findViewById(R.id.custom_dialog_view_ed);
		mEditText2 = (EditText) mDialogView.findViewById(R.id.custom_dialog_view_ed2);
		mCustomPanel = (ViewGroup) mDialogView.findViewById(R.id.customPanel);
		mBottomDivider = mDialogView.findViewById(R.id.bottomDivider);
		mButtonLayout = (LinearLayout) mDialogView.findViewById(R.id.custom_dialog_btn_layout);

		// 各部分在设置之前不显示
		mTopPanel.setVisibility(View.GONE);
		mIcon.setVisibility(View.GONE);
		mContentPanel.setVisibility(View.GONE);
		mEditText.setVisibility(View.GONE);
		mContentPanel2.setVisibility(View.GONE);
		mCustomPanel.setVisibility(View.GONE);
		// Only six sections start hidden; the title divider, message view, second input and bottom
		// divider keep the layout's own visibility until a setter changes them.
		setContentView(mDialogView);
	}

	public CustomDialogBuilder withTitle(CharSequence title) {
		mTopPanel.setVisibility(View.VISIBLE);
		if (mTitleDivider != null) {
			mTitleDivider.setVisibility(View.VISIBLE);
		}
		mTitle.setText(title);
		return this;
	}

	public CustomDialogBuilder withIcon(int drawableResId) {
		// The icon shares the top panel with the title, so setting only an icon still shows that
		// panel.
		mTopPanel.setVisibility(View.VISIBLE);
		mIcon.setVisibility(View.VISIBLE);
		mIcon.setImageResource(drawableResId);
		return this;
	}

	public CustomDialogBuilder withMessage(CharSequence msg) {
		mContentPanel.setVisibility(View.VISIBLE);
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(msg);
		return this;
	}

	/**
	 * 提示语，textSize单位sp，gravity如Gravity.CENTER
	 */
	public CustomDialogBuilder withMessage(CharSequence msg, float textSize, int gravity) {
		// Delegates first, so the panel and message are visible before size and gravity are
		// applied.
		withMessage(msg);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		mMessage.setGravity(gravity);
		return this;
	}

	/**
	 * 不显示提示语
	 */
	public CustomDialogBuilder withOutMessage() {
		// Hides the whole panel, message included, without clearing its text.
		mContentPanel.setVisibility(View.GONE);
		return this;
	}

	/**
	 * 提示语区域的背景（调用者传入的是drawable资源）
	 */
	public CustomDialogBuilder withMessage2bgColor(int resId) {
		mContentPanel.setBackgroundResource(resId);
		return this;
	}

	/**
	 * 按钮上方分隔线的颜色，如"gray"或"#RRGGBB"
	 */
	public CustomDialogBuilder withBottomDividerColor(String color) {
		mBottomDivider.setVisibility(View.VISIBLE);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		mBottomDivider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	/**
	 * 第二种标题（带输入框的对话框用）
	 */
	public CustomDialogBuilder withTitle2(CharSequence title) {
		mContentPanel2.setVisibility(View.VISIBLE);
		mTitle2.setText(title);
		return this;
	}

	/**
	 * 显示或隐藏第二个输入框，hint为提示文字
	 */
	public CustomDialogBuilder showEditTextInCustomDialog2(boolean show, String hint) {
		// Hiding the second input leaves contentPanel2 visible, because withTitle2 uses the same
		// panel.
		if (show) {
			mContentPanel2.setVisibility(View.VISIBLE);
		}
		mEditText2.setVisibility(show ? View.VISIBLE : View.GONE);
		mEditText2.setHint(hint);
		return this;
	}

	/**
	 * 第二个输入框用作密码框
	 */
	public CustomDialogBuilder isLoginPassword() {
		// Replaces the input type, so any earlier type on the second input is lost.
		mEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return this;
	}

	public CustomDialogBuilder setCustomView(View view, Context context) {
		// The custom panel holds one view at a time. A view still attached to another parent is
		// detached first, because a view can have only one parent.
		mCustomPanel.removeAllViews();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mCustomPanel.addView(view);
		mCustomPanel.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置底部按钮（从左到右），替换之前的按钮
	 */
	public CustomDialogBuilder addCustomDialogButton(CustomDialogButton... buttons) {
		// Each button gets width 0 and weight 1, so two buttons split the row equally; height is
		// 45 dp, for example 90 px at density 2.
		mButtonLayout.removeAllViews();
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				getContext().getResources().getDisplayMetrics());
		for (CustomDialogButton b : buttons) {
			Button button = new Button(getContext());
			button.setText(b.text);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// A null textColor falls back to dark grey #333333.
			button.setTextColor(b.textColor == null ? Color.parseColor("#333333") : Color.parseColor(b.textColor));
			if (b.background != null) {
				button.setBackgroundDrawable(b.background);
			}
			button.setOnClickListener(b.listener);
			mButtonLayout.addView(button, new LinearLayout.LayoutParams(0, height, 1.0f));
		}
		return this;
	}

	public void clearEditText() {
		// Clears both inputs, including any that are hidden.
		mEditText.setText("");
		mEditText2.setText("");
	}

	/**
	 * 第二个输入框的内容
	 */
	public String getEdContent2() {
		return mEditText2.getText().toString();
	}

	@Override
	public void show() {
		super.show();
		// 宽度为屏幕的85%
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// The window is sized after super.show because the dialog is displayed only from that
		// point. On a 1080 px wide screen the dialog is 918 px wide.
		getWindow().setLayout((int) (dm.widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 对话框底部的按钮：文字、文字颜色（null为默认，否则Color.parseColor可解析的串）、背景和点击事件
	 */
	public static class CustomDialogButton {
		/**
		 * These package-private fields are filled through creatCustomButton.
		 */
		String text;
		String textColor;
		Drawable background;
		View.OnClickListener listener;

		public static CustomDialogButton creatCustomButton(String text, String textColor, Drawable background,
				View.OnClickListener listener) {
			CustomDialogButton button = new CustomDialogButton();
			button.text = text;
			button.textColor = textColor;
			button.background = background;
			button.listener = listener;
			return button;
		}
	}
}

/*
 * An EditText subclass for entering amounts; each of its three constructors hands its arguments
 * straight to EditText.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框, 待完成
 */

public class AmountEditText extends EditText {

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmountEditText(Context context) {
        super(context);
    }

    /**
     * Called by TextView on each edit; text is the whole current content, so trim drops spaces at
     * both ends of all of it, e.g. " 12.5 " becomes "12.5".
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        String inputStr = text.toString().trim();
    }
}

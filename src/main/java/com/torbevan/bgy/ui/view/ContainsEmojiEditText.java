/*
 * Strips emoji-like code points from anything typed or pasted into the field. It does this by
 * appending an InputFilter to the filters the EditText already has, and every constructor runs the
 * same setup.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 不能输入表情的输入框（昵称用）：输入或粘贴的内容里的表情字符被去掉
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}

	private void initEditText() {
		InputFilter emojiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// sb stays null until the first emoji is found, so clean input allocates nothing.
				// Once created, sb holds the prefix kept so far and then each later non-emoji code
				// point. Example: a, U+1F600, b gives "a" at the emoji and "ab" at the end.
				StringBuilder sb = null;
				int i = start;
				while (i < end) {
					int cp = Character.codePointAt(source, i);
					int len = Character.charCount(cp);
					if (isEmoji(cp)) {
						if (sb == null) {
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.appendCodePoint(cp);
					}
					// Stepping by charCount keeps a surrogate pair together, so a
					// supplementary-plane emoji is dropped as one unit.
					i += len;
				}
				if (sb == null) {
					return null; // 没有表情，原样接受
				}
				Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
				return sb.toString();
			}
		};
		// Appending keeps any filters set in XML, such as a length limit, and this filter runs
		// after them.
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = emojiFilter;
		setFilters(filters);
	}

	/**
	 * 表情字符：第一补充平面（U+1xxxx）的字符、杂项符号和装饰符号、变体选择符和零宽连接符
	 */
	private static boolean isEmoji(int cp) {
		return (cp >= 0x10000 && cp < 0x20000)
				|| (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF)
				|| (cp >= 0x2190 && cp <= 0x21FF)
				|| (cp >= 0x2300 && cp <= 0x23FF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F)
				|| cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D
				|| cp == 0x00A9 || cp == 0x00AE || cp == 0x2122;
	}
}

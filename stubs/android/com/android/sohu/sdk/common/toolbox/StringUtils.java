// Small replacement of the sohu common toolbox StringUtils: null-safe blank/empty tests (Apache commons-lang semantics).
package com.android.sohu.sdk.common.toolbox;

public class StringUtils {

	/** null、"" 或只含空白字符 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** null 或 ""（空白字符不算空） */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

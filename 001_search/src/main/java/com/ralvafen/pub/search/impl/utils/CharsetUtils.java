package com.ralvafen.pub.search.impl.utils;

/**
 * Character set helpers.
 */
public class CharsetUtils {
	/**
	 * Whether the char is a Chinese, Japanese or Korean character (ideographs, kana, hangul, CJK
	 * symbols and full-width forms).
	 */
	public static boolean isCJKChar(char ch) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| block == Character.UnicodeBlock.HIRAGANA
				|| block == Character.UnicodeBlock.KATAKANA
				|| block == Character.UnicodeBlock.HANGUL_SYLLABLES
				|| block == Character.UnicodeBlock.HANGUL_JAMO
				|| block == Character.UnicodeBlock.BOPOMOFO;
	}
}

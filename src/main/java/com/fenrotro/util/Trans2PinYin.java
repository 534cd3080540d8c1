package com.fenrotro.util;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * Pinyin initials for grouping names by letter.
 */
public class Trans2PinYin {

	/**
	 * Returns the upper-case initial of the first character: the letter itself for a Latin letter,
	 * the pinyin initial for a Chinese character, and "#" for anything else (also for null or "").
	 */
	public static String trans2PinYinOne(String str) {
		if (str == null || str.length() == 0)
			return "#";
		char c = str.charAt(0);
		// Only ASCII letters take this path; full-width letters go on to the pinyin lookup.
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return String.valueOf(Character.toUpperCase(c));
		String[] py = PinyinHelper.convertToPinyinArray(c, PinyinFormat.WITHOUT_TONE);
		if (py.length == 0 || py[0].length() == 0)
			return "#";
		// A character with several readings is grouped by its first one.
		return py[0].substring(0, 1).toUpperCase();
	}
}

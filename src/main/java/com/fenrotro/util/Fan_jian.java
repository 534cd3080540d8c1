package com.fenrotro.util;

import com.github.stuxuhai.jpinyin.ChineseHelper;

/**
 * Traditional to simplified Chinese.
 */
public class Fan_jian {

	/** Returns str with every traditional character replaced by its simplified form. */
	public static String fantojian(String str) {
		// All of the conversion is done by jpinyin; str is passed to it unchanged.
		return ChineseHelper.convertToSimplifiedChinese(str);
	}
}

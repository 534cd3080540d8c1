/*
 * Orders PreSite entries by py: "@" comes first, "#" comes last, and other values use
 * String.compareTo, so for example "A" sorts before "B".
 */
package com.fenrotro.pycomparator;

import com.fenrotro.bean.PreSite;

import java.util.Comparator;

public class PinyinComparatorPreSite implements Comparator<PreSite> {

	@Override
	public int compare(PreSite o1, PreSite o2) {
		if (o1.getPy().equals(o2.getPy())) {
			return 0;
		}
		if (o1.getPy().equals("@") || o2.getPy().equals("#")) {// o1是特殊用字符"@"时正序
			return -1;
		} else if (o1.getPy().equals("#") || o2.getPy().equals("@")) {// o1是特殊用字符"#"时倒序
			return 1;
		} else {
			return o1.getPy().compareTo(o2.getPy());
		}
	}
}

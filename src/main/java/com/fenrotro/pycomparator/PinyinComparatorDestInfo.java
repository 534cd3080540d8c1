/*
 * Sorts DestInfo entries by py string: "@" sorts before every other value, "#" sorts after every
 * other value, and the rest use natural String order.
 */
package com.fenrotro.pycomparator;

import com.fenrotro.db.entity.DestInfo;

import java.util.Comparator;

public class PinyinComparatorDestInfo implements Comparator<DestInfo> {

	@Override
	public int compare(DestInfo o1, DestInfo o2) {
		if (o1.getPy().equals(o2.getPy())) {
			return 0;
		} else if (o1.getPy().equals("@") || o2.getPy().equals("#")) {// o1是特殊用字符"@"时正序
			return -1;
		} else if (o1.getPy().equals("#") || o2.getPy().equals("@")) {// o1是特殊用字符"#"时倒序
			return 1;
		} else {
			return o1.getPy().compareTo(o2.getPy());
		}
	}
}

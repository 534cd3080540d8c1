/*
 * A process-wide singleton holding one free string and a key-to-name map. AppendWebKvs fills the
 * map and Kvs_name reads it. A repeated key overwrites the earlier name, and a missing key prints
 * a message and returns "".
 */
package com.fenrotro.util;

import java.util.HashMap;

public class KDCommonData {
	private KDCommonData() {
		
	}

	private static KDCommonData instance = new KDCommonData();
	private String str_one;

	private HashMap<String, String> hashkvs = new HashMap<>();

	public static KDCommonData getInstance() {
		return instance;
	}

	public String getStr_one() {
		return str_one;
	}

	public void setStr_one(String str_one) {
		this.str_one = str_one;
	}

	public void AppendWebKvs (String key, String name) {
		hashkvs.put(key, name);
	}

	public String Kvs_name(String key) {
		if (hashkvs.containsKey(key)) {
			return hashkvs.get(key);
		} else {
			System.out.println("search:" + key + " not ok:");
		}
		return "";
	}
	
}

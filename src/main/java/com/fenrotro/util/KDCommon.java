/*
 * Helpers for rounding and parsing numbers, Gson deserialization, sorting jettison JSONArray
 * elements by a field, and null-tolerant defaults. The parsing and Gson helpers catch exceptions
 * and return a fallback (0.0, the input, or null) instead of throwing.
 */
package com.fenrotro.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class KDCommon {
	private KDCommon() {
		
	}
	private static KDCommon instance = new KDCommon();
	
	public static KDCommon getInstance() {
		return instance;
	}

	/**
	 * 对double数据进行取整, 四舍五入
	 * @param val
	 * @param newScale
	 * @return
	 */
	public static Double RoundEx(Double val,int newScale){
		try {
			// BigDecimal.valueOf uses the double's shortest string form, so RoundEx(2.345, 2)
			// rounds "2.345" half up to 2.35. A null val throws while unboxing, is caught, and
			// null is returned.
			BigDecimal bd = BigDecimal.valueOf(val);
			bd = bd.setScale(newScale, BigDecimal.ROUND_HALF_UP);
			return bd.doubleValue();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return val;
	}
	
	/**
	 * Escapes backslashes and quotes for a value placed in a single-quoted payload; null stays
	 * null.
	 */
	public static String escapeValue(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first, so the escapes added afterwards are not doubled again;
		// for example a'b becomes a\'b.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}

	public static Double parseDouble(String a) {
		// Null input and text that cannot be parsed both give 0.0, while "1e3" gives 1000.0.
		Double ret = 0.0;
		
		if (a == null) {
			a = "0.0";
		}
		try {
			ret =Double.parseDouble(a);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static <T> T getClassObj(String obj, Class<T> classOfT) {
		try {
			Gson gson = new Gson();  
			// A parse error is printed and gives null.
			return gson.fromJson(obj, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> List<T> getClassObjs(String obj, Type typeOfT) {
		try {
			 Gson gson=new Gson();
			 // typeOfT should describe a List, such as one built with Gson's TypeToken, because
			 // the result is used as List<T>.
			 List<T> user2= gson.fromJson(obj, typeOfT); // 在这里即可转换
			 return user2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public List<JSONObject> arraySortInt(JSONArray ary, final String field, boolean sort)
    {
        List<JSONObject> jsonVals = new ArrayList<JSONObject>();
        for (int i = 0; i < ary.length(); i++) {
            try {
                // Every element must be a JSONObject, since a failed cast is not covered by the
                // JSONException catch.
                jsonVals.add((JSONObject) ary.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(jsonVals, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    String strA =""+a.get(field);
                    String strB =""+b.get(field);
                    // Values are compared as ints, so "9" sorts before "10". A missing field
                    // returns 1, and text that is not numeric throws NumberFormatException out of
                    // the sort.
                    return Integer.valueOf(Integer.parseInt(strA)).compareTo(Integer.parseInt(strB));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 1;
            }
        });
        // With sort true the order is ascending; with false the list is reversed into descending
        // order.
        if (!sort) {
            Collections.reverse(jsonVals);
        }
        return jsonVals;
    }

    
    public List<JSONObject> arraySort(JSONArray ary, final String field, boolean sort)
    {
        List<JSONObject> jsonVals = new ArrayList<JSONObject>();
        for (int i = 0; i < ary.length(); i++) {
            try {
                jsonVals.add((JSONObject) ary.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(jsonVals, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    String strA =""+a.get(field);
                    String strB =""+b.get(field);
                    // This is a string comparison, so "10" sorts before "9".
                    return strA.compareTo(strB);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 1;
            }
        });
        if (!sort) {
            Collections.reverse(jsonVals);
        }
        return jsonVals;
    }
    
	public String getStr(String s){
		return getStr(s,"");
	}
	public String getStr(String valStr, String valStr2){
		// null, the text "null" and "" all give the default, valStr2.
		if (valStr==null||"null".equals(valStr)||"".equals(valStr)) {
			return valStr2;
		} else {
			if ("".equals(valStr)&&!"".equals(valStr2))
				return valStr2;
			else
				return valStr;
		}
	}
	
	public Integer getStr(Integer s){
		return getStr(s,0);
	}
	public Double getDouble(String s){
		// null, "null", "" and text that cannot be parsed all give 0.0.
		if (s==null||"null".equals(s)||"".equals(s)) {
		} else {
			try {
				return Double.parseDouble(s);
			} catch (Exception e) {
			}
		}
		return 0.0;
	}
	public Integer getStr(Integer valStr, Integer valStr2){
		if (valStr==null) {
			return valStr2;
		} else {
			return valStr;
		}
	}
	
}

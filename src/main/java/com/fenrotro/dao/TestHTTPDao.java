/*
 * Exercises the httpinvoke helper and turns a parcel-tracking reply into Bag beans. testSimple
 * posts any JSON to any URL and prints either the reply or the error description. trackbags posts
 * a query, converts each element of the reply's data array into a Bag, and turns the data_kvs
 * array into a key-value map. main runs testSimple once against a fixed endpoint.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.ResultDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class TestHTTPDao extends BaseDao {

	public TestHTTPDao(Context context) {
		super(context);
	}

	/**
	 * On success the data is cast to JSONObject and printed, so any other data type throws
	 * ClassCastException here; on failure only the description is printed.
	 */
	public ResultDesc testSimple(String url, String jsonStr) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(url, jsonStr);
		if (resultDesc.isSuccess()) {
			JSONObject o = (JSONObject) resultDesc.getData();
			System.out.println(o.toString());
		}else{
			System.out.println(resultDesc.getDesc());
		}
	
		return resultDesc;
	}

	public ResultDesc trackbags(String json) {
		resultDesc = new ResultDesc();
		String method = "http://www.parcel-track.example:8080/phoneGTrackBags.action";
		resultDesc = httpinvoke(method, json);

		if (resultDesc.isSuccess()) {
			JSONObject jsonObj = (JSONObject) resultDesc.getData();
			try {

				List<Object> bags = new ArrayList<Object>();
				String data = jsonObj.getString("data");

				for (int i = 0; i < jsonObj.getJSONArray("data").length(); i++) {
					JSONObject t = (JSONObject) jsonObj.getJSONArray("data")
							.get(i);
					String comes_at = t.getString("comes_at");
					// The text "null" is blanked. Anything over 16 characters is then cut to 16,
					// so "yyyy-MM-dd HH:mm:ss" keeps "yyyy-MM-dd HH:mm" and drops the seconds.
					if("null".equals(comes_at)){ comes_at="";}
					if (comes_at.length() > 16)
						comes_at = comes_at.substring(0, 16);
					String id = t.getString("id");
					String k_no = t.getString("k_no");
					String cc = t.getString("cc");
					String cc_status = t.getString("cc_status");
					String goods_type = t.getString("goods_type");
					String traffic_co_name = t.getString("traffic_co_name");
					String weight = t.getString("weight");
					String rem = t.getString("rem");
					String site_id = "";
					String site_name = "";
					// site_id is optional, but when it is present site_name must be too. Otherwise
					// the JSONException sets code "106" and the bag list is never stored.
					if(t.has("site_id")){
						site_id = t.getString("site_id");
						site_name = t.getString("site_name");
					}
				
					Integer up_count = 0;

					if("null".equals(rem)){ rem="";}
					Bag bag = new Bag();
					bag.setId(id);
					bag.setK_no(k_no);
					bag.setCc(cc);
					bag.setCc_status(cc_status);
					bag.setComes_at(comes_at);
					bag.setGoods_type(goods_type);
					bag.setTraffic_co_name(traffic_co_name);
					bag.setWeight(weight);
					bag.setRem(rem);
					bag.setSite_id(site_id);
					bag.setSite_name(site_name);
					bags.add(bag);
				}
				
				Map<String, String> data_kvs = new HashMap<String, String>();
				
				// Each {k, v} pair goes into a HashMap, so a repeated k keeps only its last v. The
				// map is returned as data_three beside the bag list in data.
				for(int i=0;i<jsonObj.getJSONArray("data_kvs").length();i++) {
					JSONObject t=(JSONObject) jsonObj.getJSONArray("data_kvs").get(i);
					String k = t.getString("k");
					String v=t.getString("v");
					data_kvs.put(k, v);
					
				}
				resultDesc.setData(bags);
				resultDesc.setData_three(data_kvs);
			
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	public static void main(String[] args) {
		String method = "http://www.parcel-track.example:8080/pdaGLogon.action";
		TestHTTPDao testDao = new TestHTTPDao(null);
		testDao.testSimple(method, "{'uname'':'01','upwd':'263','kno':263}");
	}

}

/*
 * Fetches the options for placing a shipment and spreads the parsed reply over four slots of one
 * ResultDesc. trackDos sends the channel payload to httpinvoke. On success it fills a DoCoInfo
 * with destinations, courier companies and their fees, then builds separate lists for sites,
 * key/value settings and areas. The data_dest, data_traffic and data_fee arrays are required. The
 * site, kvs and area arrays are read only when present, and each yields an empty list otherwise.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCo;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.bean.WebKv;
import com.fenrotro.db.entity.DestInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunDoCoInfoDao extends BaseDao {
	public JiyunDoCoInfoDao(Context context) {
		super(context);
	}

	/**
	 * trackDos 查询可用快递公司列表
	 * 
	 * @param channel
	 *            请求数据
	 */
	public ResultDesc trackDos(String channel) {
		resultDesc = new ResultDesc();
		String url = "http://api.courier-portal.example:8080/phoneGTrackDos.action";
		// This only writes to the console; the request itself goes through httpinvoke with the
		// same payload.
		System.out.println("url:"+url+"?udata="+channel);
		resultDesc = httpinvoke(url, channel);
		// 成功时解析返回数据
		if (resultDesc.isSuccess()) {
			JSONObject request_obj = (JSONObject) resultDesc.getData();
			try {
				DoCoInfo doCoInfo = new DoCoInfo();
				// 请选择 is a placeholder that the fee loop replaces with the first non-empty dt it
				// meets.
				doCoInfo.setDt("请选择");
				// 可寄目的地列表
				for (int i = 0; i < request_obj.getJSONArray("data_dest").length(); i++) {
					JSONObject jsonObject = (JSONObject) request_obj.getJSONArray("data_dest").get(i);
					String py = jsonObject.getString("py");
					String dest_name = jsonObject.getString("dest_name");
					DestInfo destInfo = new DestInfo();
					destInfo.setPy(py);
					destInfo.setName(dest_name);
					doCoInfo.getLdest().add(destInfo);
				}
				// 可寄快递公司列表
				for (int i = 0; i < request_obj.getJSONArray("data_traffic").length(); i++) {
					JSONObject jsonObject = (JSONObject) request_obj.getJSONArray("data_traffic").get(i);
					String id = jsonObject.getString("id");
					String co_id = jsonObject.getString("co_id");
					String k_no = jsonObject.getString("k_no");
					String code = jsonObject.getString("code");
					String name = jsonObject.getString("name");
					String rem = jsonObject.getString("rem");
					String name_ft = jsonObject.getString("name_ft");
					String w_first = jsonObject.getString("w_first");
					String w_next = jsonObject.getString("w_next");
					TrafficCo trafficCo = new TrafficCo();
					// The bean is added before its setters run. This works because the list holds
					// the same reference that is filled in next.
					doCoInfo.getLco().add(trafficCo);
					trafficCo.setId(id);
					trafficCo.setCo_id(co_id);
					trafficCo.setK_no(k_no);
					trafficCo.setCode(code);
					trafficCo.setName(name);
					trafficCo.setRem(rem);
					trafficCo.setName_ft(name_ft);
					trafficCo.setW_first(w_first);
					trafficCo.setW_next(w_next);
				}
				// 快递公司费用列表
				Double d = 0.0;
				for (int i = 0; i < request_obj.getJSONArray("data_fee").length(); i++) {
					JSONObject jsonObject = (JSONObject) request_obj.getJSONArray("data_fee").get(i);
					String co = jsonObject.getString("co");
					String fee = jsonObject.getString("fee");
					String rem = jsonObject.getString("rem");
					String wt = jsonObject.getString("wt");
					String dt = jsonObject.getString("dt");
					String imgname = jsonObject.getString("imgname");
					imgname = "" + imgname;
					// Once dt has been replaced, this check fails, so later rows never change it.
					// If every row's dt is empty, the placeholder stays.
					if ("请选择".equals(doCoInfo.getDt()) && !"".equals(dt)) {
						doCoInfo.setDt(dt);
					}
					// A literal "null" string or an empty fee both fall back to 0.0, so
					// parseDouble does not throw on them. Any other non-numeric text throws
					// NumberFormatException and ends in code 107.
					if ("null".equals(fee)) {
						fee = "0.0";
					}
					if ("".equals(fee)) {
						fee = "0.0";
					}
					d = Double.parseDouble(fee);
					BigDecimal bd = new BigDecimal(d);
					// The fee is rounded half up to two places through BigDecimal. For example,
					// fee "3.456" becomes 3.46, and "5" becomes 5.0, which setFee stores as the
					// text "5.0".
					d = bd.setScale(2, bd.ROUND_HALF_UP).doubleValue();
					TrafficCoFee trafficCoFee = new TrafficCoFee();
					doCoInfo.getLfee().add(trafficCoFee);
					trafficCoFee.setCo(co);
					trafficCoFee.setFee("" + d);
					trafficCoFee.setRem(rem);
					trafficCoFee.setWt(wt);
					trafficCoFee.setDt(dt);
					// Every fee row starts unselected, with b_sel set to 0.
					trafficCoFee.setB_sel(0);
					trafficCoFee.setImgname(imgname);
				}
				
				
				
				List<Dict> destOrigin = new ArrayList<Dict>();
				// 站点列表
				if (request_obj.has("data_site")) {
					for (int i = 0; i < request_obj.getJSONArray("data_site").length(); i++) {
						JSONObject jsonObject = (JSONObject) request_obj.getJSONArray("data_site").get(i);
						String id = jsonObject.getString("id");
						String name = jsonObject.getString("name");
						Dict dict = new Dict();
						destOrigin.add(dict);
						dict.setId(id);
						dict.setName(name);
					}
				}
				
				List<WebKv> hqlCheckNos = new ArrayList<WebKv>();
				// 键值配置列表
				if (request_obj.has("data_kvs")) {
					for (int i = 0; i < request_obj.getJSONArray("data_kvs").length(); i++) {
						JSONObject jsonObject = (JSONObject) request_obj.getJSONArray("data_kvs").get(i);
						String k = jsonObject.getString("k");
						String v = jsonObject.getString("v");
						WebKv webKv =  new WebKv();
						hqlCheckNos.add(webKv);
						webKv.setK(k);
						webKv.setV(v);
					}
				}
				List<Dict> dictkd = new ArrayList<Dict>();
				// 地区列表，id 取地区名称
				if (request_obj.has("data_area")) {
					for (int i = 0; i < request_obj.getJSONArray("data_area").length(); i++) {
						JSONObject jsonObject = (JSONObject) request_obj.getJSONArray("data_area").get(i);
						// Both id and name come from the area's name field, so for every area id
						// equals name and code is kept separately.
						String id = jsonObject.getString("name");
						
						String code = jsonObject.getString("code");
						
						
						String name = jsonObject.getString("name");
						System.out.println("code = "+code+" 【name】 = "+name);
						
						
						Dict dict = new Dict();
						dictkd.add(dict);
						dict.setId(id);
						dict.setCode(code);
						dict.setName(name);
					}
				}
				// Slot layout: data holds the DoCoInfo, data_two the sites, data_three the
				// key/value list and data_four the areas.
				resultDesc.setData(doCoInfo);
				resultDesc.setData_two(destOrigin);
				resultDesc.setData_three(hqlCheckNos);
				resultDesc.setData_four(dictkd);
				
			} catch (JSONException e) {
				// A missing required array or field gives 106. Other failures, such as a bad fee
				// number or an array item that is not an object, give 107.
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}

		}

		return resultDesc;
	}
}

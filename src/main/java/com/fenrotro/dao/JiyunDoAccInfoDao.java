/*
 * Fetches an account's shipping setup from the server and turns the JSON reply into beans.
 * trackbags builds a DoAccInfo with the default address, the saved addresses and the type names,
 * plus a separate key/value map. trackinfos builds a DoAccInfo with BagDoType beans and a hint
 * text. Both methods send their argument to httpinvoke with a fixed action URL and parse the reply
 * only when the returned ResultDesc reports success.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.BagDoType;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;

import java.util.HashMap;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunDoAccInfoDao extends BaseDao{
	public JiyunDoAccInfoDao(Context context) {
		super(context);
	}
	
	/**
	 * trackbags 查询默认地址、地址列表、物品类型及键值配置
	 * 
	 * @param phone
	 *            请求数据
	 */
	public ResultDesc trackbags(String phone) {
		resultDesc = new ResultDesc();
		String url = "http://api.courier-portal.example:8080/phoneGTrackDoaccs.action";
		// The phone argument is the request payload, and the object httpinvoke returns replaces
		// the fresh ResultDesc. On success, its getData holds the reply as a JSONObject.
		resultDesc = httpinvoke(url, phone);
		// 成功时解析返回数据
		if (resultDesc.isSuccess()) {
			JSONObject request_obj = (JSONObject) resultDesc.getData();
			try {
				DoAccInfo doAccInfo =new DoAccInfo();
				JSONObject jsonObject;
				// data_def, data_addr, data_kjlx and data_kvs are all read with getJSONArray. If
				// any of them is missing, a JSONException is thrown, the code becomes 106 and the
				// parsed beans are never set as data.
				for (int i = 0; i < request_obj.getJSONArray("data_def").length(); i++) {
					jsonObject = (JSONObject) request_obj.getJSONArray("data_def").get(i);
					String phone1 = jsonObject.getString("phone");
					String linkman = jsonObject.getString("linkman");
					String address = jsonObject.getString("address");
					// The address text is passed through JsonRNT.rntDecode before it is stored,
					// here and in the address-list loop.
					address = JsonRNT.getInstance().rntDecode(address);
					String post_code = jsonObject.getString("post_code");
					String nation = jsonObject.getString("nation");
					String city = jsonObject.getString("city");
					String id = jsonObject.getString("id");
					String b_def = jsonObject.getString("b_def");
					// idcard is optional. When the key is absent the address keeps an empty
					// string; otherwise the value is run through KDCommon.getStr.
					String idcard ="";
					if(jsonObject.has("idcard")){
					    String idcard_ = jsonObject.getString("idcard");
					    idcard = KDCommon.getInstance().getStr(idcard_);
					}
					AccAddr accAddr =new AccAddr();
					accAddr.setPhone(phone1);
					accAddr.setLinkman(linkman);
					accAddr.setAddress(address);
					accAddr.setPost_code(post_code);
					accAddr.setNation(nation);
					accAddr.setCity(city);
					accAddr.setId(id);
					accAddr.setB_def(b_def);
					accAddr.setIdcard(idcard);
					// Each entry overwrites the default, so with two data_def entries the second
					// becomes defaddr. An empty array means this method never sets defaddr.
					doAccInfo.setDefaddr(accAddr);
				}
				for (int i = 0; i < request_obj.getJSONArray("data_addr").length(); i++) {
					jsonObject = (JSONObject) request_obj.getJSONArray("data_addr").get(i);
					String phone1 = jsonObject.getString("phone");
					String linkman = jsonObject.getString("linkman");
					String address = jsonObject.getString("address");
					address = JsonRNT.getInstance().rntDecode(address);
					String post_code = jsonObject.getString("post_code");
					String nation = jsonObject.getString("nation");
					String city = jsonObject.getString("city");
					String id = jsonObject.getString("id");
					String b_def = jsonObject.getString("b_def");
					String idcard ="";
					if(jsonObject.has("idcard")){
					    String idcard_ = jsonObject.getString("idcard");
					    idcard = KDCommon.getInstance().getStr(idcard_);
					}
					AccAddr accAddr =new AccAddr();
					accAddr.setPhone(phone1);
					accAddr.setLinkman(linkman);
					accAddr.setAddress(address);
					accAddr.setPost_code(post_code);
					accAddr.setNation(nation);
					accAddr.setCity(city);
					accAddr.setId(id);
					accAddr.setB_def(b_def);
					accAddr.setIdcard(idcard);
					doAccInfo.getLaddr().add(accAddr);
				}
				for (int i = 0; i < request_obj.getJSONArray("data_kjlx").length(); i++) {
					jsonObject = (JSONObject) request_obj.getJSONArray("data_kjlx").get(i);
					String cc_type = jsonObject.getString("cc_type");
					// Only the cc_type string is kept for each entry here, whereas trackinfos
					// wraps it in a BagDoType.
					doAccInfo.getLkjlx().add(cc_type);
					
				}
				HashMap<String, String> map=new HashMap<String, String>();
				for (int i = 0; i < request_obj.getJSONArray("data_kvs").length(); i++) {
					jsonObject = (JSONObject) request_obj.getJSONArray("data_kvs").get(i);
					String k = jsonObject.getString("k");
					String v = jsonObject.getString("v");
					// For duplicate keys the last v wins, because HashMap.put replaces the earlier
					// value.
					map.put(k, v);
				}
				
				// The beans go to data and the key map to data_three, so callers must read two
				// slots of the same ResultDesc.
				resultDesc.setData(doAccInfo);
				resultDesc.setData_three(map);
				
			} catch (JSONException e) {
				// JSON shape errors map to 106. Anything else, such as a ClassCastException when
				// an array item is not an object, maps to 107.
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}

		}
		
		return resultDesc;
	}
	/**
	 * trackinfos 查询物品类型列表及提示信息
	 * 
	 * @param phone
	 *            请求数据
	 */
	public ResultDesc trackinfos(String phone) {
		resultDesc = new ResultDesc();
		String url = "http://api.courier-portal.example:8080/phoneGTrackDoinfos.action";
		resultDesc = httpinvoke(url, phone);
		// 成功时解析返回数据
		if (resultDesc.isSuccess()) {
			JSONObject request_obj = (JSONObject) resultDesc.getData();
			try {
				DoAccInfo doInfo =new DoAccInfo();
				JSONObject jsonObject;
				System.out.println(request_obj.getJSONArray("data_kjlx").toString());
				// The first cc_type becomes the default bag type. An empty data_kjlx therefore
				// leaves no default but still reaches the hint.
				for (int i = 0; i < request_obj.getJSONArray("data_kjlx").length(); i++) {
					jsonObject = (JSONObject) request_obj.getJSONArray("data_kjlx").get(i);
					String cc_type = jsonObject.getString("cc_type");
					BagDoType bagType = new BagDoType();
					bagType.setName(cc_type);
					doInfo.getlBagDoType().add(bagType);
					if(i == 0){
						doInfo.setDefbagdotype(bagType);
					}
				}
				// data_info is read as a plain string. If it is missing, the JSONException comes
				// after the types are collected, and setData is skipped.
				doInfo.setDbfs_hint(request_obj.getString("data_info"));
				resultDesc.setData(doInfo);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}

		}
		
		return resultDesc;
	}
}

/*
 * Sends order insert, list and delete requests and wraps each reply in a ResultDesc. Each method
 * serializes the Order with Gson and nests that string as params inside a ReqJson whose
 * data_digest names the operation. It then serializes the ReqJson again and posts it as the single
 * form field data through HttpClientUtil. The reply's code and success fields decide the outcome,
 * and on success its data field is handed back as text. The three methods differ only in
 * data_digest and the action they post to.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.Order;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Each call replaces the inherited resultDesc and reqJson, so an instance keeps only the latest
 * call's values.
 */
public class OrderDao extends BaseDao{

	public OrderDao(Context context) {
		super(context);
	}
	
	//添加订单
	public ResultDesc insertOrder(Order order){
		resultDesc = new ResultDesc();
		String param = new Gson().toJson(order);
		reqJson = new ReqJson();
		reqJson.setData_digest("insertOrder");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(param);
		
		String reqStr =  new Gson().toJson(reqJson); 
		NameValuePair[] param1 = {new NameValuePair("data", reqStr)}; 
		try{
			String result = HttpClientUtil.post("http://localhost:8080//phone/insertOrder.action", param1, "UTF-8");
			try{
				JSONObject jobj = new JSONObject(result);
				String code=getJson(jobj, "code");
				String bool=getJson(jobj, "success");
				// Data and the success flag are set only when success reads exactly "true". For
				// any other value data stays unset, while code and desc still come from the reply.
				if(bool.equals("true")){
					// getJson yields the data field as a String, so callers receive text and must
					// parse any list or object themselves.
					String jareyData = getJson(jobj,"data");
					resultDesc.setData(jareyData);
					resultDesc.setSuccess(true);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception ex){
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}catch (Exception ex){
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}
	
	//查询订单列表
	public ResultDesc findOrderList(Order order){
		resultDesc = new ResultDesc();
		String param = new Gson().toJson(order);
		reqJson = new ReqJson();
		reqJson.setData_digest("findOrderList");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(param);
		
		String reqStr =  new Gson().toJson(reqJson); 
		NameValuePair[] param1 = {new NameValuePair("data", reqStr)}; 
		try{
			// Only data_digest and the posted action differ from insertOrder, and the reply's data
			// string is returned on success.
			String result = HttpClientUtil.post("http://localhost:8080//phone/findOrderList.action", param1, "UTF-8");
			try{
				JSONObject jobj = new JSONObject(result);
				String code=getJson(jobj, "code");
				String bool=getJson(jobj, "success");
				if(bool.equals("true")){
					String jareyData = getJson(jobj,"data");
					resultDesc.setSuccess(true);
					resultDesc.setData(jareyData);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception ex){
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}catch (Exception ex){
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}
	
	//删除订单
	public ResultDesc deleteOrder(Order order){
		resultDesc = new ResultDesc();
		String param = new Gson().toJson(order);
		reqJson = new ReqJson();
		reqJson.setData_digest("deleteOrder");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(param);
		
		String reqStr =  new Gson().toJson(reqJson); 
		NameValuePair[] param1 = {new NameValuePair("data", reqStr)}; 
		try{
			// The reply is handled exactly as in insertOrder, including the data string returned
			// on success.
			String result = HttpClientUtil.post("http://localhost:8080//phone/deleteOrder.action", param1, "UTF-8");
			try{
				JSONObject jobj = new JSONObject(result);
				String code=getJson(jobj, "code");
				String bool=getJson(jobj, "success");
				if(bool.equals("true")){
					String jareyData = getJson(jobj,"data");
					resultDesc.setSuccess(true);
					resultDesc.setData(jareyData);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception ex){
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}catch (Exception ex){
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}
}

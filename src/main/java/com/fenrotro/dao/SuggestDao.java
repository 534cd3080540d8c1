/*
 * Sends user feedback to the server and reports the outcome as a ResultDesc. The three insert
 * methods share one pipeline. The Comment is serialized with Gson and wrapped in a ReqJson
 * envelope whose data_digest names the operation. The envelope is serialized again and posted as
 * the single form field "data", and the JSON reply is then read for its code, success flag and
 * data. uploaddata instead passes a ready-made JSON string to the inherited httpinvoke helper.
 * Every method replaces the inherited resultDesc field at its start, so the returned object
 * belongs to that call and is replaced by the next call on the same instance.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.Comment;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SuggestDao extends BaseDao  {
	
	public SuggestDao(Context context) {
		super(context);
	}

	/**
	 * Hands the caller's JSON string unchanged to httpinvoke and returns the ResultDesc it
	 * produces; the fresh ResultDesc made first is discarded by that assignment.
	 */
	public ResultDesc uploaddata(String jsonStr){
		
		resultDesc = new ResultDesc();
	    resultDesc = httpinvoke("http://www.parcel-track.example:8080/phoneGFeeBack.action", jsonStr);
	  
		
		return resultDesc;
	}
	
	//添加意见建议
	public ResultDesc insertSuggest(Comment comment) {
		resultDesc = new ResultDesc();
		
		// The Comment's JSON becomes the envelope's params, and the whole envelope is serialized a
		// second time below before posting.
		String jsonStr = new Gson().toJson(comment);  
		reqJson = new ReqJson();
		reqJson.setData_digest("insertSuggest");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonStr);
		String json = new Gson().toJson(reqJson);
		NameValuePair[] params = { new NameValuePair("data",json) };
		String method = "http://localhost:8080//phone/insertSuggest.action";
		try {
			// A failure of the post itself lands in the outer catch as code "500" with a
			// description from ExceptionCode. Errors while reading the reply land in the inner
			// catches: "106" for malformed JSON, "107" for anything else. This keeps the three
			// failure kinds distinguishable to callers.
			String message = HttpClientUtil.post(method, params,"UTF-8");
			try {

				JSONObject o = new JSONObject(message);
				String code = getJson(o, "code");
				String success = getJson(o, "success");
				// Only a reply whose success field is exactly the text "true" marks the result
				// successful and copies its data. Code and its description are recorded either
				// way, so a refused request still carries the server's code.
				if (success.equals("true")) {
					String data = getJson(o, "data");
					resultDesc.setData(data);
					resultDesc.setSuccess(true);
				}
				resultDesc.setCode(code);
				String m = returnDesc(code);
				resultDesc.setDesc(m);
			} catch (JSONException e) {

				resultDesc.setCode("106");
				String m = returnDesc("106");
				resultDesc.setDesc(m);
			} catch (Exception e) {
				resultDesc.setCode("107");
				String m = returnDesc("107");
				resultDesc.setDesc(m);
			}
		} catch (Exception e) {
			resultDesc.setCode("500");
			String m = ExceptionCode(e);
			resultDesc.setDesc(m);
		}

		return resultDesc;
	}
	
	//意见投诉
	public ResultDesc insertComplain(Comment comment) {
			// Same pipeline as insertSuggest, differing only in the data_digest value and the
			// endpoint.
			resultDesc = new ResultDesc();
			
			String jsonStr = new Gson().toJson(comment);  
			reqJson = new ReqJson();
			reqJson.setData_digest("insertComplain");
			reqJson.setLogisticsID("msd");
			reqJson.setParams(jsonStr);
			String json = new Gson().toJson(reqJson);
			NameValuePair[] params = { new NameValuePair("data",json) };
			String method = "http://localhost:8080//phone/insertComplain.action";
			try {
				String message = HttpClientUtil.post(method, params,"UTF-8");
				try {

					JSONObject o = new JSONObject(message);
					String code = getJson(o, "code");
					String success = getJson(o, "success");
					if (success.equals("true")) {
						String data = getJson(o, "data");
						resultDesc.setSuccess(true);
						resultDesc.setData(data);
					}
					resultDesc.setCode(code);
					String m = returnDesc(code);
					resultDesc.setDesc(m);
				} catch (JSONException e) {

					resultDesc.setCode("106");
					String m = returnDesc("106");
					resultDesc.setDesc(m);
				} catch (Exception e) {
					resultDesc.setCode("107");
					String m = returnDesc("107");
					resultDesc.setDesc(m);
				}
			} catch (Exception e) {
				resultDesc.setCode("500");
				String m = ExceptionCode(e);
				resultDesc.setDesc(m);
			}

			return resultDesc;
		
	}
	
	//赞美
	public ResultDesc insertPraise(Comment comment) {
		resultDesc = new ResultDesc();
		
		String jsonStr = new Gson().toJson(comment);  
		reqJson = new ReqJson();
		reqJson.setData_digest("insertPraise");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonStr);
		String json = new Gson().toJson(reqJson);
		NameValuePair[] params = { new NameValuePair("data",json) };
		String method = "http://localhost:8080//phone/insertPraise.action";
		try {
			String message = HttpClientUtil.post(method, params,"UTF-8");
			try {

				JSONObject o = new JSONObject(message);
				String code = getJson(o, "code");
				String success = getJson(o, "success");
				if (success.equals("true")) {
					String data = getJson(o, "data");
					resultDesc.setSuccess(true);
					resultDesc.setData(data);
				}
				resultDesc.setCode(code);
				String m = returnDesc(code);
				resultDesc.setDesc(m);
			} catch (JSONException e) {

				resultDesc.setCode("106");
				String m = returnDesc("106");
				resultDesc.setDesc(m);
			} catch (Exception e) {
				resultDesc.setCode("107");
				String m = returnDesc("107");
				resultDesc.setDesc(m);
			}
		} catch (Exception e) {
			resultDesc.setCode("500");
			String m = ExceptionCode(e);
			resultDesc.setDesc(m);
		}

		return resultDesc;
	}
}

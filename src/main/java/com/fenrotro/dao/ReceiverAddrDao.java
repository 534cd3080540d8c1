/*
 * Lists, counts, adds, removes and edits receiver addresses by posting requests to a server and
 * turning each JSON reply into a ResultDesc. Every method follows one sequence: serialize the
 * ReceiverAddr, wrap it in a ReqJson envelope whose data_digest names the operation, post it, then
 * read code, success and data. Only the list lookup converts data into typed objects. The count
 * and insert calls pass data on as a string, and delete and update ignore it. Each call overwrites
 * the inherited resultDesc and reqJson fields before using them.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.bean.ReceiverAddr;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReceiverAddrDao extends BaseDao {

	public ReceiverAddrDao(Context context) {
		super(context);
	}

	/**
	 * The count arrives in data as the string getJson returns, left for the caller to convert.
	 */
	public ResultDesc findCountReceiverAddr(ReceiverAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		// In this and every other envelope-building method of these classes, the operation name
		// equals the action name in the URL below.
		reqJson.setData_digest("findCountReceiverAddr");
		// The logistics identifier is the same fixed value in every envelope these classes build.
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		// The array holds one pair only, so the whole request travels in the form field named
		// data, with UTF-8 passed as the charset to the post call.
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findCountReceiverAddr.action",
					postData, "UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String count = getJson(returnJson, "data");
					resultDesc.setData(count);
					resultDesc.setSuccess(true);
				}
				// This is set after both branches, so callers can inspect the server's code even
				// when success was not "true".
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			} catch (JSONException e1) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e2) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}

		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}

	/**
	 * Returns the matching addresses as a List of ReceiverAddr in data when the server reports
	 * success.
	 */
	public ResultDesc findReceiverAddrList(ReceiverAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("findReceiverAddrList");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findReceiverAddrList.action",
					postData, "UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String data2 = getJson(returnJson, "data");
					// Gson needs the anonymous TypeToken to know the element type; with a raw List
					// it would build generic maps instead of ReceiverAddr objects.
					List<ReceiverAddr> list = gson.fromJson(data2,
							new TypeToken<List<ReceiverAddr>>() {
							}.getType());
					resultDesc.setData(list);
					resultDesc.setSuccess(true);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			} catch (JSONException e1) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e2) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}

		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}

	/**
	 * On success, data holds the reply's data field as an unparsed string, whatever the server
	 * puts there for a new address.
	 */
	public ResultDesc insertReceiverAddr(ReceiverAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("insertReceiverAddr");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/insertReceiverAddr.action",
					postData, "UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String data2 = getJson(returnJson, "data");
					resultDesc.setData(data2);
					resultDesc.setSuccess(true);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			} catch (JSONException e1) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e2) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}

		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}

	/**
	 * Deletion reads no data from the reply; the result carries only success, code and
	 * description.
	 */
	public ResultDesc deleteReceiverAddr(ReceiverAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("deleteReceiverAddr");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/deleteReceiverAddr.action",
					postData, "UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			} catch (JSONException e1) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e2) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}

		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}

	/**
	 * Same shape as deleteReceiverAddr, with update as the operation name in both the envelope and
	 * the URL.
	 */
	public ResultDesc updateReceiverAddr(ReceiverAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("updateReceiverAddr");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/updateReceiverAddr.action",
					postData, "UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			} catch (JSONException e1) {
				// A reply that is not valid JSON is recorded as 106, and success is never set on
				// this path.
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e2) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}

		} catch (Exception e) {
			// Reached when the post call throws; the code becomes 500, with text from
			// ExceptionCode.
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
}

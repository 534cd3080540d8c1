/*
 * Manages sender addresses remotely. Each method turns a SenderAddr into JSON, wraps it in a
 * ReqJson envelope naming the operation, posts it to a matching action URL and folds the JSON
 * reply into a ResultDesc. A reply whose success is "true" marks the result successful and may
 * fill data: as a raw string for count and insert, or as a typed list for the list lookup. Delete
 * and update leave data untouched. The server's code and its description are copied whenever the
 * reply is read without error, and failures map to 500, 106 or 107.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.SenderAddr;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SenderAddrDao extends BaseDao {

	public SenderAddrDao(Context context) {
		super(context);
	}

	/**
	 * Returns the sender address count as the unparsed string found under data.
	 */
	public ResultDesc findCountSenderAddr(SenderAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("findCountSenderAddr");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		// This second Gson pass serializes the envelope, whose params were set from the address
		// JSON.
		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			// The request goes to the findCountSenderAddr action with UTF-8 passed as the charset;
			// any exception it throws skips reply parsing entirely.
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findCountSenderAddr.action", postData,
					"UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				// For a reply with code 200, success true and data 3, the result gets that data
				// value, success set, code 200 and the text returnDesc gives for 200.
				if (success.equals("true")) {
					String count = getJson(returnJson, "data");
					resultDesc.setData(count);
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
	 * Returns the sender addresses as a typed List in data; when success is anything other than
	 * "true", data is never touched.
	 */
	public ResultDesc findSenderAddrList(SenderAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("findSenderAddrList");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findSenderAddrList.action",
					postData, "UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String data2 = getJson(returnJson, "data");
					// The type token carries List<SenderAddr> so Gson builds SenderAddr elements.
					// A parse error here is caught as 107, and the list is not stored.
					List<SenderAddr> list = gson.fromJson(data2,
							new TypeToken<List<SenderAddr>>() {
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
	 * The insert reply's data string is passed through as is; its meaning is set by the server.
	 */
	public ResultDesc insertSenderAddr(SenderAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("insertSenderAddr");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/insertSenderAddr.action", postData,
					"UTF-8");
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
	 * Posts the deleteSenderAddr operation; the reply's data field is not read.
	 */
	public ResultDesc deleteSenderAddr(SenderAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("deleteSenderAddr");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/deleteSenderAddr.action", postData,
					"UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				// Only success is recorded here; code and description follow on both branches.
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
	 * Posts the updateSenderAddr operation and, like delete, reports only success, code and
	 * description.
	 */
	public ResultDesc updateSenderAddr(SenderAddr addr) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(addr);
		reqJson = new ReqJson();
		reqJson.setData_digest("updateSenderAddr");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/updateSenderAddr.action", postData,
					"UTF-8");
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
				// A body that is not a JSON object replaces the server's code with 106.
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e2) {
				// Other reading errors yield 107.
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}

		} catch (Exception e) {
			// Post failures land here with code 500 and ExceptionCode's text, skipping returnDesc.
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
}

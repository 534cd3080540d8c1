/*
 * Sends scan records to a server in one of two ways: as a raw parameter string through the
 * inherited httpinvoke helper, or as Gson-serialized Scans beans wrapped in a ReqJson envelope and
 * posted as one form field. For the envelope methods, the JSON reply's code, success and data
 * become a ResultDesc. Posting failures are reported as 500 and reply parsing failures as 106 or
 * 107. Every method replaces the inherited resultDesc field and returns it.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Scans;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ScansDao extends BaseDao {

	public ScansDao(Context context) {
		super(context);
	}

	/**
	 * Skips the envelope entirely: the caller's string goes unchanged to httpinvoke with a fixed
	 * remote URL. Whatever ResultDesc that helper returns replaces the one created on the line
	 * before.
	 */
	public ResultDesc uploadscans(String param) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("http://www.parcel-track.example:8080/phoneGScans.action",
				param);
		return resultDesc;
	}

	/**
	 * On success, data holds the reply's data string for the inserted scan, not a parsed bean.
	 */
	public ResultDesc insertScans(Scans scans) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(scans);
		reqJson = new ReqJson();
		reqJson.setData_digest("insertScans");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/insertScans.action", postData,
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
				// Any non-JSON exception while reading the reply, after a successful post, ends
				// here with 107.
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
	 * Unlike the address list lookups, this returns the scan list as the raw data string, so
	 * callers must parse it themselves.
	 */
	public ResultDesc findScansList(Scans scans) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(scans);
		reqJson = new ReqJson();
		reqJson.setData_digest("findScansList");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findScansList.action", postData,
					"UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String data2 = getJson(returnJson, "data");
					// Success is flagged before data is stored; both happen on the same path, so
					// the order has no visible effect.
					resultDesc.setSuccess(true);
					resultDesc.setData(data2);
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
	 * Deletion also returns the reply's data string when the server reports success.
	 */
	public ResultDesc deleteScans(Scans scans) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(scans);
		reqJson = new ReqJson();
		reqJson.setData_digest("deleteScans");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/deleteScans.action", postData,
					"UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String data2 = getJson(returnJson, "data");
					resultDesc.setSuccess(true);
					resultDesc.setData(data2);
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
			// Only an exception from the post call itself lands here, since the inner block
			// catches everything thrown while parsing.
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
}

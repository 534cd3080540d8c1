/*
 * Queries range data from a server over HTTP and packs each reply into a ResultDesc. A working
 * method serializes the RangeBean with Gson, wraps it in a ReqJson envelope named after the
 * operation, posts that envelope as one form field, and reads code, success and data from the JSON
 * reply. The resultDesc and reqJson fields inherited from BaseDao are replaced at the start of
 * every call, so an instance holds only its latest request. Posting and reply failures come back
 * as codes 500, 106 or 107 instead of being thrown.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.bean.RangeBean;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RangeDao extends BaseDao {

	public RangeDao(Context context) {
		super(context);
	}

	public ResultDesc findCountRange(RangeBean range) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(range);
		reqJson = new ReqJson();
		reqJson.setData_digest("findCountRange");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		// The bean is serialized first and handed to setParams, then the whole envelope is
		// serialized again into the single form value.
		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findCountRange.action", postData,
					"UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				// Only an exact "true" counts. Otherwise data stays unset, but the server's code
				// and its description are still copied below. A reply with code 200 and success
				// false therefore yields code 200, with success left as the new ResultDesc holds
				// it.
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

	public ResultDesc findRange(RangeBean range) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(range);
		reqJson = new ReqJson();
		reqJson.setData_digest("findRange");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findRange.action", postData,
					"UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String data2 = getJson(returnJson, "data");
					// The TypeToken subclass keeps the RangeBean element type at runtime. A
					// malformed data string makes Gson throw, which the second catch turns into
					// 107 before success is set.
					List<RangeBean> list = gson.fromJson(data2,
							new TypeToken<List<RangeBean>>() {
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

	public List<RangeBean> findRangeMap(RangeBean range) {

		return null;
	}

	/**
	 * Unlike findRange, this keeps the detail reply's data as the raw string and does not parse it
	 * into beans.
	 */
	public ResultDesc findRangeDetail(RangeBean range) {
		resultDesc = new ResultDesc();
		String jsonstr = new Gson().toJson(range);
		reqJson = new ReqJson();
		reqJson.setData_digest("findRangeDetail");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonstr);

		String p = new Gson().toJson(reqJson);
		NameValuePair data = new NameValuePair("data", p);
		NameValuePair[] postData = { data };
		try {
			String temp = HttpClientUtil.post(
					"http://localhost:8080//phone/findRangeDetail.action", postData,
					"UTF-8");
			try {
				JSONObject returnJson = new JSONObject(temp);
				String code = getJson(returnJson, "code");
				String success = getJson(returnJson, "success");
				if (success.equals("true")) {
					String count = getJson(returnJson, "data");
					resultDesc.setSuccess(true);
					resultDesc.setData(count);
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
}

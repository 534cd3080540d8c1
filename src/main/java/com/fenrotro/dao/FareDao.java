/*
 * Queries shipping fares from the phone server. The Fare bean is serialized with Gson, nested in a
 * ReqJson envelope tagged findFare and posted as the form field data. The reply's code, success
 * and data are copied into a new ResultDesc.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.Fare;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 运费查询
 */
public class FareDao extends BaseDao {

	public FareDao(Context context) {
		super(context);
	}

	/**
	 * 运费查询
	 * 
	 * @param fare
	 * @return ResultDesc
	 */
	public ResultDesc findFare(Fare fare) {
		resultDesc = new ResultDesc();

		// The fare bean becomes text inside the envelope, and the envelope is serialized again for
		// the form field.
		String fareJson = new Gson().toJson(fare);
		reqJson = new ReqJson();
		reqJson.setData_digest("findFare");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(fareJson);

		String paramsJson = new Gson().toJson(reqJson);
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };
		
		try {
			String result = HttpClientUtil.post("http://localhost:8080//phone/findFare.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				// Only the exact string true sets success. Any data value, including an empty one,
				// is passed through as the raw string without decoding, so callers parse the fare
				// content themselves.
				if (success.equals("true")) {// 成功
					String data = getJson(jo, "data");
					resultDesc.setData(data);
					resultDesc.setSuccess(true);
				}
				// The server code is copied for every parsed reply. Failures instead give 106 for
				// bad JSON, 107 for other reading errors and 500 for a failed post.
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			} catch (JSONException e) { // JSON解析错误.
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e) { // 其他异常
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		} catch (Exception ex) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}

	
}

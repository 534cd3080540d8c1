/*
 * Fetches currency lists and exchange rates from the phone server. Each method serializes the
 * Currency bean with Gson and wraps it in a ReqJson whose data_digest names the operation. It
 * posts that envelope as one form field and maps the reply's code, success and data fields onto a
 * new ResultDesc. The inherited resultDesc and reqJson fields are rebuilt at the start of every
 * call, so no call depends on an earlier one.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.Currency;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 币种信息数据访问层
 */
public class CurrencyDao extends BaseDao {

	public CurrencyDao(Context context) {
		super(context);
	}

	/**
	 * 当前币种信息
	 * 
	 * @param currency
	 * @return ResultDesc
	 */
	public ResultDesc findRateList(Currency currency) {
		resultDesc = new ResultDesc();

		// The bean is serialized first and handed to the envelope as text, and the envelope is
		// serialized again below.
		String currencyJson = new Gson().toJson(currency);
		reqJson = new ReqJson();
		reqJson.setData_digest("findRateList");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(currencyJson);

		String paramsJson = new Gson().toJson(reqJson);
		// The whole envelope travels as the single form parameter named data.
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };

		try {
			// A failure of the post itself skips the inner handlers and lands in the outer catch,
			// which gives code 500 with the text from ExceptionCode instead of a table
			// description.
			String result = HttpClientUtil.post("http://localhost:8080//phone/findRateList.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				// Data is read only when the success field is the exact string true; any other
				// value leaves success false while the server code is still copied below.
				if (success.equals("true")) {// 成功
					String data = getJson(jo, "data");
					// A missing or empty data value is not counted as success, so success stays
					// false even though the server reported true.
					if (data == null || "".equals(data))// 验证数据是否为空
					{
						resultDesc.setCode("300");// 返回数据为空
						resultDesc.setDesc(returnDesc("300"));
					} else {
						resultDesc.setData(data);
						resultDesc.setSuccess(true);
					}
				}
				// The server code and its description are copied whether or not success was set,
				// so callers tell outcomes apart by the success flag.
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

	/**
	 * 币种汇率信息
	 * 
	 * @param currency
	 * @return ResultDesc
	 */
	public ResultDesc findRate(Currency currency) {
		resultDesc = new ResultDesc();

		String currencyJson = new Gson().toJson(currency);
		reqJson = new ReqJson();
		reqJson.setData_digest("findRate");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(currencyJson);

		String paramsJson = new Gson().toJson(reqJson);
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };
		
		try {
			String result = HttpClientUtil.post("http://localhost:8080//phone/findRate.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				// Unlike findRateList, an empty data value here still counts as success.
				if (success.equals("true")) {// 成功
					String data = getJson(jo, "data");
					resultDesc.setSuccess(true);
					resultDesc.setData(data);
				}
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

/*
 * Sends customer account requests to the phone server: login, profile update, password change,
 * password recovery and registration. Each method serializes the CustomerInfo bean into a ReqJson
 * envelope tagged with the operation name. It posts the envelope as the form field data and turns
 * the reply's code, success and data fields into a fresh ResultDesc. Only login decodes a payload
 * back into a bean. getBackUserPwd differs: it passes caller-built text to the inherited
 * httpinvoke.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 客户信息
 */
public class CustomerInfoDao extends BaseDao {

	public CustomerInfoDao(Context context) {
		super(context);
	}

	/**
	 * 用户登录，获取用户信息
	 * 
	 * @param customer
	 * @return ResultDesc
	 */
	public ResultDesc login(CustomerInfo customer) {
		resultDesc = new ResultDesc();

		// The customer bean is serialized to text and nested in the envelope, which is serialized
		// again before posting.
		String customerJson = new Gson().toJson(customer);
		reqJson = new ReqJson();
		reqJson.setData_digest("login");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(customerJson);

		String paramsJson = new Gson().toJson(reqJson);
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };

		// Transport errors fall to the outer catch with code 500. Reply-handling errors fall to
		// the inner catches: 106 for unparsable JSON and 107 for anything else.
		try {
			String result = HttpClientUtil.post("http://localhost:8080//phone/login.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				System.out.println(success);
				// Only the exact string true from the server enables the data branch.
				if (success.equals("true")) {// 成功
					String data = getJson(jo, "data");
					// A missing or empty data value is not treated as a successful login, so
					// success stays false.
					if (data == null || "".equals(data))// 验证数据是否为空
					{
						resultDesc.setCode("300");// 返回数据为空
						resultDesc.setDesc(returnDesc("300"));
					} else {
						// The reply text is parsed into a new CustomerInfo with the inherited
						// gson, and only the local parameter is rebound, so the caller's object is
						// untouched. If Gson cannot parse the text, the error ends in the generic
						// catch as code 107.
						customer = gson.fromJson(data, CustomerInfo.class);
						resultDesc.setData(customer);
						resultDesc.setSuccess(true);
					}
				}
				// The server code and its description are set on every parsed reply, success or
				// not.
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
	 * 用于修改客户基本信息（不含密码修改）
	 * 
	 * @param customer
	 * @return ResultDesc
	 */
	public ResultDesc updateCustInfo(CustomerInfo customer) {
		resultDesc = new ResultDesc();

		String customerJson = new Gson().toJson(customer);
		reqJson = new ReqJson();
		// Only the data_digest value and the action path separate this method from updatePassword,
		// getBackPassword and register; the request building and reply handling are the same.
		reqJson.setData_digest("updateCustInfo");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(customerJson);

		String paramsJson = new Gson().toJson(reqJson);
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };
		
		try {
			String result = HttpClientUtil.post("http://localhost:8080//phone/updateCustInfo.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				if (success.equals("true")) {// 成功
					resultDesc.setSuccess(true);
				}
				// These account updates return no payload: data is set to an empty string for
				// every parsed reply, whatever the success value.
				resultDesc.setData("");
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
	 * 用于修改客户密码
	 * 
	 * @param customer
	 * @return ResultDesc
	 */
	public ResultDesc updatePassword(CustomerInfo customer) {
		resultDesc = new ResultDesc();

		String customerJson = new Gson().toJson(customer);
		reqJson = new ReqJson();
		// The password change sends the whole serialized bean, so the fields the server expects
		// must already be set on the customer passed in.
		reqJson.setData_digest("updatePassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(customerJson);

		String paramsJson = new Gson().toJson(reqJson);
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };
		
		try {
			String result = HttpClientUtil.post("http://localhost:8080//phone/updatePassword.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				if (success.equals("true")) {// 成功
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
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
	 * 用于取回密码
	 * 
	 * @param customer
	 * @return ResultDesc
	 */
	public ResultDesc getBackPassword(CustomerInfo customer) {
		resultDesc = new ResultDesc();

		String customerJson = new Gson().toJson(customer);
		reqJson = new ReqJson();
		// Recovery uses the same envelope with data_digest getBackPassword; success only means the
		// server answered true, and no data is returned.
		reqJson.setData_digest("getBackPassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(customerJson);

		String paramsJson = new Gson().toJson(reqJson);
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };
		
		try {
			String result = HttpClientUtil.post("http://localhost:8080//phone/getBackPassword.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				if (success.equals("true")) {// 成功
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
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
	 * 用户注册
	 * 
	 * @param customer
	 * @return ResultDesc
	 */
	public ResultDesc register(CustomerInfo customer) {
		resultDesc = new ResultDesc();

		String customerJson = new Gson().toJson(customer);
		reqJson = new ReqJson();
		reqJson.setData_digest("register");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(customerJson);

		String paramsJson = new Gson().toJson(reqJson);
		NameValuePair[] param = { new NameValuePair("data", paramsJson) };
		
		try {
			String result = HttpClientUtil.post("http://localhost:8080//phone/register.action", param, "UTF-8");
			try {
				JSONObject jo = new JSONObject(result);
				// 错误代码
				String code = getJson(jo, "code");
				String success = getJson(jo, "success");
				// Registration reports only the success flag and server code; no account data
				// comes back.
				if (success.equals("true")) {// 成功
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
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
	 * 找回密码
	 * 
	 * @param s 请求参数
	 * @return ResultDesc
	 */
	public ResultDesc getBackUserPwd(String s) {
		System.out.println(s);
		resultDesc = new ResultDesc();
		// The caller supplies the request text directly, and whatever ResultDesc httpinvoke
		// returns replaces the one created just above, so that earlier object is never returned.
		resultDesc = httpinvoke("http://www.courier-portal.example:8080/phoneGCommitPwdEmail.action", s);

		return resultDesc;
	}
	
	
}

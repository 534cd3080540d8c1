/*
 * Handles account operations against the server: logging in, editing customer details, changing or
 * recovering a password, and registering. login hand-builds a single-quoted JSON payload and calls
 * the inherited httpinvoke. On success it copies the returned profile into the EmployeeInfo passed
 * in; on code "707" it keeps only the data_upinfo object. The four CustomerInfo methods share one
 * pipeline. Gson serializes the argument into a ReqJson envelope named by data_digest, the
 * envelope is posted as form field "data", and only the reply's success flag and code are kept.
 * Each method resets the inherited resultDesc field and returns it.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;
import com.fenrotro.util.SysCache;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UserInfoDao extends BaseDao {

	public UserInfoDao(Context context) {
		super(context);
	}

	/**
	 * Escapes backslashes first, then quotes and CR/LF, so a quote inside a value stays part of
	 * that value. String.valueOf turns null into the text "null".
	 */
	private static String escapeValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

	public ResultDesc login(EmployeeInfo userinfo) {
		
		resultDesc = new ResultDesc();
		String method = "http://www.parcel-track.example:8080/phoneGLogon.action";
		String jsonStr = "{'uname':'"+escapeValue(userinfo.getUname()) +"'";
		jsonStr +=",'upwd':'"+escapeValue(userinfo.getUpwd())+"'";
		jsonStr +=",'uq_type':'1'";
		jsonStr +=",'sys_lx':'200'";
		// app_ver and clt_info are both filled from getClt_info.
		jsonStr +=",'app_ver':'"+escapeValue(userinfo.getClt_info())+"'";
		jsonStr +=",'u_pname':'"+escapeValue(userinfo.getP_name())+"'";
		jsonStr +=",'mac_os':'"+escapeValue(userinfo.getMac_os())+"'";
		jsonStr +=",'mac_info':'"+escapeValue(userinfo.getMac_info())+"'";
		jsonStr +=",'clt_info':'"+escapeValue(userinfo.getClt_info())+"'";
		jsonStr +=",'u_token':'"+escapeValue(userinfo.getToken())+"'";
		jsonStr +=",'phone':'android'";
		// parame_base's text is spliced in raw after a comma. It has to be one or more key-value
		// pairs without surrounding braces for the payload to stay a single object.
		jsonStr +=","+SysCache.getInstance().parame_base()+"}";
		
		resultDesc = httpinvoke(method, jsonStr);
		if (resultDesc.isSuccess()) {

			JSONObject jsonObj = (JSONObject) resultDesc.getData();

			try {
				JSONObject jsonData = jsonObj.getJSONObject("data");
				
				String uid = jsonData.getString("uid");
				String uname = jsonData.getString("uname");
				String uname_id = jsonData.getString("uname_id");
				String employee_id = jsonData.getString("employee_id");
				String employee_name = jsonData.getString("employee_name");
				String site_id = jsonData.getString("site_id");
				String site_name = jsonData.getString("site_name");
				// kno is read with getInt, so a non-numeric value throws JSONException and ends as
				// code "106".
				Integer kno = jsonData.getInt("kno");
				String uconame = jsonData.getString("kconame");
				String uweb_name = jsonData.getString("uweb_name");
				
				String b_guoji = jsonData.getString("b_guoji");
				String b_more_depot = jsonData.getString("b_more_depot");
				
		
				// The parsed profile is written into the caller's EmployeeInfo, which is also
				// returned as data, while the full reply stays available as data_two.
				userinfo.setUid(uid);
				userinfo.setUname_id(uname_id);
				userinfo.setEmployee_id(employee_id);
				userinfo.setEmployee_name(employee_name);
				userinfo.setSite_id(site_id);
				userinfo.setSite_name(site_name);
				userinfo.setKno(kno);
				userinfo.setUconame(uconame);
				userinfo.setUweb_name(uweb_name);
				userinfo.setB_guoji(b_guoji);
				userinfo.setB_more_depot(b_more_depot);
				
				resultDesc.setData(userinfo);
				resultDesc.setData_two(jsonObj);
			} catch (JSONException e) {
				// success is reset because httpinvoke had already reported success; without this a
				// reply missing a profile field would still look like a completed login.
				resultDesc.setSuccess(false);
				resultDesc.setCode("106");
				String m = returnDesc("106");
				resultDesc.setDesc(m);
			} catch (Exception e) {
				resultDesc.setSuccess(false);
				resultDesc.setCode("107");
				String m = returnDesc("107");
				resultDesc.setDesc(m);
			}
		}else if("707".equals(resultDesc.getCode()) ){
			JSONObject jsonObj = (JSONObject) resultDesc.getData();
	
			try {
				
				JSONObject jsonData = jsonObj.getJSONObject("data");
				JSONObject jsonData_upinfo = jsonObj.getJSONObject("data_upinfo");
			
				resultDesc.setData_three(jsonData_upinfo);
			
			} catch (JSONException e) {
				resultDesc.setCode("106");
				String m = returnDesc("106");
				resultDesc.setDesc(m);
			} catch (Exception e) {
				resultDesc.setCode("107");
				String m = returnDesc("107");
				resultDesc.setDesc(m);
			}
		}
		return resultDesc;
	}

	
	
	/**
	 * 修改客户账号信息
	 * @param custInfo
	 * @return
	 */
	public ResultDesc updateCustInfo(CustomerInfo custInfo) {
		resultDesc = new ResultDesc();
		
		String jsonStr = new Gson().toJson(custInfo);  
		reqJson = new ReqJson();
		reqJson.setData_digest("updateCustInfo");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonStr);
		String json = new Gson().toJson(reqJson);
		NameValuePair[] params = { new NameValuePair("data",json) };
		String method = "http://localhost:8080//phone/updateCustInfo.action";
		try {
			// A failure of the post itself goes to the outer catch as code "500" with
			// ExceptionCode's text. Errors while reading the reply go to the inner catches as
			// "106" for malformed JSON or "107" otherwise.
			String message = HttpClientUtil.post(method, params,"UTF-8");
			try {

				JSONObject o = new JSONObject(message);
				String code = getJson(o, "code");
				String success = getJson(o, "success");
				// Only the success flag and code are used. data is always set to an empty string,
				// so callers read the outcome from isSuccess, the code and its description.
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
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
	
	/**
	 * 修改账号密码
	 * @param custInfo
	 * @return
	 */
	public ResultDesc updatePassword(CustomerInfo custInfo) {
		resultDesc = new ResultDesc();
		
		// Same flow as updateCustInfo, differing only in the data_digest value and the endpoint,
		// and likewise returning an empty data string.
		String jsonStr = new Gson().toJson(custInfo);  
		reqJson = new ReqJson();
		reqJson.setData_digest("updatePassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonStr);
		String json = new Gson().toJson(reqJson);
		NameValuePair[] params = { new NameValuePair("data",json) };
		String method = "http://localhost:8080//phone/updatePassword.action";
		try {
			String message = HttpClientUtil.post(method, params,"UTF-8");
			try {

				JSONObject o = new JSONObject(message);
				String code = getJson(o, "code");
				String success = getJson(o, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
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
	
	/**
	 * 取回账号密码
	 * @param custInfo
	 * @return
	 */
	public ResultDesc getBackPassword(CustomerInfo custInfo) {
		resultDesc = new ResultDesc();
		
		// Gson leaves out null fields by default, so only the CustomerInfo fields the caller
		// filled in reach the server inside params.
		String jsonStr = new Gson().toJson(custInfo);  
		reqJson = new ReqJson();
		reqJson.setData_digest("getBackPassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonStr);
		String json = new Gson().toJson(reqJson);
		NameValuePair[] params = { new NameValuePair("data",json) };
		String method = "http://localhost:8080//phone/getBackPassword.action";
		try {
			String message = HttpClientUtil.post(method, params,"UTF-8");
			try {

				JSONObject o = new JSONObject(message);
				String code = getJson(o, "code");
				String success = getJson(o, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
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
	/**
	 * 注册新用户
	 * @param custInfo
	 * @return
	 */
	public ResultDesc register(CustomerInfo custInfo) {
		resultDesc = new ResultDesc();
		
		// Registration follows the same envelope, post and reply handling as the other
		// CustomerInfo methods; a success returns no account data, only the code and its
		// description.
		String jsonStr = new Gson().toJson(custInfo);  
		reqJson = new ReqJson();
		reqJson.setData_digest("register");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonStr);
		String json = new Gson().toJson(reqJson);
		NameValuePair[] params = { new NameValuePair("data",json) };
		String method = "http://localhost:8080//phone/register.action";
		try {
			String message = HttpClientUtil.post(method, params,"UTF-8");
			try {

				JSONObject o = new JSONObject(message);
				String code = getJson(o, "code");
				String success = getJson(o, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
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

/*
 * Sends an area code to the server's findCityByCode action and returns the reply as a ResultDesc.
 * The AreaCode is turned into JSON and placed as the params string inside a ReqJson envelope. The
 * envelope is then posted as the single form field data, and the reply's code, success and data
 * fields are read with the BaseDao helpers.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.AreaCode;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class AreaCodeDao extends BaseDao{


	public AreaCodeDao(Context context) {
		super(context);
	}

	public ResultDesc findCityByCode(AreaCode areaCode) {
		resultDesc = new ResultDesc();
		String params = gson.toJson(areaCode);
		reqJson = new ReqJson();
		reqJson.setData_digest("findCityByCode");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(params);
		String data = new Gson().toJson(reqJson);
		NameValuePair data1 = new NameValuePair("data", data);
		NameValuePair[] nameValuePairs = {data1};
		try {
			// A failure in the post itself lands in the outer catch as code 500. Problems while
			// reading the reply are handled by the inner catches instead.
			String json = HttpClientUtil.post(URL+"/phone/findCityByCode.action", nameValuePairs, "UTF-8");
			try {
				JSONObject jsonObj = new JSONObject(json);
				String code = getJson(jsonObj, "code");
				String success = getJson(jsonObj, "success");
				String rspData = "";
				// Data and the success flag are set only when success is the text true. The code
				// and its description are set in every case.
				if(success.equals("true")){
					rspData = getJson(jsonObj, "data");
					resultDesc.setData(rspData);				
					resultDesc.setSuccess(true);
				}
				resultDesc.setCode(code);
				// A missing code field reads as an empty string, which makes returnDesc throw.
				// That exception falls to the 107 branch below.
				resultDesc.setDesc(returnDesc(code));
			} catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e){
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

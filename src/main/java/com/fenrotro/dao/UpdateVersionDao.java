/*
 * Asks the server for the newest release of the app and turns the reply into an UpdateVersion
 * bean, with its release notes numbered and joined into one text.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UpdateVersionDao extends BaseDao{
	public UpdateVersionDao(Context context) {
		super(context);
	}

	/**
	 * Backslashes are escaped first so the ones added for quotes and line breaks are not doubled;
	 * for example it's becomes it\'s.
	 */
	private static String escapeValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}
	public ResultDesc findMaxUpdateVersion(String ver,Integer k_no) {
		String method = "http://www.parcel-track.example:8080/phoneGUpdateVersion.action";
		// k_no is added as a bare number, so a null Integer becomes the word null in the payload.
		// The local resultDesc shadows the inherited field.
		String jsonStr = "{'pname':'android_cust','ver':'"+escapeValue(ver)+"','k_no':"+k_no+",'s_no':200}";
		ResultDesc resultDesc = httpinvoke(method, jsonStr);
		if (resultDesc.isSuccess()) {

			JSONObject jsonObj = (JSONObject) resultDesc.getData();
			Integer id = 0;

			try {
				id = 0;
				String versionName = jsonObj.getString("ver");
				String updateTime  = jsonObj.getString("at");
				String updateName = jsonObj.getString("pname");
				String url = jsonObj.getString("p_url");
				// Dots are stripped to form a numeric id, e.g. "2.1.5" gives id 215, and the
				// stripped text is also what is stored as versionName. A non-numeric version
				// throws NumberFormatException and ends as code "107".
				versionName = versionName.replaceAll("\\.", ""); 
				id = Integer.parseInt(versionName); 
				JSONArray jsonArr = jsonObj.getJSONArray("data"); 
				
				UpdateVersion uv = new UpdateVersion();
				uv.setId(id);
				uv.setVersionName(versionName);
				uv.setUpdateTime(updateTime);
				uv.setUpdateName(updateName);
				uv.setUrl(url);
				String updateText = "";
				for(int i=0; i<jsonArr.length();i++){
					 JSONObject jsonObject = jsonArr.getJSONObject(i); 
					 // Notes are numbered from 1 and separated by CRLF, so two entries give
					 // "1.a\r\n2.b"; an empty data array leaves the text empty.
					 if( !"".equals(updateText) ) updateText += "\r\n";
					 updateText += (i+1)+"."+jsonObject.getString("info");
				}
				uv.setUpdateText(updateText);
				resultDesc.setData(uv);
				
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
}

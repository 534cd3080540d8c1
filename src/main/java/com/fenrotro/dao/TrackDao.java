/*
 * Fetches the tracking history of a waybill in two ways. trackbill posts caller-supplied JSON
 * through httpinvoke and maps each element of the reply's data array to a Track holding its time
 * and content. findTrack wraps an Order carrying only the bill id in a ReqJson envelope, posts it
 * as form field "data", and decodes the nested traces list with Gson. Both replace the inherited
 * resultDesc field and return it.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.bean.Order;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class TrackDao extends BaseDao{
	
	public TrackDao(Context context) {
		super(context);
	}
	
	public ResultDesc trackbill(String json) {
		resultDesc = new ResultDesc();
		String method = "http://www.parcel-track.example:8080/phoneGTrackInfo.action";
		resultDesc = httpinvoke(method, json);
	
		if (resultDesc.isSuccess()) {
			JSONObject jsonObj = (JSONObject) resultDesc.getData();
			try {
	
				List<Object> tracks = new ArrayList<Object>();
				String data = jsonObj.getString("data");
				for (int i = 0; i < jsonObj.getJSONArray("data").length(); i++) {
					JSONObject t = (JSONObject) jsonObj.getJSONArray("data").get(i);
					// Timestamps longer than 19 characters are cut to 19, so "yyyy-MM-dd
					// HH:mm:ss.S" becomes "yyyy-MM-dd HH:mm:ss"; shorter values pass through
					// unchanged.
					String opt_at = t.getString("opt_at");
					if (opt_at.length() > 19)
						opt_at = opt_at.substring(0, 19);
					String opt_content = t.getString("opt_content");
				
					Track track = new Track();
					track.setOpt_at(opt_at);
					track.setOpt_content(opt_content);
					tracks.add(track);
					
				}
				// If any element fails to parse, this line is skipped and only the code changes,
				// so no partial list is returned.
				resultDesc.setData(tracks);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//查询运单的路由框信息
	public ResultDesc findTrack(String billId){

		Order order = new Order();
		order.setBillId(billId);
		resultDesc = new ResultDesc();
		
		String jsonStr = new Gson().toJson(order);  
		reqJson = new ReqJson();
		reqJson.setData_digest("findTrack");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(jsonStr);
		String json = new Gson().toJson(reqJson);
		NameValuePair[] params = { new NameValuePair("data",json) };
		String method = "http://www.parcel-track.example:8080//phoneGTrackInfo.action";
		try {
			String message = HttpClientUtil.post(method, params,"UTF-8");
			try {

				JSONObject o = new JSONObject(message);
				String status = getJson(o, "status");
				// Here the success flag is read from the reply's "message" field and the server's
				// code from "status"; only the text "true" counts as success.
				String success = getJson(o, "message");
				if (success.equals("true")) {
					String data = getJson(o, "data");
					JSONObject dataObject = new JSONObject(data);
					String traces = getJson(dataObject, "traces");
					
					// A missing or empty traces array becomes code "300" with success left unset.
					// This keeps an empty history apart from the server's own error status handled
					// below.
					if( traces == null  || traces.equals("[]") ){
					
						resultDesc.setCode("300");
						String m = returnDesc("300");
						resultDesc.setDesc(m);
					}else {
						// The TypeToken subclass keeps the generic List<Track> type at run time,
						// so the inherited gson instance builds Track objects rather than untyped
						// maps.
						Type listType = new TypeToken<List<Track>>() {}.getType();
				        List<Track> trackList = gson.fromJson(traces, listType);
				        resultDesc.setData(trackList);
				        resultDesc.setSuccess(true);
					}
				} else {
				
					resultDesc.setCode(status);
					String m = returnDesc(status);
					resultDesc.setDesc(m);
				}

				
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

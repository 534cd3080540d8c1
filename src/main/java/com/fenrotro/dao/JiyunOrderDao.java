/*
 * Submits an order and then its payment through httpinvoke, each with a fixed action URL and the
 * caller's payload. commitorder replaces the reply data with the orderid string on success, while
 * commitpay returns the httpinvoke result unchanged.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunOrderDao extends BaseDao{
	public JiyunOrderDao(Context context) {
		super(context);
	}
	/**
	 * commitorder 提交订单，成功时返回订单号
	 * 
	 * @param channel
	 *            请求数据
	 */
	public ResultDesc commitorder(String channel) {
		resultDesc = new ResultDesc();
		String url = "http://api.courier-portal.example:8080/phoneGCommitOrder.action";
		resultDesc = httpinvoke(url, channel);
		// 成功时解析返回数据
		if (resultDesc.isSuccess()) {
			JSONObject request_obj = (JSONObject) resultDesc.getData();
			try {
				
				// A success reply without orderid gives code 106 rather than a null order number,
				// and the data keeps the raw reply.
				String orderid = request_obj.getString("orderid");
				resultDesc.setData(orderid);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}

		}
		
		return resultDesc;
	}
	
	/**
	 * commitpay 提交支付
	 * 
	 * @param channel
	 *            请求数据
	 */
	public ResultDesc commitpay(String channel) {
		resultDesc = new ResultDesc();
		String url = "http://api.courier-portal.example:8080/phoneGCommitPay.action";
		resultDesc = httpinvoke(url, channel);
		return resultDesc;
	}
}

/*
 * Shared base for the network DAOs. It holds the server base addresses, a Gson instance, and the
 * resultDesc and reqJson fields that subclasses fill on each call. httpinvoke posts a udata field
 * and maps the JSON reply's status and message into a ResultDesc. ExceptionCode and returnDesc
 * turn failures and numeric codes into display text. getJson reads a field without throwing, and
 * torn, tookrnok and toemptyrn convert line breaks and tabs to and from okXok marker tokens.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.ReqJson;
import com.teldavio.jyhk88.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BaseDao {
	public static final String URL = "http://localhost:8080/";
	
	public static final String baseurl = "http://www.parcel-api.example:8080/";
	

	protected ResultDesc resultDesc;
	public Gson gson = new Gson();
	protected ReqJson reqJson;

	/**
	 * Used to look up the localized string resources in ExceptionCode.
	 */
	private Context context;

	public BaseDao(Context context) {
		this.context = context;
	}

	public ResultDesc httpinvoke(String url,String udata) {
		/* 步骤  请求  接收  处理 */
		ResultDesc resultDesc = new ResultDesc();
		NameValuePair data = new NameValuePair("udata",udata);
		NameValuePair[] nameValuePairs = {data};
		try {
			String result = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			// An empty reply skips parsing, so the returned object carries no code or message set
			// here.
			if(!"".equals(result)){
				try {
					// The raw reply goes through JsonRNT.rntEncode first, and that output is what
					// gets parsed as JSON.
					String rnstr=JsonRNT.getInstance().rntEncode(result);
					JSONObject rspjson = new JSONObject(rnstr);
					String rspcode = getJson(rspjson, "status");			
					String rspdesc = getJson(rspjson, "message");
					// Success means a status of exactly 200. Any other status still stores the
					// parsed reply as data, so callers can read its fields.
					boolean flag="200".equals(rspcode)?true:false;
					resultDesc.setCode(rspcode);
					resultDesc.setDesc(rspdesc);				
					resultDesc.setSuccess(flag);
					if(flag){
						resultDesc.setData(rspjson);
					}else{
						System.out.println("resultDesc.toString() = "+resultDesc.toString());
						resultDesc.setData(rspjson);
					}
				} catch (JSONException e) {
					// 106 marks a reply that could not be parsed as JSON, and 107 marks any other
					// failure while reading it.
					resultDesc.setCode("106");
					resultDesc.setDesc(returnDesc("106"));
				} catch (Exception e){
					resultDesc.setCode("107");
					resultDesc.setDesc(returnDesc("107"));
				}
			}
		} catch (Exception e) {
			// A failure in the post itself becomes code 500, with the message chosen by exception
			// type.
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		
		return resultDesc;
	}
	
	public String ExceptionCode(Exception e) {
		// Order matters here: SocketTimeoutException is an IOException, so the specific timeout
		// checks must come before the general IOException branch.
		if (e instanceof HttpException) {
			return context.getString(R.string.networkFailure);
		} else if (e instanceof SocketTimeoutException) {
			return context.getString(R.string.responseTimeout);
		} else if (e instanceof ConnectTimeoutException) {
			return context.getString(R.string.requestTimeout);
		} else if (e instanceof IOException) {
			return context.getString(R.string.networkAnomaly);
		} else {
			return context.getString(R.string.canNotGetConnected);
		}

	}


	/**
	 * Returns an empty string instead of throwing when the key is missing or unreadable. Callers
	 * can therefore call equals on the result without null checks.
	 */
	public String getJson(JSONObject json, String str) {
		String rsv = "";
		try {
			rsv = json.getString(str);
		} catch (Exception e) {
		}
		return rsv;
	}

	public String returnDesc(String code) {
		// code must be numeric: an empty or non-numeric string throws NumberFormatException to the
		// caller. A number not listed below gives an empty description.
		int num = Integer.parseInt(code);
		String tmpmessage = "";
		switch (num) {
		case 101:
			tmpmessage = "服务器网络连接失败";
			break;
		case 102:
			tmpmessage = "服务器响应超时";
			break;
		case 103:
			tmpmessage = "服务器请求超时";
			break;
		case 104:
			tmpmessage = "服务器网络异常";
			break;
		case 105:
			tmpmessage = "服务器网络连接失败";
			break;
		case 106:
			tmpmessage = "响应数据格式转换错误";
			break;
		case 107:
			tmpmessage = "响应数据格式转换异常";
			break;
		case 108:
			tmpmessage = "没有找到指定文件夹";
			break;
		case 109:
			tmpmessage = "空值异常";
			break;
		case 400:
			tmpmessage = "请求参数格式错误";
			break;
		case 401:
			tmpmessage = "签名错误";
			break;
		case 500:
			tmpmessage = "服务器系统异常";
			break;
		case 1100:
			tmpmessage = "登录成功";
			break;
		case 1101:
			tmpmessage = "账号格式错误";
			break;
		case 1102:
			tmpmessage = "账号不存在";
			break;
		case 1103:
			tmpmessage = "密码错误";
			break;
		case 1104:
			tmpmessage = "账号未激活";
			break;
		case 1105:
			tmpmessage = "账号已被注册";
			break;
		case 1106:
			tmpmessage = "邮箱或者手机号码格式错误";
			break;
		case 1107:
			tmpmessage = "手机号已经被使用";
			break;
		case 1108:
			tmpmessage = "邮箱已经被使用";
			break;
		case 1201:
			tmpmessage = "稍后将密码以邮件方式发送致您的邮箱";
			break;
		case 1202:
			tmpmessage = "稍后将密码以短信方式发送致您的手机";
			break;
		case 1203:
			tmpmessage = "该运单号您已投诉过";
			break;
		case 1207:
			tmpmessage = "请在数据库配置跟踪查询接口";
			break;
		case 1208:
			tmpmessage = "日期格式错误";
			break;
		case 1300:
			tmpmessage = "下单成功";
			break;
		case 3101:
			tmpmessage = "请在服务器配置跟踪查询接口";
			break;
		case 1200:
			tmpmessage = "注册成功";
			break;
		case 200:
			// Code 200 maps to an empty description, so a successful reply shows no message.
			tmpmessage = "";
			break;
		case 300:
			tmpmessage = "没有记录";
			break;
		case 1205:
			tmpmessage = "寄件人地址信息无法获取百度定位";
			break;
		case 210:
			tmpmessage = "插入成功";
			break;
		case 220:
			tmpmessage = "更新成功";
			break;
		case 230:
			tmpmessage = "删除成功 ";
			break;
		default:
			return "";
		}
		return tmpmessage;
	}

	/**
	 * Reverses tookrnok. The combined okrnok token is replaced first so that it turns back into
	 * one CRLF.
	 */
	public String torn(String str){
		str = str.replaceAll("okrnok", "\r\n");
		str = str.replaceAll("okrok", "\r");
	    str = str.replaceAll("oknok", "\n");
	    str = str.replaceAll("oktok", "\t");
	    return str;
	}
	
	public String tookrnok(String str){
		// \r\n is replaced before the single characters so a CRLF becomes one token. For example,
		// a\r\nb becomes aokrnokb rather than aokrokoknokb.
		str = str.replaceAll("\r\n", "okrnok");
		str = str.replaceAll("\r", "okrok");
	    str = str.replaceAll("\n", "oknok");
	    str = str.replaceAll("\t", "oktok");
	    return str;
	}
	
	public String toemptyrn(String str){
		str = str.replaceAll("\r\n", "");
		str = str.replaceAll("\r", "");
	    str = str.replaceAll("\n", "");
	    str = str.replaceAll("\t", "");
	    
	    // Both real whitespace and the marker tokens are removed, so input in either form comes
	    // out as a single line.
	    str = str.replaceAll("okrnok", "");
		str = str.replaceAll("okrok", "");
	    str = str.replaceAll("oknok", "");
	    str = str.replaceAll("oktok", "");
	    
	    return str;
	}
}

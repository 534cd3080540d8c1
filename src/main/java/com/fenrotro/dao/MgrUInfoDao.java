/*
 * Wraps the remote user-account, address, feedback, news, coupon and push calls, one method per
 * call, and each method returns a ResultDesc. Most methods pass a string to the inherited
 * httpinvoke. When that call reports success, they read the JSONObject it left as data and replace
 * that data with a bean, a list, an array or a string. getBackPassword and register instead wrap a
 * Gson-serialized CustomerInfo in a ReqJson and post it themselves through HttpClientUtil. Every
 * method reassigns the inherited resultDesc field, and reqJson where it is used, so the instance
 * holds only the last call's state.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.CoNews;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.ReqJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * resultDesc, reqJson, httpinvoke, getJson, returnDesc and ExceptionCode are not declared here and
 * come from the BaseDao hierarchy.
 */
public class MgrUInfoDao extends BaseDao{
	
	public MgrUInfoDao(Context context){
		super(context);
	}
	
	//获得用户信息
	public ResultDesc getuinfo(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGMgrUInfo.action";
		// The ResultDesc built on the line above is replaced by whatever httpinvoke returns. The
		// type string is sent as given, while updateuinfo encodes its string first.
		resultDesc = httpinvoke(URI,type); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			EmployeeInfo employeeinfo;
			try {
				// One EmployeeInfo is filled for every element of the data array, so with several
				// elements the last element's values remain. An empty array returns an unfilled
				// EmployeeInfo as data.
				employeeinfo = new EmployeeInfo();
				for(int i=0;i<jresultobj.getJSONArray("data").length();i++){
					JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data").get(i);
					// getInt needs a numeric k_no. A missing or non-numeric value throws
					// JSONException, and the method ends with code 106.
					Integer k_no=jsonObject.getInt("k_no");
					String uphone=jsonObject.getString("phone");
					String linkman=jsonObject.getString("linkman");
					String address=jsonObject.getString("address");
					//获得地址转的字符串
					String addressStr = JsonRNT.getInstance().rntDecode(address);
					String nation = jsonObject.getString("nation");
				    String city = jsonObject.getString("city");
				    String post_code = jsonObject.getString("post_code");
				    String email = jsonObject.getString("email");
				    String b_email = jsonObject.getString("b_email");
				    employeeinfo.setKno(k_no);
				    employeeinfo.setUphone(uphone);
				    employeeinfo.setLinkman(linkman);
				    employeeinfo.setAddress(addressStr);
				    employeeinfo.setNation(nation);
				    employeeinfo.setCity(city);
				    employeeinfo.setPost_code(post_code);
				    employeeinfo.setEmail(email);
				    employeeinfo.setB_email(b_email);
				}
				resultDesc.setData(employeeinfo);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//修改用户信息
	public ResultDesc updateuinfo(String type){
		// The outgoing string goes through JsonRNT.rntEncode before sending, and the reply is
		// returned without reading its data.
		String str = JsonRNT.getInstance().rntEncode(type);
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneUMgrUInfo.action";
		resultDesc = httpinvoke(URI,str); 
		return resultDesc;
	}
	
	//修改密码
	public ResultDesc updatePassword(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneUMgrUPwd.action";
		// The reply is returned as httpinvoke builds it, and no data is parsed.
		resultDesc = httpinvoke(URI,type); 
		return resultDesc;
	}
	
	//注册
	public ResultDesc phoneGReg(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGReg.action";
		resultDesc = httpinvoke(URI,type); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			try {
				// Registration data is a single object, not an array. Its eight strings are packed
				// into an Object[] in a fixed order, so callers must read by index; for example,
				// index 0 is uid and index 7 is b_guoji.
				JSONObject jobj=jresultobj.getJSONObject("data");
				String uid=jobj.getString("uid");
				String uname_id=jobj.getString("uname_id");
				String uname=jobj.getString("uname");
				String employee_id=jobj.getString("employee_id");
				String employee_name=jobj.getString("employee_name");
				String site_id=jobj.getString("site_id");
				String site_name=jobj.getString("site_name");
				String guoji=jobj.getString("b_guoji");
			    resultDesc.setData(new Object[]{uid,uname_id,uname,employee_id,employee_name,site_id,site_name,guoji});
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//获得登录密码
	public ResultDesc getBackPassword(CustomerInfo customerInfo){
		resultDesc = new ResultDesc();
		// The customer bean is serialized with Gson and stored as a string inside ReqJson, so the
		// request carries JSON nested in JSON. data_digest names the operation.
		String param = new Gson().toJson(customerInfo);
		reqJson = new ReqJson();
		reqJson.setData_digest("getBackPassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(param);
		
		String reqStr =  new Gson().toJson(reqJson); 
		// The whole serialized request travels as a single form field named data, encoded as
		// UTF-8.
		NameValuePair[] param1 = {new NameValuePair("data", reqStr)}; 
		try{
			// Any exception from the post itself skips the inner handling and lands in the outer
			// catch, which sets code 500 and takes desc from ExceptionCode.
			String result = HttpClientUtil.post("http://localhost:8080//phone/getBackPassword.action", param1, "UTF-8");
			try{
				JSONObject jobj = new JSONObject(result);
				String code=getJson(jobj, "code");
				String bool=getJson(jobj, "success");
				// The success flag is set here only when the success field reads exactly "true";
				// for any other value this method leaves it untouched.
				if(bool.equals("true")){
					resultDesc.setSuccess(true);
				}
				// Data is emptied in both outcomes, so the result is carried only by code and by
				// the desc that returnDesc derives from it.
				resultDesc.setData("");
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception ex){
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}catch (Exception ex){
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}
	
	//客户端注册
	public ResultDesc register(CustomerInfo customerInfo){
		// Request building, posting and reply handling match getBackPassword step for step; only
		// the data_digest value and the posted action differ.
		resultDesc = new ResultDesc();
		String param = new Gson().toJson(customerInfo);
		reqJson = new ReqJson();
		reqJson.setData_digest("register");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(param);
		
		String reqStr =  new Gson().toJson(reqJson); 
		NameValuePair[] param1 = {new NameValuePair("data", reqStr)}; 
		try{
			String result = HttpClientUtil.post("http://localhost:8080//phone/register.action", param1, "UTF-8");
			try{
				JSONObject jobj = new JSONObject(result);
				String code=getJson(jobj, "code");
				String bool=getJson(jobj, "success");
				if(bool.equals("true")){
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception ex){
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}catch (Exception ex){
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}
	
	//获取投诉反馈消息
	public ResultDesc trackfeebacks(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGTrackFeeBacks.action";
		resultDesc = httpinvoke(URI,type); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			try {
				// Entries from data_title and data_dtl both go into this one list, title entries
				// first, each converted the same way.
				List<FeeBack> feeBack = new ArrayList<FeeBack>();
				for(int i=0;i<jresultobj.getJSONArray("data_title").length();i++){
					JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data_title").get(i);
					String id=jsonObject.getString("id");
					String k_no=jsonObject.getString("k_no");
					String rem=jsonObject.getString("rem");
					String u_id=jsonObject.getString("u_id");
					String u_name=jsonObject.getString("u_name");
					String u_at=jsonObject.getString("u_at");
					// replaceAll turns every occurrence of the marker text in rem into a CRLF line
					// break. Its first argument is read as a regex, and this marker contains no
					// special characters.
					String rem1=rem.replaceAll("teldavio", "\r\n");
					String u_at1="";
					// The literal text "null" is blanked before truncation, so such entries get an
					// empty time instead of that word.
					if("null".equals(u_at)){
						u_at="";
					}
					// Times longer than 19 characters keep only their first 19; for example, a
					// 21-character value loses its last two, and shorter values are kept whole.
					if(u_at.length()>19){
						u_at1=u_at.substring(0,19);
					}else{
						u_at1=u_at;
					}
					FeeBack feeBack2 = new FeeBack();
					// The bean is added before its setters run. The list holds the reference, so
					// the values set afterwards still show through it.
					feeBack.add(feeBack2);
				    feeBack2.setId(id);
				    feeBack2.setK_no(k_no);
				    feeBack2.setRem(rem1);
				    feeBack2.setU_id(u_id);
				    feeBack2.setU_name(u_name);;
					feeBack2.setU_at(u_at1);
				}
				// The same conversion is repeated for the detail array and appended after the
				// titles.
				for(int i=0;i<jresultobj.getJSONArray("data_dtl").length();i++){
					JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data_dtl").get(i);
					String id=jsonObject.getString("id");
					String k_no=jsonObject.getString("k_no");
					String rem=jsonObject.getString("rem");
					String u_id=jsonObject.getString("u_id");
					String u_name=jsonObject.getString("u_name");
					String u_at=jsonObject.getString("u_at");
					String rem1=rem.replaceAll("teldavio", "\r\n");
					String u_at1="";
					if("null".equals(u_at)){
						u_at="";
					}
					if(u_at.length()>19){
						u_at1=u_at.substring(0,19);
					}else{
						u_at1=u_at;
					}
					FeeBack feeBack2 = new FeeBack();
					feeBack.add(feeBack2);
				    feeBack2.setId(id);
				    feeBack2.setK_no(k_no);
				    feeBack2.setRem(rem1);
				    feeBack2.setU_id(u_id);
				    feeBack2.setU_name(u_name);;
					feeBack2.setU_at(u_at1);
				}
				resultDesc.setData(feeBack);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//添加投诉消息
	public ResultDesc updatefeebacks(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneUMgrKhan.action";
		resultDesc = httpinvoke(URI,type); 
		return resultDesc;
	}
	
	//获取键值列表
	public ResultDesc trackwebkvs(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGWebkvs.action";
		resultDesc = httpinvoke(URI,type); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			try {
				// Each k and v pair becomes one WebKv in array order, and an empty array gives an
				// empty list as data.
				List<WebKv> webKvs = new ArrayList<WebKv>();
				for(int i=0;i<jresultobj.getJSONArray("data").length();i++){
					JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data").get(i);
					String k = jsonObject.getString("k");
					String v = jsonObject.getString("v");
					   WebKv webKv = new WebKv();
					   webKvs.add(webKv);
					   webKv.setK(k);
					   webKv.setV(v);
				}
				resultDesc.setData(webKvs);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//获取新闻资讯
	public ResultDesc trackconews(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGTrackCoNews.action";
		resultDesc = httpinvoke(URI,type); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			try {
				List<CoNews> coNews = new ArrayList<CoNews>();
				for(int i=0;i<jresultobj.getJSONArray("data").length();i++){
					JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data").get(i);
					String id=jsonObject.getString("id");
					String k_no=jsonObject.getString("k_no");
					String title=jsonObject.getString("title");
					String rem=jsonObject.getString("rem");
					String at=jsonObject.getString("at");
					// rem gets the same marker-to-line-break replacement, and at gets the same
					// blanking of "null" and 19-character cut as in the feedback list.
					String rem1=rem.replaceAll("teldavio", "\r\n");
					String at1="";
					if("null".equals(at)){
						at="";
					}
					if(at.length()>19){
						at1=at.substring(0,19);
					}else{
						at1=at;
					}
						CoNews coNews2 = new CoNews();
						coNews.add(coNews2);
					    coNews2.setId(id);
					    coNews2.setK_no(k_no);
					    coNews2.setTitle(title);
					    coNews2.setRem(rem1);
						coNews2.setAt(at1);
				}
				resultDesc.setData(coNews);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//获取客户地址本
	public ResultDesc gCustAddr(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGCustAddr.action";
		resultDesc = httpinvoke(URI,type); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			try {
				AccAddr accAddrs = new AccAddr();
				// Only the first address in the array is read. An empty array returns a blank
				// AccAddr as data and is not treated as an error.
				if(jresultobj.getJSONArray("data").length()>0){
				JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data").get(0);
				String phone = jsonObject.getString("phone");
				String linkman = jsonObject.getString("linkman");
				String address = jsonObject.getString("address");
				//获得地址转的字符串
				String addressStr = JsonRNT.getInstance().rntDecode(address);
				String post_code = jsonObject.getString("post_code");
				String nation = jsonObject.getString("nation");
				String city = jsonObject.getString("city");
					   accAddrs.setPhone(phone);
					   accAddrs.setLinkman(linkman);
					   accAddrs.setAddress(addressStr);
					   accAddrs.setPost_code(post_code);
					   accAddrs.setNation(nation);
					   accAddrs.setCity(city);
				  }
				resultDesc.setData(accAddrs);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//提交客户地址
	public ResultDesc nCustAddr(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGCommitCustAddr.action";
		// Adding, updating and deleting an address all send the string unencoded and return the
		// reply without reading its data.
		resultDesc = httpinvoke(URI,type); 
		return resultDesc;
	}
	
	//修改邮寄地址
	public ResultDesc uCustAddr(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneUCustAddr.action";
		resultDesc = httpinvoke(URI,type); 
		return resultDesc;
	}
	
	//删除邮寄地址
	public ResultDesc deleteCustAddr(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGDeleteCustAddr.action";
		resultDesc = httpinvoke(URI,type); 
		return resultDesc;
	}

	//获得用户查询所要的信息
	public ResultDesc trackMyInfo(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGMyInfo.action";
		// Data stays as httpinvoke produced it, and any parsing is left to the caller.
		resultDesc = httpinvoke(URI,type); 
		return resultDesc;
	}
	
	//获得分享好友页面所需要的list
	public ResultDesc trackMyShareLink(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGMyShareLink.action";
		resultDesc = httpinvoke(URI,type); 
		try {
			JSONObject jobj = (JSONObject) resultDesc.getData();
			// uchannel sits beside the data array at the top level of the reply. It is returned
			// through data_two, while the list of WebKv becomes data.
			String uchannel=jobj.getString("uchannel");
			List<WebKv> list = new ArrayList<WebKv>();
			for(int i=0;i<jobj.getJSONArray("data").length();i++){
				JSONObject jsonObject = (JSONObject) jobj.getJSONArray("data").get(i);
				String k = jsonObject.getString("k");
				String v = jsonObject.getString("v");
				WebKv webkv = new WebKv();
				webkv.setK(k);
				webkv.setV(v);
				list.add(webkv);
			}
			resultDesc.setData(list);
			resultDesc.setData_two(uchannel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultDesc;
	}
	
	//获取优惠券
	public ResultDesc trackCoupon(String type){
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGTrackCoupon.action";
		resultDesc = httpinvoke(URI,type); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			try {
				List<Coupon> coupons = new ArrayList<Coupon>();
				for(int i=0;i<jresultobj.getJSONArray("data").length();i++){
					JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data").get(i);
					String at_e = jsonObject.getString("at_e");
					String at_e2="";
					// The expiry at_e keeps its first 16 characters; for example, a 19-character
					// value drops its last three. This field gets no blanking of "null".
					if(at_e.length()>16){
						at_e2=at_e.substring(0,16);
					}else{
						at_e2=at_e;
					}
					String id = jsonObject.getString("id");
					String money = jsonObject.getString("money");
					String code = jsonObject.getString("code");
					String tye = jsonObject.getString("tye");
					String money_mini = jsonObject.getString("money_mini");
					 Coupon coupon = new Coupon();
					 coupon.setId(id);
					 coupon.setMoney(money);
					 coupon.setAt_e(at_e2);
					 coupon.setCode(code);
					 coupon.setTye(tye);
					 coupon.setMoney_mini(money_mini);
					 coupons.add(coupon);
				}
				resultDesc.setData(coupons);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//用于接受后台给手机自己发送的消息推送内容
	public ResultDesc phoneGTrackPush(String jsonstr){
		// The request string is encoded with rntEncode. Of the returned array only the first
		// element's msg_content is kept, and an empty array gives "" as data.
		String str = JsonRNT.getInstance().rntEncode(jsonstr);
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGTrackPush.action";
		resultDesc = httpinvoke(URI,str); 
		if(resultDesc.isSuccess()){
			JSONObject jresultobj  = (JSONObject) resultDesc.getData();
			try {
				String msgresult = "";
				if(jresultobj.getJSONArray("data").length()>0){
					JSONObject jsonObject = (JSONObject) jresultobj.getJSONArray("data").get(0);
					msgresult = jsonObject.getString("msg_content");
				}
				resultDesc.setData(msgresult);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception ex){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	//推送的消息内容确认为读
	public ResultDesc phoneGCommitPushRead(String jsonstr){
		// The string is encoded as for the push query, and the reply is returned without reading
		// its data.
		String str = JsonRNT.getInstance().rntEncode(jsonstr);
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGCommitPushRead.action";
		resultDesc = httpinvoke(URI,str); 
		return resultDesc;
	}
	
	//向后台提交token
	public ResultDesc phoneGCommitToken(String type){
		// The token payload is encoded with rntEncode before sending, and the reply is returned as
		// httpinvoke builds it.
		String str = JsonRNT.getInstance().rntEncode(type);
		resultDesc = new ResultDesc();
		final String URI = "http://api.parcel.example:8080/phoneGCommitToken.action";
		resultDesc = httpinvoke(URI,str); 
		return resultDesc;
	}
	
}

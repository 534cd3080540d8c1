/*
 * Posts a freight-fee query and turns each item of the reply's data array into a TrafficCoFee.
 * Fees are rounded to two decimals, and the rows are sorted by their seq value.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.util.KDCommon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunCoFeeDao extends BaseDao {

	public JiyunCoFeeDao(Context ct) {
		super(ct);
	}

	/***************************************************************************
	 * 计运费
	 * 
	 * @param udata
	 **************************************************************************/
	public ResultDesc trackCofees(String udata) {
		resultDesc = new ResultDesc();

		System.out.println("http://www.parcelhub.example:8080/phoneGTrackCofees.action?udata=" + udata);
		String desturl = "http://www.parcelhub.example:8080/phoneGTrackCofees.action";
		// udata is sent unchanged; if the call fails, the ResultDesc comes back without any
		// conversion.
		resultDesc = httpinvoke(desturl, udata);

		if (resultDesc.isSuccess()) {
			JSONObject obj = (JSONObject) resultDesc.getData();
			try {
				List<TrafficCoFee> trafficcofes = new ArrayList<TrafficCoFee>();

				System.out.println(obj.toString());

				for (int i = 0; i < obj.getJSONArray("data").length(); i++) {

					JSONObject json = (JSONObject) obj.getJSONArray("data").get(i);

					String jstrco = json.getString("co");

					String jstrfee = json.getString("fee");
					String jstrrem = json.getString("rem");
					String jstrwt = json.getString("wt");
					String jstrdt = json.getString("dt");

					String combimgname = "";
					String jstrimgurl = "";
					
					jstrimgurl = json.getString("imgname");
					
					combimgname = combimgname + jstrimgurl;
					
					// seq becomes an Integer; a value that is not a number throws
					// NumberFormatException, which the generic catch reports as code 107.
					Integer seq = Integer.parseInt(KDCommon.getInstance().getStr(json.getString("seq") , "999"));
					String addr = "";
					String addrarea = "";
					
					// addr is optional, but when it is present addrarea is required too, or
					// JSONException gives code 106.
					if (json.has("addr")) {
						addr = json.getString("addr");//站点地址
						addrarea = json.getString("addrarea");//站点区域
					}					
					
					TrafficCoFee trafficcofee = new TrafficCoFee();
					// The row is added before its fields are set; the list holds the reference, so
					// the later setters still apply.
					trafficcofes.add(trafficcofee);
	
					
					String kpoints = "0.0";
					
					// The text "null" and an empty fee both become 0.0. For example, "7.125"
					// rounds half-up to 7.13 and is stored as "7.13", and "5" is stored as "5.0".
					if ("null".equals(jstrfee)) {
						jstrfee = "0.0";
					}
					if (!"".equals(jstrfee)) {
						kpoints = jstrfee;
					}
					Double cvalue = Double.parseDouble(kpoints);
					BigDecimal bg = new BigDecimal(cvalue);
					double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					
					trafficcofee.setCo(jstrco);
					trafficcofee.setFee(f1+"");
					trafficcofee.setRem(jstrrem);
					trafficcofee.setWt(jstrwt);
					
					trafficcofee.setDt(jstrdt);
					trafficcofee.setB_sel(0);
					trafficcofee.setImgname(combimgname);
					
					trafficcofee.setSeq(seq);
					trafficcofee.setAddr(addr);
					trafficcofee.setAddrarea(addrarea);
					
				}

				//rank by SEQ
				Collections.sort(trafficcofes, new Comparator<TrafficCoFee>() {
				    // Ascending by seq; rows with equal seq keep the reply's order because
				    // Collections.sort is stable.
				    public int compare(TrafficCoFee arg0, TrafficCoFee arg1) {
				        return arg0.getSeq().compareTo(arg1.getSeq());
				    }
				});

				resultDesc.setData(trafficcofes);
			} catch (JSONException e) {
				// Only the code changes on failure; the data stays the reply JSONObject.
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}

		return resultDesc;
	}

}

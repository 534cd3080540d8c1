/*
 * Client calls for the bag and pre-site screens. Each posts a udata string through
 * BaseDao.httpinvoke and, on a 200 status, turns the returned JSON into beans. trackbags builds a
 * list of Bag objects plus a map of key/value settings, commitBagCb reads back the first returned
 * bag, and trackPreSites builds PreSite entries tagged with pinyin letter groups. savebag and
 * deletebag return the httpinvoke result unchanged. Every method replaces the shared resultDesc
 * field with that result and returns it.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.Fan_jian;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.Trans2PinYin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 网络通信层
 */
public class BagsListDao extends BaseDao{
	

	public BagsListDao(Context context) {
		super(context);
	}
	/**
	 * 查询运单列表信息
	 * 
	 * @return
	 */
	public ResultDesc trackbags(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl+"phoneGTrackBags.action", udata);
		if (resultDesc.isSuccess()) {
			// On success the data holds the whole response JSONObject, which is replaced below by
			// the bean list.
			JSONObject rspMap = (JSONObject) resultDesc.getData();
			try {
				List<Bag> bags = new ArrayList<Bag>();
				JSONArray data1 = rspMap.getJSONArray("data");
				// arraySortInt is called on the data array, keyed on seq, before any entry is
				// read.
				KDCommon.getInstance().arraySortInt(data1,"seq",true);
				// 其它配置初始化
				HashMap<String, String> three = new HashMap<String, String>();
				String b_jiyun_site_more = "";// 是否要请选择寄运网点
				String tmpBjiyunSiteId = "";
				// Every data_kvs entry is copied into the three map by its k and v. The
				// b_jiyun_site_more value also decides, further down, which bags start selected.
				for(int i =0 ;i<rspMap.getJSONArray("data_kvs").length();i++){
					JSONObject inJson=(JSONObject) rspMap.getJSONArray("data_kvs").get(i);
					if("b_jiyun_site_more".equals(inJson.getString("k"))){
						b_jiyun_site_more=inJson.getString("v");
					}
					three.put(inJson.getString("k"), inJson.getString("v"));
				}
				for(int i =0 ;i<rspMap.getJSONArray("data").length();i++){
					JSONObject inJson=(JSONObject) rspMap.getJSONArray("data").get(i);
					String comes_at="";
					comes_at=inJson.getString("comes_at");
					// A JSON null read as a string gives the text null, which becomes an empty
					// time. Longer times are cut to their first 16 characters.
					if("null".equals(comes_at)){
						comes_at="";
					}
					if(comes_at.length()>16){
						comes_at=comes_at.substring(0, 16);
					}
					String id=inJson.getString("id");
					String k_no=inJson.getString("k_no");
					String cc=inJson.getString("cc");
					String cc_status=inJson.getString("cc_status");
					String goods_type=inJson.getString("goods_type");
					String traffic_co_name=inJson.getString("traffic_co_name");
					String weight=inJson.getString("weight");
					String rem=KDCommon.getInstance().getStr(inJson.getString("rem"));
					String b_cb=""+inJson.getString("b_cb");
					if("".equals(b_cb)){
						b_cb="0";
					}
					// replace removes every occurrence of null inside the name, not only a value
					// that is wholly null.
					String imgname=(""+inJson.getString("imgname")).replace("null", "");
					String w_max="0";
					if(inJson.has("w_max")){
						w_max=KDCommon.getInstance().getStr(inJson.getString("w_max"),"0");
					}
					String site_id="";
					String site_name="";
					if(inJson.has("site_id")){
						site_id=KDCommon.getInstance().getStr(inJson.getString("site_id"));						
						site_name=inJson.getString("site_name");
					}
					// When the flag is 1, the first non-empty site_id seen becomes the reference
					// site.
					if("1".equals(b_jiyun_site_more) && "".equals(tmpBjiyunSiteId) && !"".equals(site_id)){
						tmpBjiyunSiteId=site_id;
					}
					
					Integer b_sel=0;					
					Bag bag=new Bag();
					bag.setId(id);
					bag.setK_no(k_no);
					bag.setCc(cc);
					bag.setCc_status(cc_status);
					bag.setComes_at(comes_at);
					bag.setGoods_type(goods_type);
					bag.setTraffic_co_name(traffic_co_name);
					bag.setWeight(weight);
					bag.setRem(rem);
					bag.setSite_id(site_id);
					bag.setSite_name(site_name);
					bag.setB_cb(b_cb);
					bag.setImgname(imgname);
					bag.setW_max(w_max);
					// With the flag off, every bag is selected. With it on, a bag is selected only
					// if its site_id equals the reference as it stands at that point. Example:
					// site ids "", S1, S2, S1 give 1, 1, 0, 1, because the first bag is compared
					// while the reference is still empty.
					if(!"1".equals(b_jiyun_site_more)){
						bag.setB_sel(1);
					}else{
						if(tmpBjiyunSiteId.equals(site_id)){
							bag.setB_sel(1);
						}else{
							bag.setB_sel(0);
						}
					}
					bags.add(bag);
					
				}
				resultDesc.setData(bags);
				resultDesc.setData_three(three);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	
	public ResultDesc savebag(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl+"phoneGCommitBag.action", udata);
		return resultDesc;
	}
	
	public ResultDesc commitBagCb(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl + "phoneGCommitBagCB.action", udata);
		if (resultDesc.isSuccess()) {
			JSONObject rspMap = (JSONObject) resultDesc.getData();
			Bag uu = null;
			try {
				// Only the first returned entry is used, and its id is stored as the bag id. An
				// empty array leaves the data as null.
				if(rspMap.getJSONArray("data").length()>0){
					JSONObject inJson=(JSONObject) rspMap.getJSONArray("data").get(0);
					String mc_k_no=inJson.getString("id");
					String mc_cc=inJson.getString("cc");
					String mc_b_cb=""+inJson.getString("b_cb");
					uu=new Bag();
					uu.setId(mc_k_no);
					uu.setCc(mc_cc);
					uu.setB_cb(mc_b_cb);
				}
				resultDesc.setData(uu);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	
	public ResultDesc deletebag(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl+"phoneGDeleteBag.action", udata);
		return resultDesc;
	}

	public ResultDesc trackPreSites(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl+"phoneGTrackPreSite.action", udata);
		if (resultDesc.isSuccess()) {
			JSONObject rspMap = (JSONObject) resultDesc.getData();
			try {
				List<PreSite> pss = new ArrayList<PreSite>();
				String data3 = rspMap.getString("data");
				// len is the full entry count and decides whether letter grouping is applied at
				// all.
				Integer len = rspMap.getJSONArray("data").length();
				for(int i =0;i<rspMap.getJSONArray("data").length();i++){
					JSONObject inJson=(JSONObject) rspMap.getJSONArray("data").get(i);
					String id=inJson.getString("id");
					String k_no=inJson.getString("k_no");
					String code=inJson.getString("code");
					String name=inJson.getString("name");
					// The name goes through Fan_jian.fantojian before its first pinyin letter is
					// taken, and the stored name is left unchanged.
					String jname=Fan_jian.fantojian(name);
					String regex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
					// 网点按拼音首字母分组，少于9个或无法分组时归入"所有"
					String group="所有";
					String pinyin="RST";
					if(len>8){
						String first = Trans2PinYin.trans2PinYinOne(jname);
						// A first letter outside A to Z becomes 未知. That value matches none of the
						// letter sets below, so the entry ends up under 所有.
						if(regex.indexOf(first) == -1){
							first = "未知";
						}
						// group covers the letters A to N, and pinyin covers O to Z, falling back
						// to group otherwise. For example, first letter S gives RST, and first
						// letter B gives ABCD.
						if("ABCD".indexOf(first) != -1){
							group = "ABCD";
						}
						if("EFG".indexOf(first) != -1){
							group = "EFG";
						}
						if("HIJK".indexOf(first) != -1){
							group = "HIJK";
						}
						if("LMN".indexOf(first) != -1){
							group = "LMN";
						}
						if("OPQ".indexOf(first) != -1){
							pinyin = "OPQ";
						}else if("RST".indexOf(first) != -1){
							pinyin = "RST";
						}else if("UVW".indexOf(first) != -1){
							pinyin = "UVW";
						}else if("XYZ".indexOf(first) != -1){
							pinyin = "XYZ";
						}else{
							pinyin = group;
						}
					}else{
						pinyin=group;						
					}
					PreSite ps=new PreSite();
					ps.setId(id);
					ps.setK_no(k_no);
					ps.setCode(code);
					ps.setName(name);
					ps.setPy(pinyin);
					pss.add(ps);
				}
				resultDesc.setData(pss);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	

}

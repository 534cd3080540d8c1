/*
 * Wraps the app's server actions, one method each: the caller's udata string is posted through the
 * inherited httpinvoke and, for most methods, a successful response's JSONObject is parsed into
 * beans or plain values that replace it in the ResultDesc. Which slot (data, data_two, data_three,
 * data_four) holds which result differs per method. A JSONException while parsing sets code "106"
 * and any other exception "107", leaving data as the raw JSONObject. Most methods store their
 * result in the inherited resultDesc field, so calls on one instance overwrite each other's
 * result; queryBags keeps a local and commitwebpay returns plain text.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * The methods share the httpinvoke call, the toemptyrn helper and the resultDesc field with
 * BaseDao; none reads state that another method in this class sets.
 */
public class KhanDao extends BaseDao {
    /**
     * The Context is handed straight to BaseDao; nothing in this class reads it.
     */
    public KhanDao(Context context){super(context);}

    /**
     * On success data becomes a List<Bag>, data_three a Map of the "data_kvs" pairs and data_four
     * a List<Dict> from the optional "data_readnews" array. The result lives in the local d, so
     * the inherited resultDesc field is left untouched by this call.
     */
    public ResultDesc queryBags(String udata){
        ResultDesc d=this.httpinvoke("http://www.courier-service.example:8080/phoneGTrackBags.action",udata);
        if(d.isSuccess()){
            // The cast sits outside the try, so a ClassCastException here goes to the caller
            // instead of being turned into code "107".
            JSONObject jo=(JSONObject)d.getData();
            try {
                List<Bag> bags=new ArrayList<Bag>();
                JSONArray jas=jo.getJSONArray("data");
                // Rows are read in the order KDCommon.arraySortInt returns for the integer "seq"
                // key, not in server order, so a Bag's list index follows that ordering.
                List<JSONObject> sorted = KDCommon.getInstance().arraySortInt(jas,"seq",true);
                for (int i = 0; i < sorted.size(); i++) {
                    JSONObject obj = sorted.get(i);
                    String comes_at = obj.getString("comes_at");
                    // Text "null" is blanked before the length check, so a missing time shows as
                    // an empty string rather than the word null.
                    if("null".equals(comes_at)) comes_at="";
                    // Keeps the first 16 characters: a 19-character value loses its last 3, and
                    // anything of 16 characters or fewer passes unchanged.
                    if(comes_at.length()>16) comes_at = comes_at.substring(0,16);
                    String id = obj.getString("id");
                    String k_no = obj.getString("k_no");
                    String cc = obj.getString("cc");
                    String cc_status = obj.getString("cc_status");
                    String goods_type = obj.getString("goods_type");
                    String traffic_co_name = obj.getString("traffic_co_name");
                    String weight = obj.getString("weight");
                    String rem = obj.getString("rem");
                    // rem goes through the one-argument form of KDCommon.getStr; trackDtl uses a
                    // form that also passes a fallback value.
                    rem = KDCommon.getInstance().getStr(rem);
                    // Appending "" does not change the text; an empty b_cb is then stored as "0",
                    // so this flag is never blank on a Bag.
                    String b_cb = obj.getString("b_cb")+"";
                    if("".equals(b_cb)) b_cb="0";
                    String imgname = obj.getString("imgname")+"";
                    // replace removes every occurrence of the text null, so a value of "null"
                    // becomes ""; the removal also applies inside a longer name.
                    imgname=imgname.replace("null","");
                    String site_id="";
                    String site_name="";
                    // site_id and site_name are optional as a pair: without site_id both stay "",
                    // but when site_id is present site_name must be too, or getString throws and
                    // the code becomes "106".
                    if(obj.has("site_id")) {
                        site_id = obj.getString("site_id");
                        site_name = obj.getString("site_name");
                    }
                    Bag bag = new Bag();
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
                    // Every bag from this call starts with b_sel 1; trackOrderDtl builds bags
                    // without setting b_sel.
                    bag.setB_sel(1);
                    bags.add(bag);
                }

                // data_kvs is required, so its absence throws JSONException and gives "106". Pairs
                // go into a HashMap, so a repeated k keeps the value of its last occurrence, and
                // every value is stored as a String.
                Map<String,Object> map=new HashMap<String,Object>();
                for (int i = 0; i < jo.getJSONArray("data_kvs").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data_kvs").get(i);
                    map.put(obj.getString("k"),  obj.getString("v"));
                }
                List<Dict> dicts=new ArrayList<Dict>();
                // data_readnews is optional; without it data_four is still set, to an empty list.
                if(jo.has("data_readnews")){
                    for (int i = 0; i < jo.getJSONArray("data_readnews").length(); i++) {
                        JSONObject obj = (JSONObject) jo.getJSONArray("data_readnews").get(i);
                        String id=obj.getString("id");
                        String title = obj.getString("title");
                        // The "at" value is discarded, yet getString still throws when the key is
                        // absent, so every news entry must carry it.
                        obj.getString("at");
                        Dict dict=new Dict();
                        // The Dict is added before its setters run; the list holds the same
                        // reference, so the values set afterwards still appear in the list.
                        dicts.add(dict);
                        dict.setId(id);
                        dict.setCode("");
                        dict.setName(title);
                        dict.setRem("");
                    }
                }
                // The three slots are set only after all parsing succeeds, so after a caught
                // exception data still holds the original JSONObject and this method writes
                // neither data_three nor data_four.
                d.setData(bags);
                d.setData_three(map);
                d.setData_four(dicts);
            } catch (JSONException e) {
                d.setCode("106");
            } catch (Exception e) {
                d.setCode("107");
            }
        }
        return d;
    }

    /**
     * Encodes udata with JsonRNT.rntEncode before sending, the only method here that does so; the
     * ResultDesc from httpinvoke is returned unparsed.
     */
    public ResultDesc updateUserInfo(String udata){
        String code=JsonRNT.getInstance().rntEncode(udata);
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneUMgrUInfo.action",code);
        return resultDesc;
    }

    /**
     * On success data becomes an Object[] of eight Strings in the fixed order uid, uname_id,
     * uname, employee_id, employee_name, site_id, site_name, b_guoji, which callers read by index.
     */
    public ResultDesc phoneGReg(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGReg.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                // jo is rebound to the nested "data" object; the ResultDesc still holds the outer
                // object until setData below.
                jo=jo.getJSONObject("data");
                String uuid = jo.getString("uid");
                String uname_id = jo.getString("uname_id");
                String uname = jo.getString("uname");
                String employee_id = jo.getString("employee_id");
                String employee_name = jo.getString("employee_name");
                String site_id = jo.getString("site_id");
                String site_name = jo.getString("site_name");
                String b_guoji = jo.getString("b_guoji");
                // Index 0 is the uid value and index 7 is b_guoji; inserting a field anywhere but
                // the end shifts the index of every later value for all callers.
                resultDesc.setData(new Object[]{uuid,uname_id,uname,employee_id,employee_name,site_id,site_name,b_guoji});
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Posts to the same action as trackWebkvs but reads the "data_areacode" array instead of
     * "data", giving a List<Dict> of id, code and name in server order; Dict rem is not set here.
     */
    public ResultDesc trackCustService(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGWebkvs.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                List<Dict> dicts=new ArrayList<Dict>();
                // A response without data_areacode gives code "106" and no list.
                JSONArray jas=jo.getJSONArray("data_areacode");
                for (int i = 0; i < jas.length(); i++) {
                    JSONObject obj = (JSONObject) jas.get(i);
                    String uid = obj.getString("id");
                    String code = obj.getString("code");
                    String name = obj.getString("name");
                    Dict dict=new Dict();
                    dicts.add(dict);
                    dict.setId(uid);
                    dict.setCode(code);
                    dict.setName(name);
                }
                resultDesc.setData(dicts);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Reads the "data" array of k/v objects into a List<WebKv> in server order; repeated keys stay
     * as separate entries, unlike the Map built from data_kvs elsewhere.
     */
    public ResultDesc trackWebkvs(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGWebkvs.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                List<WebKv> kvs=new ArrayList<WebKv>();
                JSONArray jas=jo.getJSONArray("data");
                for (int i = 0; i < jas.length(); i++) {
                    JSONObject obj = (JSONObject) jas.get(i);
                    String k = obj.getString("k");
                    String v = obj.getString("v");
                    WebKv kv= new WebKv();
                    kvs.add(kv);
                    kv.setK(k);
                    kv.setV(v);
                }
                resultDesc.setData(kvs);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Reads link_man and link_phone from the top level of the response, not from a nested data
     * object, and returns them in data and data_two.
     */
    public ResultDesc saveCustService(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneUServiceNo.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                String linkman = jo.getString("link_man");
                String phone = jo.getString("link_phone");
                // Both values are read before either slot is set, so a missing link_phone leaves
                // data as the JSONObject instead of half filled.
                resultDesc.setData(linkman);
                resultDesc.setData_two(phone);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Maps each element of "data" to an AccAddr; the JSON keys addr and pc feed address and
     * post_code.
     */
    public ResultDesc trackSiteAddr(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGTrackSiteAddr.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                List<AccAddr> eas=new ArrayList<AccAddr>();
                JSONArray jas=jo.getJSONArray("data");
                for (int i = 0; i < jas.length(); i++) {
                    JSONObject obj = (JSONObject) jas.get(i);
                    String id = obj.getString("id");
                    String name = obj.getString("name");
                    String phone = obj.getString("phone");
                    String linkman = obj.getString("linkman");
                    String address = obj.getString("addr");
                    String post_code = obj.getString("pc");
                    // ww is not kept, but its absence still fails the whole call with "106".
                    obj.getString("ww");
                    AccAddr ea = new AccAddr();
                    eas.add(ea);
                    ea.setId(id);
                    ea.setName(name);
                    ea.setPhone(phone);
                    ea.setLinkman(linkman);
                    ea.setAddress(address);
                    ea.setPost_code(post_code);
                }
                resultDesc.setData(eas);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Builds a List<PreSite> from "data", each with id, k_no, code, name and py, in server order.
     */
    public ResultDesc trackPreSites(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGTrackPreSite.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                List<PreSite> ppls=new ArrayList<PreSite>();
                JSONArray jas=jo.getJSONArray("data");
                for (int i = 0; i < jas.length(); i++) {
                    JSONObject obj = (JSONObject) jas.get(i);
                    String id = obj.getString("id");
                    String k_no = obj.getString("k_no");
                    String code = obj.getString("code");
                    String name = obj.getString("name");
                    String py = obj.getString("py");
                    PreSite ppl = new PreSite();
                    ppl.setId(id);
                    ppl.setK_no(k_no);
                    ppl.setCode(code);
                    ppl.setName(name);
                    ppl.setPy(py);
                    ppls.add(ppl);
                }
                resultDesc.setData(ppls);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Posts udata and returns the ResultDesc exactly as httpinvoke gave it, with no parsing;
     * commitpay, commitInitPay and commitpayed follow the same pattern.
     */
    public ResultDesc backUserPwd(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGCommitPwdEmail.action",udata);
        return resultDesc;
    }

    /**
     * Builds a List<Bill>, one per element of "data", and places it in data; an empty array gives
     * an empty list.
     */
    public ResultDesc trackbags(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGTrackBillsOpt.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                List<Bill> bills=new ArrayList<Bill>();
                for (int i = 0; i < jo.getJSONArray("data").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data").get(i);
                    // rec_at and opt_at get the same handling as comes_at in queryBags: text
                    // "null" becomes "" and the value is cut to 16 characters.
                    String rec_at = obj.getString("rec_at");
                    if("null".equals(rec_at)) rec_at="";
                    if(rec_at.length()>16) rec_at = rec_at.substring(0,16);
                    String opt_at = obj.getString("opt_at");
                    if("null".equals(opt_at)) opt_at="";
                    if(opt_at.length()>16) opt_at = opt_at.substring(0,16);
                    String id = obj.getString("id");
                    String k_no = obj.getString("k_no");
                    String cc = obj.getString("cc");
                    String co_name = obj.getString("co_name");
                    String piece = obj.getString("piece");
                    String weight = obj.getString("weight");
                    String fee_freight = obj.getString("fee_freight");
                    String order_type = obj.getString("order_type");
                    String opt_content = obj.getString("opt_content");
                    String bill_status = obj.getString("bill_status");
                    String accept_man = obj.getString("accept_man");
                    String accept_man_phone = obj.getString("accept_man_phone");
                    String accept_man_address = obj.getString("accept_man_address");
                    String rem = obj.getString("rem");
                    String weight_bill = obj.getString("weight_bill");
                    String fee_bill = obj.getString("fee_bill");
                    String bill_rem = obj.getString("bill_rem");
                    String b_pay = obj.getString("b_pay");
                    String b_pay_cust = obj.getString("b_pay_cust");
                    // b_web must be present but its value is dropped; every Bill from this method
                    // has B_web set to "0".
                    obj.getString("b_web");
                    // imgname keeps its text as sent, including a literal "null", unlike
                    // queryBags, which strips it.
                    String imgname = obj.getString("imgname")+"";
                    // Only rem gets the "null" check here; all three free-text fields then pass
                    // through the inherited toemptyrn helper.
                    if("null".equals(rem)) rem="";
                    rem = toemptyrn(rem);
                    accept_man_address = toemptyrn(accept_man_address);
                    bill_rem = toemptyrn(bill_rem);
                    Bill bill = new Bill();
                    bill.setId(id);
                    bill.setK_no(k_no);
                    bill.setCc(cc);
                    bill.setCo_name(co_name);
                    bill.setPiece(piece);
                    bill.setWeight(weight);
                    bill.setFee_freight(fee_freight);
                    bill.setRec_at(rec_at);
                    bill.setOrder_type(order_type);
                    bill.setOpt_at(opt_at);
                    bill.setOpt_content(opt_content);
                    bill.setBill_status(bill_status);
                    bill.setAccept_man(accept_man);
                    bill.setAccept_man_phone(accept_man_phone);
                    bill.setAccept_man_address(accept_man_address);
                    bill.setRem(rem);
                    bill.setWeight_bill(weight_bill);
                    bill.setFee_bill(fee_bill);
                    bill.setBill_rem(bill_rem);
                    bill.setB_pay(b_pay);
                    bill.setB_pay_cust(b_pay_cust);
                    bill.setB_web("0");
                    bill.setImgname(imgname);
                    bills.add(bill);
                }
                resultDesc.setData(bills);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Returns the head Bill in data (or null), the bags in data_two and the data_kvs Map in
     * data_three.
     */
    public ResultDesc trackOrderDtl(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGTrackBillsDtl.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                Bill bill=null;
                // Only the first element of data_main is used; with an empty array bill stays null
                // and is still stored, so callers must handle a null data slot.
                if(jo.getJSONArray("data_main").length()>0){
                    JSONObject obj = (JSONObject) jo.getJSONArray("data_main").get(0);
                    String rec_at = obj.getString("rec_at");
                    // These timestamps are cut to 16 characters without the "null" check used for
                    // the bag times below.
                    if(rec_at.length()>16) rec_at = rec_at.substring(0,16);
                    String opt_at = obj.getString("opt_at");
                    if(opt_at.length()>16) opt_at = opt_at.substring(0,16);
                    String id = obj.getString("id");
                    String k_no = obj.getString("k_no");
                    String cc = obj.getString("cc");
                    String co_name = obj.getString("co_name");
                    String piece = obj.getString("piece");
                    String weight = obj.getString("weight");
                    String fee_freight = obj.getString("fee_freight");
                    String order_type = obj.getString("order_type");
                    String opt_content = obj.getString("opt_content");
                    String bill_status = obj.getString("bill_status");
                    String accept_man = obj.getString("accept_man");
                    String accept_man_phone = obj.getString("accept_man_phone");
                    String accept_man_address = obj.getString("accept_man_address");
                    String rem = obj.getString("rem");
                    String weight_bill = obj.getString("weight_bill");
                    String fee_bill = obj.getString("fee_bill");
                    String bill_rem = obj.getString("bill_rem");
                    String dest_name_src = obj.getString("dest_name_src");
                    String pro = obj.getString("pro");
                    String b_pay = obj.getString("b_pay");
                    String b_pay_cust = obj.getString("b_pay_cust");
                    rem = toemptyrn(rem);
                    accept_man_address = toemptyrn(accept_man_address);
                    bill_rem = toemptyrn(bill_rem);
                    bill = new Bill();
                    bill.setId(id);
                    bill.setK_no(k_no);
                    bill.setCc(cc);
                    bill.setCo_name(co_name);
                    bill.setPiece(piece);
                    bill.setWeight(weight);
                    bill.setFee_freight(fee_freight);
                    bill.setRec_at(rec_at);
                    bill.setOrder_type(order_type);
                    bill.setOpt_at(opt_at);
                    bill.setOpt_content(opt_content);
                    bill.setBill_status(bill_status);
                    bill.setAccept_man(accept_man);
                    bill.setAccept_man_phone(accept_man_phone);
                    bill.setAccept_man_address(accept_man_address);
                    bill.setRem(rem);
                    bill.setWeight_bill(weight_bill);
                    bill.setFee_bill(fee_bill);
                    bill.setBill_rem(bill_rem);
                    bill.setDest_name_src(dest_name_src);
                    bill.setPro(pro);
                    bill.setB_pay(b_pay);
                    bill.setB_pay_cust(b_pay_cust);
                }
                // Bags are built from "data" in server order, not sorted by seq as in queryBags.
                List<Bag> bags=new ArrayList<Bag>();
                for (int i = 0; i < jo.getJSONArray("data").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data").get(i);
                    String comes_at = obj.getString("comes_at");
                    if("null".equals(comes_at)) comes_at="";
                    if(comes_at.length()>16) comes_at = comes_at.substring(0,16);
                    String id = obj.getString("id");
                    String k_no = obj.getString("k_no");
                    String cc = obj.getString("cc");
                    String cc_status = obj.getString("cc_status");
                    String goods_type = obj.getString("goods_type");
                    String traffic_co_name = obj.getString("traffic_co_name");
                    String weight = obj.getString("weight");
                    String rem = obj.getString("rem");
                    String site_id="";
                    String site_name="";
                    // Same pair rule as queryBags: site_name is read only when site_id exists, and
                    // must then exist too.
                    if(obj.has("site_id")) {
                        site_id = obj.getString("site_id");
                        site_name = obj.getString("site_name");
                    }
                    Integer sel = 0;
                    // rem gets only the "null" blanking; it is not passed through KDCommon.getStr
                    // here.
                    if("null".equals(rem)) rem="";
                    Bag bag = new Bag();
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
                    bags.add(bag);
                }
                // data_kvs is required here too; if it is missing, the bill and bags already
                // parsed are discarded, since no slot is set before this point.
                Map<String,Object> map=new HashMap<String,Object>();
                for (int i = 0; i < jo.getJSONArray("data_kvs").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data_kvs").get(i);
                    map.put(obj.getString("k"),  obj.getString("v"));
                }
                resultDesc.setData(bill);
                resultDesc.setData_two(bags);
                resultDesc.setData_three(map);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Submits an order and returns the first element of "data" as a Bill in data (null if the
     * array is empty) and the data_kvs Map in data_three.
     */
    public ResultDesc commitorder(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGCommitOrder.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                Bill bill=null;
                if(jo.getJSONArray("data").length()>0){
                    JSONObject obj = (JSONObject) jo.getJSONArray("data").get(0);
                    String rec_at = obj.getString("rec_at");
                    if(rec_at.length()>16) rec_at = rec_at.substring(0,16);
                    String opt_at = obj.getString("opt_at");
                    if(opt_at.length()>16) opt_at = opt_at.substring(0,16);
                    String id = obj.getString("id");
                    String k_no = obj.getString("k_no");
                    String cc = obj.getString("cc");
                    String co_name = obj.getString("co_name");
                    String piece = obj.getString("piece");
                    String weight = obj.getString("weight");
                    String fee_freight = obj.getString("fee_freight");
                    String order_type = obj.getString("order_type");
                    String opt_content = obj.getString("opt_content");
                    String bill_status = obj.getString("bill_status");
                    String accept_man = obj.getString("accept_man");
                    String accept_man_phone = obj.getString("accept_man_phone");
                    String accept_man_address = obj.getString("accept_man_address");
                    String rem = obj.getString("rem");
                    String weight_bill = obj.getString("weight_bill");
                    String fee_bill = obj.getString("fee_bill");
                    String bill_rem = obj.getString("bill_rem");
                    String dest_name_src = obj.getString("dest_name_src");
                    String pro = obj.getString("pro");
                    rem = toemptyrn(rem);
                    accept_man_address = toemptyrn(accept_man_address);
                    bill_rem = toemptyrn(bill_rem);

                    bill = new Bill();
                    bill.setId(id);
                    bill.setK_no(k_no);
                    bill.setCc(cc);
                    bill.setCo_name(co_name);
                    bill.setPiece(piece);
                    bill.setWeight(weight);
                    // An empty fee_freight is stored as "0.0", so the fee is never blank; any
                    // non-empty value passes unchanged.
                    if(fee_freight==null) fee_freight="";
                    if("".equals(fee_freight)) fee_freight = "0.0";
                    bill.setFee_freight(fee_freight);
                    bill.setRec_at(rec_at);
                    bill.setOrder_type(order_type);
                    bill.setOpt_at(opt_at);
                    bill.setOpt_content(opt_content);
                    bill.setBill_status(bill_status);
                    bill.setAccept_man(accept_man);
                    bill.setAccept_man_phone(accept_man_phone);
                    bill.setAccept_man_address(accept_man_address);
                    bill.setRem(rem);
                    bill.setWeight_bill(weight_bill);
                    bill.setFee_bill(fee_bill);
                    bill.setBill_rem(bill_rem);
                    bill.setDest_name_src(dest_name_src);
                    bill.setPro(pro);
                }
                Map<String,Object> map=new HashMap<String,Object>();
                for (int i = 0; i < jo.getJSONArray("data_kvs").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data_kvs").get(i);
                    map.put(obj.getString("k"),  obj.getString("v"));
                }
                resultDesc.setData(bill);
                resultDesc.setData_three(map);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Returns the commit-pay response as httpinvoke gave it; data holds whatever httpinvoke put
     * there.
     */
    public ResultDesc commitpay(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGCommitPay.action",udata);
        return resultDesc;
    }

    /**
     * Same unparsed pattern, for the init-pay action.
     */
    public ResultDesc commitInitPay(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGInitPay.action",udata);
        return resultDesc;
    }
    /**
     * Posts udata as a single form parameter named udata, UTF-8 encoded, through HttpClientUtil
     * instead of httpinvoke, and returns the raw response text with no ResultDesc.
     */
    public String commitwebpay(String udata){
        NameValuePair[] paramsSale = {
                new NameValuePair("udata", udata)
        };
        String result=null;
        try {
            result=HttpClientUtil.post("http://www.courier-service.example:8080/phoneGCommitWebPay.action",paramsSale,"UTF-8");
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when either exception occurred, so callers must check for null before using
        // the text.
        return result;
    }

    /**
     * Same unparsed pattern, for the payed action.
     */
    public ResultDesc commitpayed(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGPayed.action",udata);
        return resultDesc;
    }

    /**
     * Returns the waybill head in data (or null when data_main is empty) and a List<Track> of its
     * tracking steps in data_two.
     */
    public ResultDesc trackDtl(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGTrackDtl.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                Bill bill = null;
                if (jo.getJSONArray("data_main").length() > 0) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data_main").get(0);
                    String rec_at = obj.getString("rec_at");
                    if (rec_at.length() > 16) rec_at = rec_at.substring(0, 16);
                    String opt_at = obj.getString("opt_at");
                    if (opt_at.length() > 16) opt_at = opt_at.substring(0, 16);
                    String id = obj.getString("id");
                    String k_no = obj.getString("k_no");
                    String cc = obj.getString("cc");
                    String co_name = obj.getString("co_name");
                    String piece = obj.getString("piece");
                    String weight = obj.getString("weight");
                    String fee_freight = obj.getString("fee_freight");
                    String order_type = obj.getString("order_type");
                    String opt_content = obj.getString("opt_content");
                    String bill_status = obj.getString("bill_status");
                    String accept_man = obj.getString("accept_man");
                    String accept_man_phone = obj.getString("accept_man_phone");
                    String accept_man_address = obj.getString("accept_man_address");
                    String rem = obj.getString("rem");
                    String weight_bill = obj.getString("weight_bill");
                    String fee_bill = obj.getString("fee_bill");
                    String bill_rem = obj.getString("bill_rem");
                    String dest_name_src = obj.getString("dest_name_src");
                    String pro = obj.getString("pro");
                    // cnt_f is passed to KDCommon.getStr with "1" as the second argument; the key
                    // itself is still required, since getString throws when it is absent.
                    String cntf = KDCommon.getInstance().getStr(obj.getString("cnt_f"), "1");
                    rem = toemptyrn(rem);
                    accept_man_address = toemptyrn(accept_man_address);
                    bill_rem = toemptyrn(bill_rem);

                    bill = new Bill();
                    bill.setId(id);
                    bill.setK_no(k_no);
                    bill.setCc(cc);
                    bill.setCo_name(co_name);
                    bill.setPiece(piece);
                    bill.setWeight(weight);
                    bill.setFee_freight(fee_freight);
                    bill.setRec_at(rec_at);
                    bill.setOrder_type(order_type);
                    bill.setOpt_at(opt_at);
                    bill.setOpt_content(opt_content);
                    bill.setBill_status(bill_status);
                    bill.setAccept_man(accept_man);
                    bill.setAccept_man_phone(accept_man_phone);
                    bill.setAccept_man_address(accept_man_address);
                    bill.setRem(rem);
                    bill.setWeight_bill(weight_bill);
                    bill.setFee_bill(fee_bill);
                    bill.setBill_rem(bill_rem);
                    bill.setDest_name_src(dest_name_src);
                    bill.setPro(pro);
                    bill.setCnt_f(cntf);
                }
                // Steps come from the "time" and "context" keys in server order; this method does
                // not read data_kvs.
                List<Track> steps = new ArrayList<Track>();
                for (int i = 0; i < jo.getJSONArray("data").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data").get(i);
                    String opt_at = obj.getString("time");
                    // Step times are cut to 19 characters, three more than the 16 used elsewhere
                    // in this class.
                    if (opt_at.length() > 19) opt_at = opt_at.substring(0, 19);
                    String opt_content = obj.getString("context");
                    Track step = new Track();
                    step.setOpt_at(opt_at);
                    step.setOpt_content(opt_content);
                    steps.add(step);
                }
                resultDesc.setData(bill);
                resultDesc.setData_two(steps);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }

    /**
     * Top-level fee_bill, coupon_id, coupon_money and fee_last fill a partial Bill, the "data"
     * array becomes a List<Coupon> and "data_kvs" a List<WebKv>.
     */
    public ResultDesc trackwebpay(String udata){
        resultDesc = new ResultDesc();
        resultDesc=this.httpinvoke("http://www.courier-service.example:8080/phoneGTrackDoWeb.action",udata);
        if(resultDesc.isSuccess()){
            JSONObject jo=(JSONObject)resultDesc.getData();
            try {
                // The Bill carries only these four values; its other fields are not set by this
                // method.
                Bill bill = new Bill();
                bill.setFee_bill(jo.getString("fee_bill"));
                bill.setCoupon_id(jo.getString("coupon_id"));
                bill.setCoupon_money(jo.getString("coupon_money"));
                bill.setFee_last(jo.getString("fee_last"));

                List<Coupon> coupons=new ArrayList<Coupon>();
                for (int i = 0; i < jo.getJSONArray("data").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data").get(i);
                    String at_e = obj.getString("at_e");
                    // Coupon at_e is cut to 16 characters without the "null" blanking; a text
                    // "null" has only 4 characters, so the cut leaves it as is.
                    if (at_e.length() > 16) at_e = at_e.substring(0, 16);
                    String id = obj.getString("id");
                    String money = obj.getString("money");
                    String code = obj.getString("code");
                    String tye = obj.getString("tye");
                    Coupon coupon = new Coupon();
                    coupon.setId(id);
                    coupon.setMoney(money);
                    coupon.setAt_e(at_e);
                    coupon.setCode(code);
                    coupon.setTye(tye);
                    coupons.add(coupon);
                }
                // data_kvs becomes a List<WebKv> here, not the Map built by queryBags,
                // trackOrderDtl and commitorder, so order and repeated keys are kept.
                List<WebKv> kvs=new ArrayList<WebKv>();
                for (int i = 0; i < jo.getJSONArray("data_kvs").length(); i++) {
                    JSONObject obj = (JSONObject) jo.getJSONArray("data_kvs").get(i);
                    String k = obj.getString("k");
                    String v = obj.getString("v");
                    WebKv kv = new WebKv();
                    kv.setK(k);
                    kv.setV(v);
                    kvs.add(kv);
                }
                // The slot layout differs from the other methods: coupons in data, the key-value
                // list in data_two and the Bill in data_three.
                resultDesc.setData(coupons);
                resultDesc.setData_two(kvs);
                resultDesc.setData_three(bill);
            } catch (JSONException e) {
                resultDesc.setCode("106");
            } catch (Exception e) {
                resultDesc.setCode("107");
            }
        }
        return resultDesc;
    }
}

/*
 * Wraps a set of HTTP actions on one remote service for an Android client: every method except
 * commitwebpay posts the caller's udata string through the inherited httpinvoke and returns its
 * ResultDesc. When that call reports success, the tracking and order methods unpack the response
 * JSONObject into Bill, Bag, Track, Coupon and WebKv beans and put them back into the same
 * ResultDesc's data, data_two and data_three slots, replacing the raw JSON. Each of those methods
 * stores its result in the inherited resultDesc field, so calls on one instance overwrite each
 * other's result object. On a parse failure the slots keep what httpinvoke left there, but the
 * code becomes "106" for JSON errors and "107" for any other exception.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.KDCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Each method uses one fixed action URL, and the slots mean different things per method:
 * data_three is a key/value map in trackbags but a Bill in trackwebpay, so callers must read the
 * slots according to the method they called.
 */
public class BillsListDao extends BaseDao {

	/**
	 * The superclass chain supplies httpinvoke, toemptyrn and the resultDesc field used
	 * throughout.
	 */
	public BillsListDao(Context context) {
		super(context);
	}

	/**
	 * On success, data becomes a List<Bill> built from the "data" array in server order; an empty
	 * array yields an empty list, not null.
	 */
	public ResultDesc trackBills(String udata) {
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGTrackBills.action";

		// Only when isSuccess holds is getData expected to contain a JSONObject, which the cast
		// below relies on.
		resultDesc = httpinvoke(url, udata);
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				List<Bill> bills = new ArrayList<Bill>();
				json.getString("data");
				// The array is looked up again on each pass; every element must be a JSON object,
				// or the cast throws ClassCastException, which the generic catch reports as "107".
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray("data")
							.get(i);
					String id = obja.getString("id");
					String k_no = obja.getString("k_no");
					String cc = obja.getString("cc");
					String co_name = obja.getString("co_name");
					String piece = obja.getString("piece");
					String weight = obja.getString("weight");
					String fee_freight = obja.getString("fee_freight");
					String order_type = obja.getString("order_type");
					String opt_content = obja.getString("opt_content");
					String bill_status = obja.getString("bill_status");
					String accept_man = obja.getString("accept_man");
					String accept_man_phone = obja.getString("accept_man_phone");
					String accept_man_address = obja
							.getString("accept_man_address");
					// rem goes through KDCommon's getStr before the "null" check further down,
					// unlike the other fields of this element.
					String rem = KDCommon.getInstance().getStr(
							obja.getString("rem"));
					String weight_bill = obja.getString("weight_bill");
					String fee_bill = obja.getString("fee_bill");
					String bill_rem = obja.getString("bill_rem");
					String b_pay = obja.getString("b_pay");
					String b_pay_cust = obja.getString("b_pay_cust");
					String b_web = obja.getString("b_web");
					String imgname = ""+obja.getString("imgname");

					// Jettison's getString turns a JSON null into the text "null", so that text is
					// mapped to an empty string before trimming.
					String rec_at = obja.getString("rec_at");
					if ("null".equals(rec_at))
						rec_at = "";
					// Keeps at most 16 characters: a 19-character value loses its last 3, while
					// the empty string from a null and any shorter value pass unchanged.
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}

					String opt_at = obja.getString("opt_at");
					if ("null".equals(opt_at))
						opt_at = "";
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}
					if ("null".equals(rem))
						rem = "";
					// Only rem, accept_man_address and bill_rem go through toemptyrn; the other
					// text fields are stored exactly as getString returned them.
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
					bill.setB_web(b_web);
					bill.setImgname(imgname);
					bills.add(bill);

				}

				// The list replaces the raw JSONObject only after every element parsed; if any
				// element fails, the catch sets the code and data keeps the JSON response.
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
	 * Same element mapping as trackBills plus b_sign and cnt_f, and it also reads a "data_kvs"
	 * array; the response must contain both arrays, or the call ends with "106".
	 */
	public ResultDesc trackbags(String udata) {
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGTrackBillsOpt.action";

		resultDesc = httpinvoke(url, udata);
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				List<Bill> bills = new ArrayList<Bill>();
				json.getString("data");
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray("data")
							.get(i);
					String id = obja.getString("id");
					String k_no = obja.getString("k_no");
					String cc = obja.getString("cc");
					String co_name = obja.getString("co_name");
					String piece = obja.getString("piece");
					String weight = obja.getString("weight");
					String fee_freight = obja.getString("fee_freight");
					String order_type = obja.getString("order_type");
					String opt_content = obja.getString("opt_content");
					String bill_status = obja.getString("bill_status");
					String accept_man = obja.getString("accept_man");
					String accept_man_phone = obja.getString("accept_man_phone");
					String accept_man_address = obja
							.getString("accept_man_address");
					// Unlike trackBills, rem is read directly without getStr before the "null"
					// check.
					String rem = obja.getString("rem");
					String weight_bill = obja.getString("weight_bill");
					String fee_bill = obja.getString("fee_bill");
					String bill_rem = obja.getString("bill_rem");
					String b_pay = obja.getString("b_pay");
					String b_pay_cust = obja.getString("b_pay_cust");
					String b_web = obja.getString("b_web");
					String imgname = ""+obja.getString("imgname");
					String b_sign = ""+obja.getString("b_sign");
					String cnt_f = ""+obja.getString("cnt_f");

					String rec_at = obja.getString("rec_at");
					if ("null".equals(rec_at))
						rec_at = "";
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}

					String opt_at = obja.getString("opt_at");
					if ("null".equals(opt_at))
						opt_at = "";
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}
					if ("null".equals(rem))
						rem = "";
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
					bill.setB_sign(b_sign);
					bill.setB_web(b_web);
					bill.setImgname(imgname);
					bill.setCnt_f(cnt_f);
					bills.add(bill);
				}

				// The array of {k, v} objects is flattened into a HashMap: a repeated k keeps the
				// last v, so [{k:"a",v:"1"},{k:"a",v:"2"}] gives a=2, and server order is lost.
				Map<String, String> data_kvs = new HashMap<String, String>();
				for (int i = 0; i < json.getJSONArray("data_kvs").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray(
							"data_kvs").get(i);

					String k = obja.getString("k");
					String v = obja.getString("v");
					data_kvs.put(k, v);
				}

				// data holds the bill list and data_three the key/value map; this method does not
				// set data_two.
				resultDesc.setData(bills);
				resultDesc.setData_three(data_kvs);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}

		return resultDesc;
	}

	/**
	 * Detail of one bill: data gets a Bill from the first element of "data_main", or null when
	 * that array is empty; data_two gets a List<Bag> from "data"; data_three gets a map from
	 * "data_kvs".
	 */
	public ResultDesc trackOrderDtl(String udata) {
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGTrackBillsDtl.action";

		resultDesc = httpinvoke(url, udata);
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				Bill bill = null;
				// Only element 0 is read; any further elements of data_main are ignored.
				if (json.getJSONArray("data_main").length() > 0) {
					JSONObject obja = (JSONObject) json.getJSONArray(
							"data_main").get(0);
					// There is no "null" check on rec_at or opt_at here, so a JSON null stays as
					// the four-character text "null", which is under the 16-character limit and
					// kept as is.
					String rec_at = obja.getString("rec_at");
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}

					String opt_at = obja.getString("opt_at");
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}
					String id = obja.getString("id");
					String k_no = obja.getString("k_no");
					String cc = obja.getString("cc");
					String co_name = obja.getString("co_name");
					String piece = obja.getString("piece");
					String weight = obja.getString("weight");
					String fee_freight = obja.getString("fee_freight");
					String order_type = obja.getString("order_type");
					String opt_content = obja.getString("opt_content");
					String bill_status = obja.getString("bill_status");
					String accept_man = obja.getString("accept_man");
					String accept_man_phone = obja.getString("accept_man_phone");
					String accept_man_address = obja
							.getString("accept_man_address");
					String rem = obja.getString("rem");
					String weight_bill = obja.getString("weight_bill");
					String fee_bill = obja.getString("fee_bill");
					String bill_rem = obja.getString("bill_rem");
					String dest_name_src = obja.getString("dest_name_src");
					String pro = obja.getString("pro");
					String b_pay = obja.getString("b_pay");
					String b_pay_cust = obja.getString("b_pay_cust");
					String imgname =  obja.getString("imgname");
					
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					rem = toemptyrn(rem);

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
					bill.setImgname(imgname);
				}

				List<Bag> bags = new ArrayList<Bag>();
				// Each bag's comes_at gets the same null-to-empty mapping and 16-character trim as
				// the bill times.
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray("data")
							.get(i);
					String comes_at = obja.getString("comes_at");
					if ("null".equals(comes_at))
						comes_at = "";
					if (comes_at.length() > 16) {
						comes_at = comes_at.substring(0, 16);
					}
					String id = obja.getString("id");
					String k_no = obja.getString("k_no");
					String cc = obja.getString("cc");
					String cc_status = obja.getString("cc_status");
					String goods_type = obja.getString("goods_type");
					String traffic_co_name = obja.getString("traffic_co_name");
					String weight = obja.getString("weight");
					String rem = obja.getString("rem");
					String site_id = "";
					String site_name = "";
					// has() tests only site_id, so an element with site_id but without site_name
					// throws JSONException and fails the whole call with "106"; without site_id
					// both stay empty.
					if (obja.has("site_id")) {
						site_id = obja.getString("site_id");
						site_name = obja.getString("site_name");
					}
					Integer b_sel = 0;

					if ("null".equals(rem))
						rem = "";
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

				Map<String, String> data_kvs = new HashMap<String, String>();
				for (int i = 0; i < json.getJSONArray("data_kvs").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray(
							"data_kvs").get(i);

					String k = obja.getString("k");
					String v = obja.getString("v");
					data_kvs.put(k, v);
				}

				// bill is null when data_main was empty, so callers must check it before use.
				resultDesc.setData(bill);
				resultDesc.setData_two(bags);
				resultDesc.setData_three(data_kvs);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}

		return resultDesc;
	}

	// phoneGCommitOrder
	public ResultDesc commitorder(String udata) {
		// Submits an order; on success data gets a Bill from the first "data" element, or null,
		// and data_three the "data_kvs" map; on a "304" code the response is read as a bag list
		// into data_two instead.
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGCommitOrder.action";

		resultDesc = httpinvoke(url, udata);
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				Bill bill = null;
				if (json.getJSONArray("data").length() > 0) {
					JSONObject obja = (JSONObject) json.getJSONArray("data")
							.get(0);
					String rec_at = obja.getString("rec_at");
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}

					String opt_at = obja.getString("opt_at");
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}
					String id = obja.getString("id");
					String k_no = obja.getString("k_no");
					String cc = obja.getString("cc");
					String co_name = obja.getString("co_name");
					String piece = obja.getString("piece");
					String weight = obja.getString("weight");
					String fee_freight = obja.getString("fee_freight");
					String order_type = obja.getString("order_type");
					String opt_content = obja.getString("opt_content");
					String bill_status = obja.getString("bill_status");
					String accept_man = obja.getString("accept_man");
					String accept_man_phone = obja.getString("accept_man_phone");
					String accept_man_address = obja
							.getString("accept_man_address");
					String rem = obja.getString("rem");
					String weight_bill = obja.getString("weight_bill");
					String fee_bill = obja.getString("fee_bill");
					String bill_rem = obja.getString("bill_rem");
					String dest_name_src = obja.getString("dest_name_src");
					String pro = obja.getString("pro");

					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					rem = toemptyrn(rem);

					bill = new Bill();
					bill.setId(id);
					bill.setK_no(k_no);
					bill.setCc(cc);
					bill.setCo_name(co_name);
					bill.setPiece(piece);
					bill.setWeight(weight);
					if (fee_freight == null)
						fee_freight = "";
					// An empty fee_freight is stored as "0.0"; any other value, such as "0",
					// passes unchanged.
					if ("".equals(fee_freight))
						fee_freight = "0.0";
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

				Map<String, String> data_kvs = new HashMap<String, String>();
				for (int i = 0; i < json.getJSONArray("data_kvs").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray(
							"data_kvs").get(i);

					String k = obja.getString("k");
					String v = obja.getString("v");
					data_kvs.put(k, v);
				}

				resultDesc.setData(bill);
				resultDesc.setData_three(data_kvs);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		} else {

			// code 304: the response carries a list of bags instead of a bill
			if ("304".equals(KDCommon.getInstance().getStr(
					resultDesc.getCode()))) {
				// This branch assumes getData still holds the response JSONObject when the code is
				// "304".
				JSONObject json = (JSONObject) resultDesc.getData();
				List<Bag> bags = new ArrayList<Bag>();
				try {
					// Every element must carry both site_id and site_name here, unlike
					// trackOrderDtl where they are optional.
					for (int i = 0; i < json.getJSONArray("data_bag").length(); i++) {
						JSONObject obja = (JSONObject) json.getJSONArray(
								"data_bag").get(i);
						// Prints each bag index to standard output.
						System.out.println("i kkkkkkkkkk= " + i);

						String comes_at = obja.getString("comes_at");
						if ("null".equals(comes_at))
							comes_at = "";
						if (comes_at.length() > 16) {
							comes_at = comes_at.substring(0, 16);
						}
						String id = obja.getString("id");
						String k_no = obja.getString("k_no");
						String cc = obja.getString("cc");
						String cc_status = obja.getString("cc_status");
						String goods_type = obja.getString("goods_type");
						String traffic_co_name = obja
								.getString("traffic_co_name");
						String weight = obja.getString("weight");
						String rem = KDCommon.getInstance().getStr(
								obja.getString("rem"));
						String b_cb = KDCommon.getInstance().getStr(
								obja.getString("b_cb"), "0");
						// replace removes every occurrence of the text "null", so a JSON null
						// gives "" and that substring is also removed from inside longer names.
						String imgname = (""+obja.getString("imgname")).replace("null", "");
						String site_id = obja.getString("site_id");
						String site_name = obja.getString("site_name");
						Integer b_sel = 0;
						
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
						// Every bag from this response starts with b_sel set to 0.
						bag.setB_sel(b_sel);
						bags.add(bag);
					}
					// Only data_two is set; data and data_three stay as httpinvoke returned them,
					// and the code stays "304" unless parsing fails.
					resultDesc.setData_two(bags);
				} catch (JSONException e) {
					resultDesc.setCode("106");
				} catch (Exception e) {
					resultDesc.setCode("107");
				}
			}
		}
		return resultDesc;
	}

	/**
	 * Forwards udata and returns httpinvoke's ResultDesc as is; no JSON is unpacked.
	 */
	public ResultDesc commitpay(String udata) {
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGCommitPay.action";

		resultDesc = httpinvoke(url, udata);

		return resultDesc;
	}

	/**
	 * Like commitpay: the result of httpinvoke is returned without unpacking.
	 */
	public ResultDesc commitInitPay(String udata) {
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGInitPay.action";

		resultDesc = httpinvoke(url, udata);

		return resultDesc;
	}

	/**
	 * Posts directly through HttpClientUtil with a single "udata" form parameter in UTF-8 and
	 * returns the raw response body as a string; it neither reads nor sets resultDesc.
	 */
	public String commitwebpay(String udata) {
		String url = "http://www.parcel-service.example:8080/phoneGCommitWebPay.action";
		NameValuePair[] params = { new NameValuePair("udata", udata) };
		try {
			return HttpClientUtil.post(url, params, "UTF-8");

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after an HttpException or IOException, whose stack trace was printed;
		// callers get null, and other exception types propagate.
		return null;
	}

	/**
	 * Like commitpay: the result of httpinvoke is returned without unpacking.
	 */
	public ResultDesc commitpayed(String udata) {
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGPayed.action";

		resultDesc = httpinvoke(url, udata);

		return resultDesc;
	}

	// phoneGTrackDtl
	public ResultDesc trackDtl(String udata) {
		// Tracking detail: data gets a Bill from data_main[0], or null, and data_two a List<Track>
		// from "data"; no key/value map is read here.
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGTrackDtl.action";
		// The request URL with the udata query, and later the result, are printed to standard
		// output on every call.
		System.out.println("url:" + url + "?udata=" + udata);

		resultDesc = httpinvoke(url, udata);
		System.out.println("resultDesc:" + resultDesc.toString());
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				Bill bill = null;
				if (json.getJSONArray("data_main").length() > 0) {
					JSONObject obja = (JSONObject) json.getJSONArray(
							"data_main").get(0);
					String rec_at = obja.getString("rec_at");
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}

					String opt_at = obja.getString("opt_at");
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}
					String id = obja.getString("id");
					String k_no = obja.getString("k_no");
					String cc = obja.getString("cc");
					String co_name = obja.getString("co_name");
					String piece = obja.getString("piece");
					String weight = obja.getString("weight");
					String fee_freight = obja.getString("fee_freight");
					String order_type = obja.getString("order_type");
					String opt_content = obja.getString("opt_content");
					String bill_status = obja.getString("bill_status");
					String accept_man = obja.getString("accept_man");
					String accept_man_phone = obja
							.getString("accept_man_phone");
					String accept_man_address = obja
							.getString("accept_man_address");
					String rem = obja.getString("rem");
					String weight_bill = obja.getString("weight_bill");
					String fee_bill = obja.getString("fee_bill");
					String bill_rem = obja.getString("bill_rem");
					String dest_name_src = obja.getString("dest_name_src");
					String pro = obja.getString("pro");
					String imgname = obja.getString("imgname");
					
					// cnt_f is "1" when the key is absent; when present it goes through getStr
					// with "1" as the second argument.
					String cnt_f = "1";
					if ( obja.has("cnt_f")) {
						cnt_f = KDCommon.getInstance().getStr(
								obja.getString("cnt_f"), "1");
					}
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
					bill.setImgname(imgname);
					bill.setCnt_f(cnt_f);
				}

				List<Track> tracks = new ArrayList<Track>();
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray("data")
							.get(i);
					// Track times come from "time" and "context" rather than opt_at and
					// opt_content, and are trimmed to 19 characters, not 16 as for bill times.
					String opt_at = obja.getString("time");
					if (opt_at.length() > 19)
						opt_at = opt_at.substring(0, 19);
					String opt_content = obja.getString("context");

					Track track = new Track();
					track.setOpt_at(opt_at);
					track.setOpt_content(opt_content);
					tracks.add(track);
				}

				resultDesc.setData(bill);
				resultDesc.setData_two(tracks);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}

		return resultDesc;
	}

	// phoneGTrackDoWeb
	public ResultDesc trackwebpay(String udata) {
		// Payment page data: data gets a List<Coupon> from "data", data_two a List<WebKv> from
		// "data_kvs", and data_three a Bill built from top-level fields, a slot order different
		// from the other methods.
		this.resultDesc = new ResultDesc();
		String url = "http://www.parcel-service.example:8080/phoneGTrackDoWeb.action";
		resultDesc = httpinvoke(url, udata);
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				// This Bill carries only payment fields; a missing top-level key such as coupon_id
				// throws JSONException and the call ends with "106".
				Bill bill = new Bill();
				bill.setFee_bill(json.getString("fee_bill"));
				bill.setCoupon_id(json.getString("coupon_id"));
				bill.setCoupon_money(json.getString("coupon_money"));
				bill.setFee_last(json.getString("fee_last"));

				bill.setI_score(json.getString("i_score"));
				bill.setD_feescore(json.getString("d_feescore"));
				bill.setRem(json.getString("rem"));

				List<Coupon> coupons = new ArrayList<Coupon>();
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray("data")
							.get(i);
					String at_e = obja.getString("at_e");

					// Coupon end times get the same 16-character trim but no "null" mapping.
					if (at_e.length() > 16) {
						at_e = at_e.substring(0, 16);
					}

					String id = obja.getString("id");
					String money = obja.getString("money");
					String code = obja.getString("code");
					String tye = obja.getString("tye");
					String money_mini = obja.getString("money_mini");

					Coupon coupon = new Coupon();
					coupon.setId(id);
					coupon.setMoney(money);
					coupon.setAt_e(at_e);
					coupon.setCode(code);
					coupon.setTye(tye);
					coupon.setMoney_mini(money_mini);

					coupons.add(coupon);
				}

				List<WebKv> kvs = new ArrayList<WebKv>();
				// The pairs are kept as an ordered list of WebKv, so duplicate keys and server
				// order survive, unlike the HashMap used by the other methods.
				for (int i = 0; i < json.getJSONArray("data_kvs").length(); i++) {
					JSONObject obja = (JSONObject) json.getJSONArray(
							"data_kvs").get(i);

					String k = obja.getString("k");
					String v = obja.getString("v");

					WebKv kv = new WebKv();
					kv.setK(k);
					kv.setV(v);

					kvs.add(kv);
				}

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

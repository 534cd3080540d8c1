/*
 * Carries one shipping bill as a set of string fields with plain getters and setters. Money,
 * weights, counts and status codes are all strings, and every field starts as null. No method
 * parses, validates or derives one field from another, so totals and status checks must be done by
 * calling code.
 */
package com.fenrotro.bean;

public class Bill {

	private String id;
	private String k_no;	// ua.kno常客号
	private String cc;		// 车次
	private String co_name;	// 车次显示路线名 成都-杭州
	/**
	 * piece is a count kept as text, so a caller that parses it must handle null and non-numeric
	 * input.
	 */
	private String piece;	// 件数
	private String weight;	// 重量
	/**
	 * fee_freight and fee_bill are separate fields, and setting one leaves the other unchanged.
	 */
	private String fee_freight;	// 账单费用
	private String rec_at;			// 到达时间
	private String order_type;		//件类型
	private String dest_name_src;	//目的站名、始发站名
	private String opt_at;			// 操作时间
	private String opt_content;		// 操作内容
	
	/**
	 * bill_status and b_sign are independent strings, and neither setter updates the other.
	 */
	private String bill_status;		//账单状态
	
	private String accept_man;			//寄件(驿站)名
	private String accept_man_phone;  	//寄件(驿站)电话
	private String accept_man_address;	//寄件(驿站)地址
	
	private String rem;					//寄件(驿站)备注
	private String weight_bill;			//包裹重量
	private String fee_bill;			//账单费用
	private String bill_rem;			//账单备注
	
	private String pro;					//题目
	/**
	 * b_pay and b_pay_cust are two separate slots with their own accessors, so a value written to
	 * one is not visible through the other.
	 */
	private String b_pay;				//短款二维码  ---> xd_bill_pay 
	private String b_pay_cust;				  // xd_bill_pay_cust
	private String b_web;				//官网二维码
	private String imgname;				//包裹图片(驿站)名称
	
	/**
	 * The coupon fields only record which coupon applies and its amount; coupon_money is
	 * subtracted nowhere in this class.
	 */
	private String coupon_id;			//优惠券id
	private String coupon_money;		//优惠券金额
	/**
	 * fee_last is stored as given and is not computed from fee_bill, coupon_money or d_feescore,
	 * so callers must keep these values consistent themselves.
	 */
	private String fee_last;			//实付运费
	/**
	 * Status codes are strings, so tests must use string equality. For example,
	 * "1".equals(getB_sign()) also returns false for a null sign instead of throwing.
	 */
	private String b_sign;				//0 为待付款，1为完成，3已寄出,4待寄件,5已包装
	/**
	 * cnt_f, i_score and d_feescore have numeric meaning but are stored as text here, and each
	 * stays null until it is set.
	 */
	private String cnt_f;				//已寄次数
	private String i_score;				//获取积分
	private String d_feescore;			//抵(扣)运费积分
	/**
	 * bfee_unit is a plain label stored alongside weight and weight_bill; no conversion in this
	 * class uses it.
	 */
	private String bfee_unit;			//计费单位
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getK_no() {
		return k_no;
	}
	public void setK_no(String k_no) {
		this.k_no = k_no;
	}
	public String getCc() {
		return cc;
	}
	public void setCc(String cc) {
		this.cc = cc;
	}
	public String getCo_name() {
		return co_name;
	}
	public void setCo_name(String co_name) {
		this.co_name = co_name;
	}
	public String getPiece() {
		return piece;
	}
	public void setPiece(String piece) {
		this.piece = piece;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getFee_freight() {
		return fee_freight;
	}
	public void setFee_freight(String fee_freight) {
		this.fee_freight = fee_freight;
	}
	public String getRec_at() {
		return rec_at;
	}
	public void setRec_at(String rec_at) {
		this.rec_at = rec_at;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getDest_name_src() {
		return dest_name_src;
	}
	public void setDest_name_src(String dest_name_src) {
		this.dest_name_src = dest_name_src;
	}
	public String getOpt_at() {
		return opt_at;
	}
	public void setOpt_at(String opt_at) {
		this.opt_at = opt_at;
	}
	public String getOpt_content() {
		return opt_content;
	}
	public void setOpt_content(String opt_content) {
		this.opt_content = opt_content;
	}
	
	public String getBill_status() {
		return bill_status;
	}
	public void setBill_status(String bill_status) {
		this.bill_status = bill_status;
	}
	public String getAccept_man() {
		return accept_man;
	}
	public void setAccept_man(String accept_man) {
		this.accept_man = accept_man;
	}
	public String getAccept_man_phone() {
		return accept_man_phone;
	}
	public void setAccept_man_phone(String accept_man_phone) {
		this.accept_man_phone = accept_man_phone;
	}
	
	public String getAccept_man_address() {
		return accept_man_address;
	}
	public void setAccept_man_address(String accept_man_address) {
		this.accept_man_address = accept_man_address;
	}
	public String getRem() {
		return rem;
	}
	public void setRem(String rem) {
		this.rem = rem;
	}
	public String getWeight_bill() {
		return weight_bill;
	}
	public void setWeight_bill(String weight_bill) {
		this.weight_bill = weight_bill;
	}
	public String getFee_bill() {
		return fee_bill;
	}
	public void setFee_bill(String fee_bill) {
		this.fee_bill = fee_bill;
	}
	
	public String getBill_rem() {
		return bill_rem;
	}
	public void setBill_rem(String bill_rem) {
		this.bill_rem = bill_rem;
	}
	public String getPro() {
		return pro;
	}
	public void setPro(String pro) {
		this.pro = pro;
	}
	

	public String getB_pay() {
		return b_pay;
	}
	public void setB_pay(String b_pay) {
		this.b_pay = b_pay;
	}
	public String getB_pay_cust() {
		return b_pay_cust;
	}
	public void setB_pay_cust(String b_pay_cust) {
		this.b_pay_cust = b_pay_cust;
	}
	public String getB_web() {
		return b_web;
	}
	public void setB_web(String b_web) {
		this.b_web = b_web;
	}
	public String getImgname() {
		return imgname;
	}
	public void setImgname(String imgname) {
		this.imgname = imgname;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCoupon_money() {
		return coupon_money;
	}
	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}
	public String getFee_last() {
		return fee_last;
	}
	public void setFee_last(String fee_last) {
		this.fee_last = fee_last;
	}

	public String getB_sign() {
		return b_sign;
	}
	public void setB_sign(String b_sign) {
		this.b_sign = b_sign;
	}
	public String getCnt_f() {
		return cnt_f;
	}
	public void setCnt_f(String cnt_f) {
		this.cnt_f = cnt_f;
	}
	public String getI_score() {
		return i_score;
	}
	public void setI_score(String i_score) {
		this.i_score = i_score;
	}
	public String getD_feescore() {
		return d_feescore;
	}
	public void setD_feescore(String d_feescore) {
		this.d_feescore = d_feescore;
	}
	public String getBfee_unit() {
		return bfee_unit;
	}
	public void setBfee_unit(String bfee_unit) {
		this.bfee_unit = bfee_unit;
	}
	
	
	/**
	 * Prints only id and k_no, under the label Track, so two bills with the same pair print
	 * identically.
	 */
	@Override
	public String toString() {
		return "Track [id=" + id + ", k_no=" + k_no + "]";
	}
	
	
}

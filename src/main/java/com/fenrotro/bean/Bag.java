/*
 * Holds one parcel record as string fields plus an Integer count, with one getter and one setter
 * for each field. Nothing checks or converts values between fields. Every field starts as null, so
 * callers must parse weight and w_max and handle null before doing any arithmetic.
 */
package com.fenrotro.bean;

public class Bag {

	private String id;
	private String cc;	// 车次
	private String k_no;// ua.kno常客号
	//3:在途，到达（目的站出入库），揽件中（揽件出入库）
	//，派件中（派件出入库），到达收件点（自提点出入库），已签收,揽件失败，揽件成功
	//派件失败，自取件中（客户签收），已取走（客户已签收），收件未付款
	private String cc_status;	 
	
	private String goods_type;	// 货物类型
	private String traffic_co_name;
	private String comes_at; 	// 寄件地址  替换为驿站名
	private String weight;		// 重量
	/**
	 * Nothing here compares w_max against weight; both are free text.
	 */
	private String w_max;		// 包裹最大重量
	private String rem;			// 备注
	/**
	 * b_sel is an Integer, not an int, so unboxing it while it is still null throws
	 * NullPointerException.
	 */
	private Integer b_sel;		//个数
	private String site_id;		//站点id
	private String site_name;	//站点名
	/**
	 * b_cb, imgname and b_img are plain strings; this class loads nothing from them.
	 */
	private String b_cb;		//包裹二维码
	private String imgname;		//寄件人(驿站)图像名称
	private String b_img;		//包裹图像名称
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
	public String getCc_status() {
		return cc_status;
	}
	public void setCc_status(String cc_status) {
		this.cc_status = cc_status;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getTraffic_co_name() {
		return traffic_co_name;
	}
	public void setTraffic_co_name(String traffic_co_name) {
		this.traffic_co_name = traffic_co_name;
	}
	public String getComes_at() {
		return comes_at;
	}
	public void setComes_at(String comes_at) {
		this.comes_at = comes_at;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getRem() {
		return rem;
	}
	public void setRem(String rem) {
		this.rem = rem;
	}

	public Integer getB_sel() {
		return b_sel;
	}
	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
	
	
	public String getSite_id() {
		return site_id;
	}
	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}
	public String getSite_name() {
		return site_name;
	}
	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
	
	
	public String getB_cb() {
		return b_cb;
	}
	public void setB_cb(String b_cb) {
		this.b_cb = b_cb;
	}
	public String getImgname() {
		return imgname;
	}
	public void setImgname(String imgname) {
		this.imgname = imgname;
	}
	public String getB_img() {
		return b_img;
	}
	public void setB_img(String b_img) {
		this.b_img = b_img;
	}
	public String getW_max() {
		return w_max;
	}
	public void setW_max(String w_max) {
		this.w_max = w_max;
	}
	/**
	 * Prints only id and k_no, under the label Track, so no other field appears in its output.
	 */
	@Override
	public String toString() {
		return "Track [id=" + id + ", k_no=" + k_no + "]";
	}
	
	
}

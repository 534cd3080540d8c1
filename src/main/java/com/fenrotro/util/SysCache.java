/*
 * A process-wide singleton holding settings and the login identity. init sets k_no, k_cfg and
 * k_web only while k_no is still 0, whereas reinit always sets them. initloginInfo sets uid and
 * uname_id. parame_base renders all five as a single-quoted key/value fragment, and CrashHandler
 * reads uid for its sid parameter.
 */
package com.fenrotro.util;

public class SysCache {
	private Integer k_no;
	private Integer k_cfg;
	private String k_web;
	private String uid;
	private String uname_id;
	private SysCache() {
		this.k_no = 0;
		this.k_cfg = 0;
		this.k_web = "";
		this.uid = "";
		this.uname_id = "";
	}

	private static SysCache instance = new SysCache();

	public static SysCache getInstance() {
		return instance;
	}

	/**
	 * 知道移动来源域名，对应的哪个kno. 获取
	 * @return the k_no
	 */
	public Integer getK_no() {
		return k_no;
	}

	/**
	 * 缺省主管
	 * @return the k_cfg
	 */
	public Integer getK_cfg() {
		return k_cfg;
	}

	/**运行地址
	 * @return the k_web
	 */
	public String getK_web() {
		return k_web;
	}

	/**
	 * 用户登录编号
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 用户登录名称
	 * @return the uname_id
	 */
	public String getUname_id() {
		return uname_id;
	}

	private void doinit(Integer k_no2, Integer k_cfg2, String k_web2) {
		this.k_no = k_no2;
		this.k_cfg = k_cfg2;
		this.k_web = k_web2;
	}

	public void init(Integer k_no2, Integer k_cfg2, String k_web2) {
		// k_no works as the "not yet set" marker. After init(5, ...), a later init(7, ...) keeps
		// 5. A null k_no2 makes later init calls throw while unboxing.
		if (this.k_no == 0){
			doinit(k_no2, k_cfg2, k_web2);
		}
	}

	public void reinit(Integer k_no2, Integer k_cfg2, String k_web2) {
		doinit(k_no2, k_cfg2, k_web2);
	}

	public void initloginInfo(String uid, String uname_id) {
		this.uid = uid;
		this.uname_id = uname_id;
	}
	public String parame_base() {
		SysCache it = SysCache.getInstance();
		// The result looks like 'uid':'u1','uname_id':'n','kno':5,'kcfg':0,'uweb_name':'w',
		// without braces, and the two numbers are unquoted.
		return  "'uid':'" + this.uid + 
				"','uname_id':'" + this.uname_id + 
				"','kno':" + it.getK_no() + 
				",'kcfg':" + it.getK_cfg() +
				",'uweb_name':'" + it.getK_web() +"'";
	}
	
}

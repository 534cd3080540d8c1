package com.fenrotro.dao;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** What the DAO and screen tests share: the stand-in, and the request texts built the way the screens build them. */
public final class Backend {

	/**
	 * The counter keeps names distinct even when two calls land on the same nanoTime remainder.
	 */
	private static final AtomicInteger next = new AtomicInteger();

	private Backend() {
	}

	/** Starts the stand-in and sets the site settings as Splash does. */
	public static Context start() {
		BackendServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// app_kno and app_kcfg must be numeric strings. parseInt throws on anything else.
		SysCache.getInstance().init(Integer.parseInt(context.getString(R.string.app_kno)),
				Integer.parseInt(context.getString(R.string.app_kcfg)), context.getString(R.string.web_name));
		return context;
	}

	/** A name no other test uses. */
	public static String unique(String prefix) {
		// Keeps at most 8 digits of nanoTime. For example, "u" + 12345678 + counter 3 gives
		// "u123456783".
		return prefix + System.nanoTime() % 100000000 + next.incrementAndGet();
	}

	/** UserInfoDao.login with the EmployeeInfo LoginActivity.login fills in. */
	static ResultDesc login(Context context, String name, String password) {
		// The cast assumes the running application is MyApplication.
		MyApplication app = (MyApplication) context;
		EmployeeInfo e = new EmployeeInfo();
		e.setKno(Integer.parseInt(context.getString(R.string.app_kno)));
		e.setKcfg(Integer.parseInt(context.getString(R.string.app_kcfg)));
		e.setUname(name);
		e.setUpwd(password);
		e.setClt_info(app.getVersionCode_s());
		e.setMac_info(Build.BRAND + Build.MODEL);
		// Each login sends a new random device token.
		e.setToken(UUID.randomUUID().toString());
		e.setP_name(app.getSystemPackageName());
		e.setMac_os(Build.VERSION.RELEASE);
		return new UserInfoDao(context).login(e);
	}

	/** KhanDao.phoneGReg with the text RegActivity.fastReg builds. */
	public static ResultDesc register(Context context, String name, String password) {
		// Values are joined in unescaped, so a name or password must not contain a single quote.
		String udata = "'uname':'" + name + "','upwd':'" + password + "','utype':'1'"
				+ ",'from_way':'android','link_wx':'','email':'" + name + "@example.com','b_email':'0'";
		return new KhanDao(context).phoneGReg("{'uwebname':'" + context.getString(R.string.web_name) + "','kno':"
				+ context.getString(R.string.app_kno) + "," + udata + "}");
	}

	/** A new account, logged in as LoginActivity.loginHandler does; returns the uparam_base of BaseActivity. */
	public static String freshUser(Context context) {
		String name = unique("u");
		// Both registration and login must succeed, or the test stops here instead of later on a
		// null user.
		assertTrue(register(context, name, "pw").isSuccess());
		ResultDesc r = login(context, name, "pw");
		assertTrue(r.isSuccess());
		EmployeeInfo e = (EmployeeInfo) r.getData();
		// SysCache must hold the uid before parame_base() is read below.
		SysCache.getInstance().initloginInfo(e.getUid(), e.getUname_id());
		((MyApplication) context).setEmployee(e);
		return SysCache.getInstance().parame_base() + ",'usite_id':'" + e.getSite_id() + "','from_way':'android'";
	}

	/** BagsInputActivity.savedata: declares a parcel. */
	public static ResultDesc declare(Context context, String base, String cc, String courier, String goodsType) {
		return new BagsListDao(context).savebag("{" + base + ",'cc':'" + cc + "','co_name':'" + courier
				+ "','goods_type':'" + goodsType + "'}");
	}

	/** The warehouse's arrival scan (ComesActivity's upload through ScansDao.uploadscans). */
	public static void arrive(Context context, String cc, String weight) {
		// The weight is inserted unquoted, so it must be a number literal such as "1.5". Each scan
		// gets its own id from unique().
		String scan = "{'id':'" + unique("s") + "','k_no':" + context.getString(R.string.app_kno) + ",'scan_type':'"
				+ context.getString(R.string.scan_type_comes) + "','scan_at':'2026-01-05 08:30:00.0','site_id':'11','site_name':'深圳仓'"
				+ ",'bill_no':'" + cc + "','piece':1,'weight': " + weight + ",'rem':''}";
		// The upload carries a single scan in its data array.
		assertTrue(new ScansDao(context).uploadscans("{'uid':'','status':'0','data':[" + scan + "]}").isSuccess());
	}

	/** BillsListDao.commitorder with the text JiyunInfoSelActivity.CommitData builds, to John Smith in New York. */
	public static ResultDesc order(Context context, String base, String ccs, String channel, String dest) {
		String order = "'k_no':'101','co':'" + channel + "','accman':'John Smith','accphone':'+1 212 555 0100'"
				+ ",'accaddr':'350 Fifth Avenue','ccs':'" + ccs + "','cctype':'','pro':'','city':'New York','pc':'10118'"
				+ ",'dt':'" + dest + "','goodstype':'衣服','feeinsured':'0.0','rem':'','feeno':'','cc_site_id':'11'";
		return new BillsListDao(context).commitorder("{" + base + "," + order + "}");
	}

	/** CustAddrDtlActivity.newData: a receiver in the address book. */
	public static void addReceiver(Context context, String base, String linkman) {
		assertTrue(new MgrUInfoDao(context).nCustAddr("{" + base + ",'k_no':'101','phone':'+1 416 555 0199','linkman':'" + linkman
				+ "','address':'1 Front St','nation':'','city':'Toronto','post_code':'M5J 2X5'}").isSuccess());
	}
}

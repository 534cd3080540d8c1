package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.teldavio.jyhk88.R;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, register, and Splash's update check, through the DAOs as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private Context context;

	@Before
	public void setUp() {
		context = Backend.start();
	}

	@Test
	public void loginWithTheRightPasswordGivesTheEmployee() throws Exception {
		ResultDesc r = Backend.login(context, "demo", "demo123");

		assertTrue(r.isSuccess());
		EmployeeInfo e = (EmployeeInfo) r.getData();
		assertEquals("demo", e.getUname());
		assertFalse(e.getUid().isEmpty());
		assertEquals("JY" + e.getUid(), e.getUname_id());
		assertEquals("深圳仓", e.getSite_name());
		assertEquals(Integer.valueOf(101), e.getKno());
		// LoginActivity.HandlerAppGcds reads the download bookkeeping from here
		assertEquals(3, ((JSONObject) r.getData_two()).getJSONArray("datacds").length());
	}

	@Test
	public void loginWithAWrongPasswordIsRefusedWithAMessage() {
		ResultDesc r = Backend.login(context, "demo", "wrong");

		assertFalse(r.isSuccess());
		assertEquals("1103", r.getCode());
		assertEquals("密码错误", r.getDesc());
	}

	@Test
	public void aNewAccountCanLogInAndItsNameIsThenTaken() {
		String name = Backend.unique("reg");
		ResultDesc reg = Backend.register(context, name, "secret1");
		assertTrue(reg.isSuccess());
		Object[] data = (Object[]) reg.getData(); // RegActivity reads uid, uname_id and site_id from here
		assertEquals(name, data[2]);

		ResultDesc login = Backend.login(context, name, "secret1");
		assertTrue(login.isSuccess());
		EmployeeInfo e = (EmployeeInfo) login.getData();
		assertEquals(data[0], e.getUid());
		assertEquals(data[1], e.getUname_id());
		assertEquals(data[5], e.getSite_id());

		ResultDesc again = Backend.register(context, name, "other");
		assertFalse(again.isSuccess());
		assertEquals("账号已被注册", again.getDesc());
	}

	@Test
	public void updateCheckGivesTheServersVersionAndWhatChanged() {
		MyApplication app = (MyApplication) context;
		ResultDesc r = new UpdateVersionDao(context).findMaxUpdateVersion(app.getVersionCode_s(),
				Integer.parseInt(context.getString(R.string.app_kno)));

		assertTrue(r.isSuccess());
		UpdateVersion v = (UpdateVersion) r.getData();
		assertEquals(Integer.valueOf(100), v.getId()); // Splash compares it with getVersionCode_i()
		assertEquals("http://www.parcel-track.example:8080/apk/app-release.apk", v.getUrl());
		assertEquals("1.修复已知问题\r\n2.优化打包流程", v.getUpdateText());
	}
}

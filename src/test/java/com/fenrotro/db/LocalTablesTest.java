package com.fenrotro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenrotro.db.dao.GcdsDao;
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.dao.UserDao;
import com.fenrotro.db.entity.GcdsInfo;
import com.fenrotro.db.entity.LocalScans;
import com.fenrotro.db.entity.User;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local SQLite tables (kdok.db) that the login, download and scan jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedUsersKeepOneRowPerNameWithTheLatestPassword() throws Exception {
		UserDao dao = new UserDao(context);
		dao.add(user("anna", "pw1"));
		dao.add(user("ben", "pw2"));
		dao.add(user("anna", "pw3"));

		List<User> users = dao.get();
		assertEquals(2, users.size());
		assertEquals("ben", users.get(0).getUserName());
		assertEquals("pw3", users.get(1).getPassword());

		dao.del("anna");
		users = dao.get();
		assertEquals(1, users.size());
		assertEquals("ben", users.get(0).getUserName());
	}

	@Test
	public void downloadBookkeepingTellsMissingSameAndChangedRevisions() {
		GcdsDao dao = new GcdsDao(context);
		GcdsInfo sites = gcds("1", "sites", "r1");
		assertEquals(Integer.valueOf(0), dao.need_update_data(sites));

		dao.add(sites);
		assertEquals(Integer.valueOf(-1), dao.need_update_data(sites));

		GcdsInfo newer = gcds("1", "sites", "r2");
		assertEquals(Integer.valueOf(1), dao.need_update_data(newer));
		dao.update(newer);
		assertEquals(Integer.valueOf(-1), dao.need_update_data(newer));
		assertEquals(Integer.valueOf(0), dao.need_update_data(gcds("2", "dests", "r1")));
	}

	@Test
	public void scansAreListedByTypeAndCourierAndDeletedById() throws Exception {
		LocalScansDao dao = new LocalScansDao(context);
		dao.add(scan("s1", "comes", "SF001"));
		dao.add(scan("s2", "sends", "SF002"));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rec_man", "tom");
		params.put("scan_type", "comes");
		List<LocalScans> comes = dao.get(params);
		assertEquals(1, comes.size());
		assertEquals("SF001", comes.get(0).getCc());
		assertEquals(Timestamp.valueOf("2026-01-05 08:30:00"), comes.get(0).getScan_at());

		params.put("scan_type", "");
		assertEquals(2, dao.count(params));
		dao.del("s1", "s2");
		assertTrue(dao.get(params).isEmpty());
	}

	private static User user(String name, String password) {
		User u = new User();
		u.setUserName(name);
		u.setPassword(password);
		return u;
	}

	private static GcdsInfo gcds(String id, String name, String rev) {
		GcdsInfo g = new GcdsInfo();
		g.setId(id);
		g.setK_no(7);
		g.setName(name);
		g.setRev(rev);
		return g;
	}

	private static LocalScans scan(String id, String type, String cc) {
		LocalScans s = new LocalScans();
		s.setId(id);
		s.setK_no(7);
		s.setScan_type(type);
		s.setScan_at(Timestamp.valueOf("2026-01-05 08:30:00"));
		s.setRec_at(Timestamp.valueOf("2026-01-05 08:31:00"));
		s.setSite_id("12");
		s.setSite_name("深圳仓");
		s.setCc(cc);
		s.setRec_man("tom");
		return s;
	}
}

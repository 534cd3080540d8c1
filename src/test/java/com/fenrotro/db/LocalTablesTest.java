/*
 * Exercises the two local SQLite DAOs directly. UserDao keeps saved logins keyed by user name.
 * GcdsDao keeps a record of downloaded data revisions, and its need_update_data answers 0 for an
 * unknown entry, -1 for the same revision and 1 for a different one.
 */
package com.fenrotro.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenrotro.db.dao.GcdsDao;
import com.fenrotro.db.dao.UserDao;
import com.fenrotro.db.entity.GcdsInfo;
import com.fenrotro.db.entity.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local SQLite tables (kdok.db) that the login and download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedUsersKeepOneRowPerNameWithTheLatestPassword() throws Exception {
		UserDao dao = new UserDao(context);
		dao.add(user("anna", "pw1"));
		dao.add(user("ben", "pw2"));
		// Adding anna again replaces her row: two rows remain, and anna, now with pw3, comes after
		// ben.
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
		// Nothing is stored yet, so the answer is 0.
		assertEquals(Integer.valueOf(0), dao.need_update_data(sites));

		dao.add(sites);
		assertEquals(Integer.valueOf(-1), dao.need_update_data(sites));

		GcdsInfo newer = gcds("1", "sites", "r2");
		assertEquals(Integer.valueOf(1), dao.need_update_data(newer));
		// update stores r2, so asking again with r2 gives -1.
		dao.update(newer);
		assertEquals(Integer.valueOf(-1), dao.need_update_data(newer));
		// An id and name with no stored row give 0 whatever the revision.
		assertEquals(Integer.valueOf(0), dao.need_update_data(gcds("2", "dests", "r1")));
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
}

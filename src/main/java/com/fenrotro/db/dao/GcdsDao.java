/*
 * Keeps the local gcds table, which stores a revision string in recv for each k_no and name pair.
 * need_update_data compares an incoming GcdsInfo's revision with the stored one so that a caller
 * can choose between update, add or doing nothing. get and count read the rows for one k_no. Each
 * call opens and closes its own database.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.GcdsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GcdsDao extends SQLiteDaoBase {

	/**
	 * @param context
	 */
	public GcdsDao(Context context) {
		super(context);
	}

	// 1: 版本不同需更新; -1: 版本相同; 0: 本地无记录
	public Integer need_update_data(GcdsInfo gcds) {
		// Traced: stored recv "5" and incoming "6" give 1; equal strings leave -1; no matching row
		// gives getCount() = 0. Only the first matching row is compared. getK_no() and getRev()
		// must be non-null, or toString and equals throw NullPointerException.
		Integer need_fetch = -1;		
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select recv from gcds where k_no=? and name=?", 
				new String[]{gcds.getK_no().toString() , gcds.getName()});
		System.out.println("gcds:"+gcds.getK_no().toString()+gcds.getName()+" cnt:"+cursor.getCount());
		if( cursor.getCount() >= 1 ) {
			cursor.moveToFirst();
			if(!gcds.getRev().equals(cursor.getString(0))) need_fetch = 1;
		}
		else
			need_fetch = cursor.getCount();

		cursor.close();
		database.close();
		return need_fetch;
	}
	
	/**
	 * Rewrites recv on every row matching k_no and name; id and the other columns stay the same.
	 */
	public void update(GcdsInfo gcds) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
			"update gcds set recv=? where k_no=? and name=?",
			new Object[] { gcds.getRev(), gcds.getK_no(), gcds.getName() });
		database.close();
	}
	/**
	 * id is the primary key, so adding a GcdsInfo whose id is already stored throws SQLException.
	 */
	public void add(GcdsInfo gcds) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("insert into gcds (id,k_no,name,recv) values(?,?,?,?)",
				new Object[] {gcds.getId(),gcds.getK_no(),gcds.getName(),gcds.getRev() });
		database.close();
	}

	public void del(String... gcdsIds) {
		if (gcdsIds == null || gcdsIds.length == 0) {
			return;
		}
		// One "?" per id with the trailing comma removed; for example two ids give "?,?". The
		// early return above avoids an empty "in()".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < gcdsIds.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
				"delete from gcds where id in( " + sb + " ) ",
				gcdsIds);
		database.close();
	}

	public List<GcdsInfo> get(Map<String, Object> map) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<GcdsInfo> list = new ArrayList<GcdsInfo>();
		Cursor cursor = null;
		String query_str = "select * from gcds where k_no=? ";
		try {
			// The map must contain "k_no", or toString throws NullPointerException. Because the
			// query uses select *, columns are looked up by name rather than by position.
			cursor = database.rawQuery(query_str, new String[]{map.get("k_no").toString()});
			while (cursor.moveToNext()) {
				GcdsInfo g = new GcdsInfo();
				g.setId(cursor.getString(cursor.getColumnIndex("id")));
				g.setK_no(cursor.getInt(cursor.getColumnIndex("k_no")));
				g.setName(cursor.getString(cursor.getColumnIndex("name")));
				g.setRev(cursor.getString(cursor.getColumnIndex("recv")));
				list.add(g);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
		return list;
	}


	/**
	 * Uses the same k_no filter as get, so it equals the size of the list get would return.
	 */
	public int count(Map<String, Object> map) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
				"select count(*) from gcds where k_no=? ", new String[]{map.get("k_no").toString()});
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
	}
}

/*
 * Stores destination rows in dests, grouped by k_no. add inserts one row. One del removes rows by
 * primary key and the other removes every row of a k_no. get and count read back the rows of one
 * k_no. Each method opens and closes its own database.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.DestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalDestsDao extends SQLiteDaoBase {

	/**
	 * @param context
	 */
	public LocalDestsDao(Context context) {
		super(context);
	}

	public void add(DestInfo dest) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// The bind array follows the column list one-for-one. id is the primary key, so inserting
		// an id that already exists throws SQLException.
		database.execSQL("insert into dests (id,k_no,code,name,site_id,site_name,disp_site_id,disp_site_name,pro) values(?,?,?,?,?,?,?,?,?)",
				new Object[] {dest.getId(),dest.getK_no(),dest.getCode(),dest.getName(),dest.getSite_id(),dest.getSite_name(),dest.getDisp_site_id(),dest.getDisp_site_name(),dest.getPro() });
		database.close();
	}
	public void update(DestInfo dest) {
	}
	public void del(String... DestIds) {
		if (DestIds == null || DestIds.length == 0) {
			return;
		}
		// Placeholders built as in the other DAOs: n ids give n comma-separated "?" with no
		// trailing comma.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < DestIds.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
			"delete from dests where id in( " + sb + " ) ",
			DestIds);
		database.close();
	}

	/**
	 * Removes all destinations whose k_no equals the map's "k_no", whatever their id. The key must
	 * be present, or toString throws NullPointerException.
	 */
	public void del(Map<String, Object> map) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("delete from dests where k_no=? ", new Object[]{map.get("k_no").toString()});
		database.close();
	}

	public List<DestInfo> get(Map<String, Object> map) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<DestInfo> list = new ArrayList<DestInfo>();
		Cursor cursor = null;
		try {
			// k_no is bound as text. The int column's numeric affinity converts it for the
			// comparison, so "3" matches a stored 3.
			cursor = database.rawQuery("select * from dests where k_no=? ", new String[]{map.get("k_no").toString()});
			while (cursor.moveToNext()) {
				DestInfo s = new DestInfo();
				// Columns are read by name because select * fixes no column order in the code.
				s.setId(cursor.getString(cursor.getColumnIndex("id")));
				s.setK_no(cursor.getInt(cursor.getColumnIndex("k_no")));
				s.setCode(cursor.getString(cursor.getColumnIndex("code")));
				s.setName(cursor.getString(cursor.getColumnIndex("name")));
				s.setSite_id(cursor.getString(cursor.getColumnIndex("site_id")));
				s.setSite_name(cursor.getString(cursor.getColumnIndex("site_name")));
				s.setDisp_site_id(cursor.getString(cursor.getColumnIndex("disp_site_id")));
				s.setDisp_site_name(cursor.getString(cursor.getColumnIndex("disp_site_name")));
				s.setPro(cursor.getString(cursor.getColumnIndex("pro")));
				list.add(s);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
		return list;
	}


	public int count(Map<String, Object> map) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Uses the same filter as get, so the count equals the size of that list.
			cursor = database.rawQuery("select count(*) from dests where k_no=? ", new String[]{map.get("k_no").toString()});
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

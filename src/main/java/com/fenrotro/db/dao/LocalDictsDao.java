/*
 * Stores dictionary entries in dicts, grouped by k_no and parent pid. get, count and del(map) all
 * filter on both keys, while del(ids) removes rows by primary key regardless of group. Each method
 * opens and closes its own database.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.DictInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalDictsDao extends SQLiteDaoBase {

	/**
	 * @param context
	 */
	public LocalDictsDao(Context context) {
		super(context);
	}

	public void add(DictInfo dict) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// id is the primary key, so inserting an existing id throws SQLException; pid is NOT NULL
		// and must be supplied.
		database.execSQL("insert into dicts (id,k_no,code,name,pid) values(?,?,?,?,?)",
				new Object[] {dict.getId(),dict.getK_no(),dict.getCode(),dict.getName(),dict.getPid() });
		database.close();
	}
	public void update(DictInfo dict) {
	}
	public void del(String... DictIds) {
		if (DictIds == null || DictIds.length == 0) {
			return;
		}
		// n ids give n comma-separated "?" placeholders, and the ids are bound as arguments.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < DictIds.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
			"delete from dicts where id in( " + sb + " ) ",
			DictIds);
		database.close();
	}

	/**
	 * Clears one group. The map must hold both "k_no" and "pid"; either one missing throws
	 * NullPointerException.
	 */
	public void del(Map<String, Object> map) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("delete from dicts where k_no=?  and pid=?", new Object[]{map.get("k_no").toString(), map.get("pid").toString()});
		database.close();
	}

	public List<DictInfo> get(Map<String, Object> map) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<DictInfo> list = new ArrayList<DictInfo>();
		Cursor cursor = null;
		try {
			// Both keys are bound as text, and only entries of this exact k_no and pid pair are
			// returned.
			cursor = database.rawQuery("select * from dicts where k_no=? and pid=?", new String[]{map.get("k_no").toString(), map.get("pid").toString()});
			while (cursor.moveToNext()) {
				DictInfo d = new DictInfo();
				d.setId(cursor.getString(cursor.getColumnIndex("id")));
				d.setK_no(cursor.getInt(cursor.getColumnIndex("k_no")));
				d.setCode(cursor.getString(cursor.getColumnIndex("code")));
				d.setName(cursor.getString(cursor.getColumnIndex("name")));
				d.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				list.add(d);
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
			// Uses the same pair filter as get, so the count equals that list's size.
			cursor = database.rawQuery("select count(*) from dicts where k_no=? and pid=?", new String[]{map.get("k_no").toString(), map.get("pid").toString()});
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

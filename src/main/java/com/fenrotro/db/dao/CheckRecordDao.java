/*
 * Reads and writes tab_check_record. Each method opens its own database through dbHelper and
 * closes it before returning, so no connection is held between calls. add stores a bill code only
 * if it is absent, and update later fills in details by bill code and refreshes updateTime. get
 * returns one page newest-first, and count gives the total a caller needs to work out how many
 * pages exist.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.bean.Page;
import com.fenrotro.db.entity.CheckRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckRecordDao extends SQLiteDaoBase {

	/**
	 * @param context
	 */
	public CheckRecordDao(Context context) {
		super(context);
	}

	/**
	 * 添加
	 * 
	 * @param checkRecord
	 */
	public void add(CheckRecord checkRecord) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		//先查询此订单编号在数据库中是否已经存在，如果不存在则保存到数据库中，存在则不保存
		Cursor cursor = database.rawQuery("select count(_id) from tab_check_record where billcode=?", new String[]{checkRecord.getBillcode()});
		cursor.moveToFirst();
		// A zero count means the bill code is new. Otherwise nothing is written, so adding the
		// same code twice leaves one row. Only billcode is inserted, and details and remark stay
		// null until update runs.
		if(cursor.getInt(0)==0){
			database.execSQL("insert into tab_check_record (billcode) values(?)",
					new Object[] { checkRecord.getBillcode() });
		}
		cursor.close();
		database.close();
	}

	/**
	 * 根据编号批量删除记录
	 * 
	 * @param checkRecordIds
	 */
	public void del(String... checkRecordIds) {
		if (checkRecordIds == null || checkRecordIds.length == 0) {
			return;
		}
		// Builds one placeholder per id, for example three ids give "?,?,?," and deleteCharAt then
		// trims it to "?,?,?". The ids are passed as bind arguments rather than spliced into the
		// SQL. The early return above avoids an empty "in()", which is invalid SQL.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < checkRecordIds.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
			"delete from tab_check_record where _id in( " + sb + " ) ",
			checkRecordIds);
		database.close();
	}

	/**
	 * 分页查询,按更新时间倒序
	 * 
	 * @param map 含分页参数"page"
	 * @return
	 * @throws Exception
	 */
	public List<CheckRecord> get(Map<String, Object> map) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// The map must hold a Page under "page"; if it is missing, page is null and getStart
		// throws NullPointerException.
		Page page = (Page) map.get("page");
		List<CheckRecord> list = new ArrayList<CheckRecord>();
		Cursor cursor = null;
		try {
			// SQLite reads "limit a,b" as offset a and count b, so start 20 with numPerPage 10
			// returns rows 21 to 30 in descending updateTime order.
			cursor = database.rawQuery(
				"SELECT _id,billcode, details,remark,updateTime FROM tab_check_record  "
						+ "order by updateTime desc limit ?,?",
				new String[] {String.valueOf(page.getStart()) , String.valueOf(page.getNumPerPage())});
			while (cursor.moveToNext()) {
				CheckRecord checkRecord = new CheckRecord();
				
				// _id is read as an int and stored on the entity as its decimal string.
				checkRecord.setId(String.valueOf(cursor.getInt(0)));
				checkRecord.setBillcode(cursor.getString(1));
				checkRecord.setDetails(cursor.getString(2));
				checkRecord.setRemark(cursor.getString(3));
				checkRecord.setUpdateTime(cursor.getString(4));
				list.add(checkRecord);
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
	 * 总记录数
	 * 
	 * @return
	 */
	public int count(Map<String, Object> map) throws Exception {
		// The map argument is not read; the count always covers the whole table, matching the
		// unfiltered query in get.
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"SELECT count(*) FROM tab_check_record", null);
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
	}
	/**
	 * 按订单号修改快递信息
	 * 
	 * @param checkRecord
	 */
	public void update(CheckRecord checkRecord) throws Exception {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Matches on billcode, so if no row has that code nothing changes and no error is
			// raised. Resetting updateTime moves the updated record to the first page of get.
			database.execSQL(
					"update tab_check_record set details =? ,updateTime=datetime('now', 'localtime') where billcode=?",
					new Object[] { checkRecord.getDetails(), 
									checkRecord.getBillcode()});
		} catch (Exception e) {
			throw e;
		} finally {
			database.close();
		}
	}
}

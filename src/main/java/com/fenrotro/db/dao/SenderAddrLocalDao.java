/*
 * Keeps a customer's sender addresses in the SQLite table tab_sender_addr: add inserts a row,
 * update rewrites one by _id, del removes rows by _id, find loads one row or checks whether an
 * identical address exists, and get, findCount and count list or count a customer's rows. Each
 * method opens a database through the inherited dbHelper, runs its one statement and closes the
 * database before returning, so no connection stays open between calls. Rows become SenderAddr
 * objects with _id turned into a string.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.bean.Page;
import com.fenrotro.db.entity.SenderAddr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人 --寄件地址管理
 * 依靠SQLiteDatabase将数据保存在关系型数据库。
 */
public class SenderAddrLocalDao extends SQLiteDaoBase {

	public SenderAddrLocalDao(Context context) {
		super(context);
	}

	/**
	 * 保存联系人地址
	 * @param senderAddr
	 */
	public void add(SenderAddr senderAddr) {
		// No _id is bound here, so the new row's id comes from the table definition; customer_id
		// is taken from the entity as given.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
				"insert into tab_sender_addr(customer_id,sender,sender_phone,sender_area,detail_address) values(?,?,?,?,?)",
				new Object[] { senderAddr.getCustomerID(), senderAddr.getSender(), senderAddr.getSenderPhone(),
						senderAddr.getSenderArea(), senderAddr.getDetailAddress() });
		database.close();
	}

	/**
	 * 删除联系人地址
	 * @param id
	 */
	public void del(String... id) {
		// Without this guard an empty array would reach deleteCharAt(-1) and throw, and the SQL
		// would end in an empty "in()".
		if (id == null || id.length <= 0) {
			return;
		}
		// One placeholder per id with the trailing comma dropped: three ids give "?,?,?,", then
		// "?,?,?".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < id.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// The cast passes the String[] as the bind-argument array itself, so each id fills one
		// placeholder.
		database.execSQL("delete from tab_sender_addr where _id in( " + sb + " ) ", (Object[]) id);
		database.close();
	}

	/**
	 * 更新联系人地址
	 * @param senderAddr
	 */
	public void update(SenderAddr senderAddr) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// customer_id is not in the set list, so an address never moves to another customer; if no
		// row has the given id, nothing changes.
		database.execSQL(
				"update tab_sender_addr set sender=?, sender_phone=?, sender_area=?, detail_address=? where _id=?",
				new Object[] { senderAddr.getSender(), senderAddr.getSenderPhone(), senderAddr.getSenderArea(),
						senderAddr.getDetailAddress(), senderAddr.getId() });
		database.close();
	}

	/**
	 * 查询联系人地址
	 * @param id
	 */
	public SenderAddr find(String id) throws Exception {
		SenderAddr senderAddr = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"SELECT _id, customer_id, sender ,sender_phone, sender_area,detail_address FROM tab_sender_addr where _id=?",
					new String[] { id });
			// This object is returned only when a row exists; with no match it is discarded and
			// the method returns null.
			senderAddr = new SenderAddr();
			if (cursor.moveToFirst()) {
				senderAddr.setId(cursor.getInt(0) + "");
				senderAddr.setCustomerID(cursor.getString(1));
				senderAddr.setSender(cursor.getString(2));
				senderAddr.setSenderPhone(cursor.getString(3));
				senderAddr.setSenderArea(cursor.getString(4));
				senderAddr.setDetailAddress(cursor.getString(5));
				return senderAddr;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// The finally block runs even after the early return, so cursor and database are
			// closed before the caller gets the result.
			cursor.close();
			database.close();
		}
		return null;
	}

	/**
	 * 查询联系人地址数量
	 * @param customerId
	 */
	public int findCount(String customerId) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT count(_id) FROM tab_sender_addr where customer_id=?",
					new String[] { customerId });
			// count() always yields one row, so the fallback 0 is reached only if moveToFirst
			// fails.
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
		return 0;
	}

	/**
	 * 检查该地址是否存在
	 * @param senderAddr
	 */
	public boolean find(SenderAddr senderAddr) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Matches only when all five values are equal (SQLite column names ignore case);
			// returns true if at least one such row exists.
			cursor = database.rawQuery(
					"SELECT _id, customer_id, sender ,sender_phone, sender_area,detail_address FROM tab_sender_addr where CUSTOMER_ID =? and SENDER=? and SENDER_PHONE=? and SENDER_AREA=? and DETAIL_ADDRESS=?",
					new String[] { senderAddr.getCustomerID(), senderAddr.getSender(), senderAddr.getSenderPhone(),
							senderAddr.getSenderArea(), senderAddr.getDetailAddress() });
			return cursor.moveToFirst();
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
	}

	/**
	 * 分页查询联系人地址
	 * @param queryParams
	 */
	public List<SenderAddr> get(Map<String, Object> queryParams) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// queryParams must hold a Page under "page" and a value under "customerID"; a missing
		// customerID makes toString throw.
		Page page = (Page) queryParams.get("page");
		Cursor cursor = null;
		List<SenderAddr> list = new ArrayList<SenderAddr>();
		try {
			// SQLite's "limit a,b" skips a rows and returns up to b: start 20 and numPerPage 10
			// give the 21st to 30th rows in _id order.
			cursor = database.rawQuery(
					"SELECT _id, customer_id, sender ,sender_phone, sender_area,detail_address FROM tab_sender_addr where customer_id=? order by _id limit ?,?",
					new String[] { queryParams.get("customerID").toString(), String.valueOf(page.getStart()),
							String.valueOf(page.getNumPerPage()) });
			while (cursor.moveToNext()) {
				SenderAddr senderAddr = new SenderAddr();
				senderAddr.setId(cursor.getInt(0) + "");
				senderAddr.setCustomerID(cursor.getString(1));
				senderAddr.setSender(cursor.getString(2));
				senderAddr.setSenderPhone(cursor.getString(3));
				senderAddr.setSenderArea(cursor.getString(4));
				senderAddr.setDetailAddress(cursor.getString(5));
				list.add(senderAddr);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
		return list;
	}

	public int count(Map<String, Object> queryParams) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT count(*) FROM tab_sender_addr where customer_id=?",
				new String[] { queryParams.get("customerID").toString() });
		// The return value of moveToFirst is not checked, because a count(*) query always returns
		// exactly one row.
		cursor.moveToFirst();
		int rtn = cursor.getInt(0);
		cursor.close();
		database.close();
		return rtn;
	}

}

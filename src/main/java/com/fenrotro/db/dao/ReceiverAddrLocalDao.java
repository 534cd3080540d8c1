/*
 * Manages a customer's saved receiver addresses in tab_receiver_addr, keyed by the _id column and
 * grouped by customer_id. Callers can add, edit and delete entries, check whether an identical
 * entry exists, fetch one by _id, and page through a customer's list with a Page object. Each
 * method opens its own database handle from dbHelper and closes it before returning, so no call
 * order is required. findCount and count both return the number of entries for one customer; the
 * first takes the id directly and the second reads it from a map.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.bean.Page;
import com.fenrotro.db.entity.ReceiverAddr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReceiverAddrLocalDao extends SQLiteDaoBase {

	public ReceiverAddrLocalDao(Context context) {
		super(context);
	}

	/**
	 * 添加收件人信息
	 * 
	 * @param receiver
	 */
	public void add(ReceiverAddr receiver) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Inserts even when an identical entry already exists; find(ReceiverAddr) reports whether
		// one does.
		db.execSQL(
				"insert into tab_receiver_addr (customer_id,receiver,receiver_phone,receiver_area,detail_address) values(?,?,?,?,?)",
				new Object[] { receiver.getCustomerID(), receiver.getReceiver(),receiver.getReceiverPhone(),
						receiver.getReceiverArea(),receiver.getDetailAddress() });
		db.close();
	}

	/**
	 * 删除收件人信息
	 * 
	 * @param ids
	 */
	public void del(String... ids) {
		if ((ids == null) || (ids.length == 0)) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		// n ids give n comma-separated ? marks once the trailing comma is dropped.
		for (int i = 0; i < ids.length; i++) {
			sb.append('?').append(',');
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from tab_receiver_addr where _id in( " + sb + " ) ", (Object[])ids);

		db.close();
	}

	/**
	 * 更新收件人信息
	 * 
	 * @param receiver
	 *            收件人信息对象
	 */
	public void update(ReceiverAddr receiver) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// All four editable fields are overwritten from the object, and customer_id is left as it
		// is. The last bind value is the _id that selects the row.
		db.execSQL(
				"update tab_receiver_addr set receiver=?, receiver_phone=?, receiver_area=?, detail_address=? where _id=?",
				new Object[] { receiver.getReceiver(),receiver.getReceiverPhone(),receiver.getReceiverArea(),
						receiver.getDetailAddress(), receiver.getId() });
		db.close();
	}

	/**
	 * 根据客户号返回该客户的收件人信息数量
	 * 
	 * @param customerID
	 * @return
	 * @throws Exception
	 */
	public int findCount(String customerID) throws Exception {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT count(_id) FROM tab_receiver_addr where customer_id=?",
					new String[] { customerID});
			// A count query yields one row, so the else branch returns 0 only if no row comes back
			// at all.
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}else {
				return 0;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
	}

	/**
	 * 根据主键查找收件人信息
	 * 
	 * @param id
	 *            主键
	 * @return
	 * @throws Exception
	 */
	public ReceiverAddr find(String id) throws Exception {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT _id, customer_id, receiver ,receiver_phone, receiver_area,detail_address FROM tab_receiver_addr where _id=?",
					new String[] { id });
			// Only the first row is read. With no match, the method returns null after finally has
			// closed everything.
			if (cursor.moveToFirst()) {
				ReceiverAddr receiver = new ReceiverAddr();
				receiver.setId(String.valueOf(cursor.getInt(0)));
				receiver.setCustomerID(cursor.getString(1));
				receiver.setReceiver(cursor.getString(2));
				receiver.setReceiverPhone(cursor.getString(3));
				receiver.setReceiverArea(cursor.getString(4));
				receiver.setDetailAddress(cursor.getString(5));
				return receiver;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	/**
	 * 判断此收件人信息是否存在
	 * 
	 * @param receiver
	 * @return
	 * @throws Exception
	 */
	public boolean find(ReceiverAddr receiver) throws Exception {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// All five fields must match exactly for a hit. The upper-case column names still
			// match, because SQLite identifiers are case-insensitive.
			cursor = db.rawQuery(
					"SELECT _id, customer_id, receiver ,receiver_phone, receiver_area,detail_address FROM tab_receiver_addr where CUSTOMER_ID = ? and RECEIVER = ? and RECEIVER_PHONE = ? and RECEIVER_AREA = ? and DETAIL_ADDRESS = ?",
					new String[] { receiver.getCustomerID(), receiver.getReceiver(), receiver.getReceiverPhone(), receiver.getReceiverArea(), receiver.getDetailAddress() });
			// Any matching row is enough, so duplicate entries still give true.
			if (cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return false;
	}

	/**
	 * 根据传入的customerID分页查询该客户的收件人信息
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<ReceiverAddr> get(Map<String,Object> params) throws Exception {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Page page = (Page) params.get("page");
		List<ReceiverAddr> results = new ArrayList<ReceiverAddr>();
		Cursor cursor = null;
		try {
			// Rows are sorted by ascending _id, skip page.getStart() rows and return up to
			// page.getNumPerPage() rows. A start of 0 with 5 per page gives the first five
			// entries.
			cursor = db.rawQuery(
					"SELECT _id, customer_id, receiver ,receiver_phone, receiver_area,detail_address FROM tab_receiver_addr where customer_id=? order by _id limit ?,?",
					new String[] {params.get("customerID").toString(), String.valueOf(page.getStart()), String.valueOf(page.getNumPerPage())});

			while (cursor.moveToNext()) {
				ReceiverAddr receiver = new ReceiverAddr();
				receiver.setId(String.valueOf(cursor.getInt(0)));
				receiver.setCustomerID(cursor.getString(1));
				receiver.setReceiver(cursor.getString(2));
				receiver.setReceiverPhone(cursor.getString(3));
				receiver.setReceiverArea(cursor.getString(4));
				receiver.setDetailAddress(cursor.getString(5));
				results.add(receiver);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return results;
	}

	/**
	 * 查询收件人信息数量
	 * 
	 * @return
	 */
	public int count(Map<String,Object> params) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();

		// Unlike findCount, this reads customerID from params and does not check moveToFirst,
		// relying on count(*) always returning one row.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM tab_receiver_addr where customer_id=?",
				new String[] { params.get("customerID").toString() });
		cursor.moveToFirst();
		int count = cursor.getInt(0);

		cursor.close();
		db.close();

		return count;
	}
}

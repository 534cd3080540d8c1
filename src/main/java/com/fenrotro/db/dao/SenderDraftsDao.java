/*
 * Saves shipment drafts, with sender and receiver details, weight and remark, in TAB_SENDER_DRAFTS
 * under a customer id, deletes them by _id, and lists one customer's drafts newest first by
 * saveTime. As in the other DAOs, each method opens and closes its own database through dbHelper.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.SenderDrafts;

import java.util.ArrayList;
import java.util.List;

/**
 * 寄件草稿箱
 * 依靠SQLiteDatabase将数据保存在关系型数据库。
 */
public class SenderDraftsDao extends SQLiteDaoBase {

	public SenderDraftsDao(Context context) {
		super(context);
	}

	/**
	 * 保存寄件草稿箱
	 * @param senderDrafts
	 */
	public void add(SenderDrafts senderDrafts) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Eleven columns are bound in the listed order; _id and saveTime are not written here, so
		// their values come from the table definition.
		database.execSQL(
				"insert into TAB_SENDER_DRAFTS(CUSTOMER_ID,senderName,senderPhone,senderArea,senderdetailAddress,"
						+ "weight,remark,receiverName,receiverPhone,receiverArea,receiverdetailAddress) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { senderDrafts.getCustomerID(), senderDrafts.getSenderName(),
						senderDrafts.getSenderPhone(), senderDrafts.getSenderArea(),
						senderDrafts.getSenderdetailAddress(), senderDrafts.getWeight(), senderDrafts.getRemark(),
						senderDrafts.getReceiverName(), senderDrafts.getReceiverPhone(),
						senderDrafts.getReceiverArea(), senderDrafts.getReceiverdetailAddress() });
		database.close();
	}

	/**
	 * 删除寄件草稿箱
	 * @param id
	 */
	public void del(String... id) {
		// An empty or null id list returns early, which also keeps deleteCharAt from running on an
		// empty buffer.
		if (id == null || id.length <= 0) {
			return;
		}
		// Builds "?,?" for two ids, one placeholder per id.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < id.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("delete from TAB_SENDER_DRAFTS where _id in( " + sb + " ) ", (Object[]) id);
		database.close();
	}

	/**
	 * 查询寄件草稿箱
	 * @param customerId
	 */
	public List<SenderDrafts> get(String customerId) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<SenderDrafts> list = new ArrayList<SenderDrafts>();
		try {
			// CUSTOMER_ID is used only as a filter and is not selected, so the returned drafts
			// carry no customer id; rows with later saveTime come first.
			cursor = database.rawQuery(
					"SELECT _id,senderName,senderPhone,senderArea,senderdetailAddress," + "weight,remark,receiverName,"
							+ "receiverPhone,receiverArea,receiverdetailAddress,saveTime " + "from TAB_SENDER_DRAFTS "
							+ " where CUSTOMER_ID = ? order by saveTime desc",
					new String[] { customerId });
			while (cursor.moveToNext()) {
				SenderDrafts sd = new SenderDrafts();
				// Each column is read by its position in the select list, so the order of the
				// setters here must follow that list.
				sd.setId(cursor.getInt(0) + "");
				sd.setSenderName(cursor.getString(1));
				sd.setSenderPhone(cursor.getString(2));
				sd.setSenderArea(cursor.getString(3));
				sd.setSenderdetailAddress(cursor.getString(4));
				sd.setWeight(cursor.getString(5));
				sd.setRemark(cursor.getString(6));
				sd.setReceiverName(cursor.getString(7));
				sd.setReceiverPhone(cursor.getString(8));
				sd.setReceiverArea(cursor.getString(9));
				sd.setReceiverdetailAddress(cursor.getString(10));
				sd.setSaveTime(cursor.getString(11));
				list.add(sd);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
		return list;
	}

}

/*
 * Records a customer's orders in tab_order_record and reads them back one page at a time. add
 * first counts rows with the same orderNo and inserts only when there are none, so this method
 * stores an order number at most once. get returns one customer's records in descending _id order,
 * using the start and size held in the Page passed under the key page. Each call opens and closes
 * its own database handle from dbHelper.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.bean.Page;
import com.fenrotro.db.entity.OrderRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderRecordDao extends SQLiteDaoBase {


	public OrderRecordDao(Context context) {
		super(context);
	}

	public void add(OrderRecord order) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		
		// The check and the insert run on the same handle. An orderNo that is already present
		// leaves the table unchanged and raises no error.
		Cursor cursor=db.rawQuery("select count(_id) from tab_order_record where orderNo=?", new String[] { order.getOrderNo() });
		cursor.moveToFirst();	
		if(0==cursor.getInt(0)){
			db.execSQL("insert into tab_order_record (customer_id, orderNo, sender ,receiver) values(?,?,?,?)",
					new Object[] { order.getCustomerID(),order.getOrderNo(), order.getSender(),order.getReceiver()});
		}
		
		cursor.close();
		db.close();
	}



	/**
	 * Deletes by the _id key, not by orderNo. Each id binds to its own placeholder.
	 */
	public void del(String... ids) {
		if ((ids == null) || (ids.length == 0)) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append('?').append(',');
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from tab_order_record where _id in( " + sb + " ) ", (Object[])ids);

		db.close();
	}


	/**
	 * 根据传入的customerID分页查询该客户的下单记录
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List<OrderRecord> get(Map<String,Object> params) throws Exception  {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Page page = (Page) params.get("page");
		List<OrderRecord> results = new ArrayList<OrderRecord>();
		Cursor cursor = null;
		try {

			// In limit ?,? the first value is the offset and the second the count. A start of 20
			// with 10 per page returns that customer's rows 21 to 30 in descending _id order.
			cursor = db.rawQuery("SELECT _id, customer_id, orderNo, sender, receiver FROM tab_order_record  where customer_id=?  order by _id desc limit ?,?",
					new String[] { params.get("customerID").toString(), String.valueOf(page.getStart()),
							String.valueOf(page.getNumPerPage()) });

			while (cursor.moveToNext()) {
				OrderRecord order = new OrderRecord();
				// _id is read as an int and turned into a string to fit the entity's String id.
				order.setId(String.valueOf(cursor.getInt(0)));
				order.setCustomerID(cursor.getString(1));
				order.setOrderNo(cursor.getString(2));
				order.setSender(cursor.getString(3));
				order.setReceiver(cursor.getString(4));
				results.add(order);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return results;
	}


	
	public int count(Map<String,Object> params) throws Exception {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		int count = 0;
		try {
			// Counts every row in the table; the params map is never read.
			cursor = db.rawQuery("SELECT count(*) FROM tab_order_record", null);
			cursor.moveToFirst();
			count =  cursor.getInt(0);
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return count;
	}
	

}

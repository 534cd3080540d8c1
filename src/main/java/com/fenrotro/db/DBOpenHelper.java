/*
 * Builds the app's local SQLite schema: SQLiteOpenHelper calls onCreate once, when the database
 * file does not yet exist, and calls onUpgrade when DB_VERSION is higher than the version stored
 * in the file. The tables hold address books, tracking and order records, a password-reset log,
 * users and send drafts. The reference tables scans, gcds, sites, dests and dicts are keyed by id
 * and also carry a k_no column, which the DAO classes use to group rows.
 */
package com.fenrotro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//SQLiteOpenHelper用于管理数据库的创建和版本的更新，提供了onCreate(在数据库创建的时候触发该方法),onUpgrade(在数据库版本更新时触发该方法)回调方法
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Name of the database file under the app's database directory; changing it makes the helper
	 * open a new, empty database.
	 */
	public static final String DB_NAME = "kdok.db";
	/**
	 * Stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade instead of
	 * onCreate on devices that already have the file.
	 */
	public static final int DB_VERSION = 1;
	public DBOpenHelper(Context context) {
		//CursorFactory设置为null，就代表在查询的时候使用默认的CursorFactory
		super(context, DB_NAME, null, DB_VERSION);
	}

	//在数据库被创建的时候触发该方法
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite accepts any type name, so VARCHAR2(n) gets TEXT affinity and the length is not
		// enforced. Only this statement has IF NOT EXISTS; each of the others throws SQLException
		// if its table already exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS TAB_SENDER_ADDR(" +
			"_id integer primary key autoincrement," +
			"customer_id VARCHAR2(30)," +
			"sender VARCHAR2(40)," +
			"sender_phone VARCHAR2(30),"+
			"sender_area VARCHAR2(40)," +
			"detail_address VARCHAR2(100)" +
		");");
		db.execSQL("CREATE TABLE TAB_RECEIVER_ADDR(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"customer_id VARCHAR2(30)," +
			"receiver VARCHAR2(40)," +
			"receiver_phone VARCHAR2(30)," +
			"receiver_area VARCHAR2(40)," +
			"detail_address VARCHAR2(100)" +
		");");
		// UNIQUE(billcode) makes a second insert of the same code fail, which is why
		// CheckRecordDao.add counts first. updateTime is filled with local time on insert, so new
		// rows sort first in CheckRecordDao.get.
		db.execSQL("CREATE TABLE TAB_CHECK_RECORD(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"billcode VARCHAR2(20)  NOT NULL," +
			"customer_ID VARCHAR2(30)," +
			" details VARCHAR2(500)," +
			"remark VARCHAR2(100)," +
			"updateTime DATETIME  default(datetime('now', 'localtime'))," +
			" UNIQUE(billcode)" +
			");");
		// orderNo is UNIQUE, so inserting an order number that already exists throws a constraint
		// error.
		db.execSQL("CREATE TABLE TAB_ORDER_RECORD(" +
			"_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
			"customer_ID VARCHAR2(30) NOT NULL," +
			"orderNo VARCHAR2(20) NOT NULL," +
			"sender VARCHAR2(20),"+
			"receiver VARCHAR2(20),"+
			"remark VARCHAR2(100), " +
			"UNIQUE(orderNo)"+
			");");
		// finaDate defaults to local time at insert, so ForgotPwdDao only supplies the account and
		// orders by this column to find the latest request.
		db.execSQL("CREATE TABLE TAB_FORGOT_PASSWORD(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"Account Varchar2(20)  NOT NULL," +
			"finaDate datetime not null default(datetime('now', 'localtime'))" +
			");");
		db.execSQL("CREATE TABLE TAB_USER(" +
			"_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
			"USERNAME VARCHAR2(30), " +
			"PASSWORD VARCHAR2(30)" +
			");");
		db.execSQL("CREATE TABLE TAB_SENDER_DRAFTS(" +
			"_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
			"CUSTOMER_ID VARCHAR2(30)," +
			"saveTime datetime  default(datetime('now', 'localtime'))," +	
			" senderName VARCHAR2(20),"+
			"senderPhone VARCHAR2(20),"+
			"senderArea VARCHAR2(20), "+
			"senderdetailAddress VARCHAR2(100), "+
			"weight VARCHAR2(10), "+
			"remark VARCHAR2(100), "+
			"receiverName  VARCHAR2(20), "+
			"receiverPhone VARCHAR2(20), " +
			"receiverArea VARCHAR2(20), " +
			"receiverdetailAddress VARCHAR2(100)" +
			");");
		// Square brackets are SQLite's accepted identifier quoting. Sizes such as int(11) and
		// decimal(10,2) only pick an affinity and limit nothing. id is the primary key, so a
		// duplicate id is rejected.
		db.execSQL("CREATE TABLE scans(" +
				"[k_no] int,"+
				"[id] varchar(255) NOT NULL," +
				"[scan_type] varchar(255) NOT NULL," +
				"[scan_at] datetime NOT NULL," +
				"[site_id] varchar(255) NOT NULL," +
				"[site_name] varchar(255) NOT NULL," +
				"[cc] varchar(255) NOT NULL," +
				"[piece] int(11) DEFAULT NULL," +
				"[weight] decimal(10,2) DEFAULT NULL," +
				"[class_type] varchar(255) DEFAULT NULL," +
				"[traffic_type] varchar(255) DEFAULT NULL," +
				"[cc_type] varchar(255) DEFAULT NULL," +
				"[goods_type] varchar(255) DEFAULT NULL," +
				"[rec_man] varchar(255) DEFAULT NULL," +
				"[rec_at] datetime DEFAULT NULL," +
				"[rec_tag] int(11) DEFAULT NULL," +
				"[rem] varchar(255) DEFAULT NULL," +
				"[employee_id] varchar(255) DEFAULT NULL," +
				"[employee_name] varchar(255) DEFAULT NULL," +
				"[pre_next_site_id] varchar(255) DEFAULT NULL," +
				"[pre_next_site_name] varchar(255) DEFAULT NULL," +
				"[goods_payment] decimal(10,2) DEFAULT NULL,"+
				"[b_back] int, "+
				"[dest_name] varchar(255) DEFAULT NULL, " +
				"[sign_man] varchar(255) DEFAULT NULL," +		
				"Primary Key(id)"+
			");");
		
		// GcdsDao looks rows up by k_no plus name and compares the stored recv string to decide
		// whether data must be fetched again.
		db.execSQL("CREATE TABLE gcds(" +
				"[k_no] int,"+
				"[id] varchar(255) NOT NULL," +
				"[name] varchar(255) NOT NULL," +
				"[recv] varchar(255) NOT NULL," +
				"Primary Key(id)"+
			");");
		db.execSQL("CREATE TABLE sites(" +
				"[k_no] int,"+
				"[id] varchar(255) NOT NULL," +
				"[code] varchar(255) NOT NULL," +
				" [name] varchar(255) NOT NULL," +
				"[type] varchar(255) NOT NULL," +
				"[pro] varchar(255)  NULL,"+
				"Primary Key(id)"+
			");");
		db.execSQL("CREATE TABLE dests(" +
				"[k_no] int,"+
				"[id] varchar(255) NOT NULL," +
				"[code] varchar(255)  NULL," +
				" [name] varchar(255) NOT NULL," +
				"[site_id] varchar(255) DEFAULT NULL," +
				"[site_name] varchar(255) DEFAULT NULL," +
				"[disp_site_id] varchar(255) DEFAULT NULL," +
				"[disp_site_name] varchar(255) DEFAULT NULL," +
				"[pro] varchar(255) DEFAULT NULL," +
				"Primary Key(id)"+
			");");
		db.execSQL("CREATE TABLE dicts(" +
				"[k_no] int,"+
				"[id] varchar(255) NOT NULL," +
				"[code] varchar(255) DEFAULT NULL," +
				" [name] varchar(255) NOT NULL," +
				"[pid] varchar(255) NOT NULL," + 
				"Primary Key(id)"+
			");");
		// Printed to standard output once onCreate has finished.
		System.out.println("create database ok");
	}

	/**
	 * The body is empty, so raising DB_VERSION leaves every existing table exactly as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

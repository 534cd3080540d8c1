/*
 * Stores usernames and passwords in tab_user. add inserts a name that is not yet there and
 * otherwise hands off to update, so it adds no second row for an existing userName. get lists all
 * users, and del and update find rows by userName.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册管理
 * 依靠SQLiteDatabase将数据保存在关系型数据库。
 */
public class UserDao extends SQLiteDaoBase {

	public UserDao(Context context) {
		super(context);
	}

	/**
	 * 保存注册用户，已存在则更新密码
	 * @param user
	 */
	public void add(User user) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Counts rows with this userName to choose between insert and password update.
		Cursor cursor = database.rawQuery("select count(_id) from tab_user where userName=?",
				new String[] { user.getUserName() });
		cursor.moveToFirst();
		if (cursor.getInt(0) == 0) {
			database.execSQL("insert into tab_user(userName,password) values(?,?)",
					new Object[] { user.getUserName(), user.getPassword() });
		} else {
			// For an existing name, only the password is rewritten, through update's own database
			// handle.
			update(user);
		}
		cursor.close();
		database.close();
	}

	/**
	 * 查询注册用户
	 */
	public List<User> get() throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<User> list = new ArrayList<User>();
		try {
			// No filter or bind arguments; the highest _id, normally the latest insert, comes
			// first.
			cursor = database.rawQuery("SELECT _id, userName, password  FROM tab_user order by _id desc", null);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setId(cursor.getInt(0) + "");
				user.setUserName(cursor.getString(1));
				user.setPassword(cursor.getString(2));
				list.add(user);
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
	 * 删除注册用户
	 * @param userName
	 */
	public void del(String userName) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Removes every row with this userName; an unknown name deletes nothing.
		database.execSQL("delete from tab_user where userName = ?", new String[] { userName });
		database.close();
	}

	/**
	 * 更新注册用户
	 * @param user
	 */
	public void update(User user) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("update tab_user set password = ? where userName = ?",
				new Object[] { user.getPassword(), user.getUserName() });
		database.close();
	}

}

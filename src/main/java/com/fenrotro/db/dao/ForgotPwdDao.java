/*
 * Logs password-reset requests in TAB_FORGOT_PASSWORD and fetches the most recent one for an
 * account. finaDate comes from the column default at insert time, so both add methods write only
 * the account.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.ForgotPassword;

public class ForgotPwdDao extends SQLiteDaoBase {

	/**
	 * @param context
	 */
	public ForgotPwdDao(Context context) {
		super(context);
	}

	/**
	 * 添加
	 * 
	 * @param password
	 */
	public void add(ForgotPassword password) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("insert into TAB_FORGOT_PASSWORD (account) values(?)",
				new Object[] { password.getAccount() });
		database.close();
	}
	/**
	 * Same insert as add(ForgotPassword), taking the account string directly.
	 */
	public void add(String accout) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("insert into TAB_FORGOT_PASSWORD (account) values(?)",
				new Object[] { accout });
		database.close();
	}
	
	public ForgotPassword find(String account) throws Exception {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database
					.rawQuery(
						"SELECT _id,account,finaDate FROM TAB_FORGOT_PASSWORD where account =? order by finaDate desc",
						new String[] { account});
			// Rows are ordered by finaDate descending, so the first row is the latest request.
			// With no rows, control falls through and null is returned.
			if (cursor.moveToFirst()) {
				ForgotPassword forgotPassword = new ForgotPassword();
				forgotPassword.setId(cursor.getString(0));
				forgotPassword.setAccount(cursor.getString(1));
				forgotPassword.setFinaDate(cursor.getString(2));
				return forgotPassword;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			database.close();
		}
		return null;
	}
}

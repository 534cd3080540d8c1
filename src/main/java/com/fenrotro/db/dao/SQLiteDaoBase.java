/*
 * Gives each DAO its own DBOpenHelper built from the given Context, which subclasses reach through
 * dbHelper.
 */
package com.fenrotro.db.dao;

import android.content.Context;

import com.fenrotro.db.DBOpenHelper;

public class SQLiteDaoBase
{
  protected DBOpenHelper dbHelper;

  public SQLiteDaoBase(Context context)
  {
    this.dbHelper = new DBOpenHelper(context);
  }
}

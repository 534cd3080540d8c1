/*
 * Keeps site rows in the local sites table, grouped by their k_no value, using the helper from
 * SQLiteDaoBase. Every method opens a database handle and closes it before returning. Rows can be
 * removed by id or as a whole k_no group. get, count and findInfoObjId all look rows up within one
 * k_no. findInfoObjId returns one column, chosen at run time by name, from the row that matches a
 * site name.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.SiteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalSitesDao extends SQLiteDaoBase {
    public LocalSitesDao(Context context) {
        super(context);
    }

    /**
     * Six values bind to six placeholders in the listed column order.
     */
    public void add(SiteInfo siteInfo) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("insert into sites (id,k_no,code,name,type,pro) values(?,?,?,?,?,?)",
                new Object[]{siteInfo.getId(),siteInfo.getK_no(), siteInfo.getCode(), siteInfo.getName(), siteInfo.getType(), siteInfo.getPro()});
        db.close();
    }

    public void del(String... ids) {
        if ((ids == null) || (ids.length == 0)) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            // Builds one ? for each id; two ids give "?,?" once the trailing comma is removed.
            sb.append('?').append(',');
        }
        sb.deleteCharAt(sb.length() - 1);

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("delete from sites where id in( " + sb + " ) ", (Object[])ids);

        db.close();
    }

    /**
     * Deletes every site row that shares the given k_no. params must contain k_no, and its
     * toString value is bound.
     */
    public void del(Map<String,Object> params) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("delete from sites where k_no=? ", new Object[]{params.get("k_no").toString()});
        db.close();
    }

    public void update(SiteInfo siteInfo) {

    }

    public List<SiteInfo> get(Map<String,Object> params) throws Exception {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<SiteInfo> results = new ArrayList<SiteInfo>();
        Cursor cursor = null;
        try {
            // No order by is given, so the rows come back in whatever order SQLite yields them.
            cursor = db.rawQuery("select * from sites where k_no=? ", new String[]{params.get("k_no").toString()});
            while (cursor.moveToNext()) {
                SiteInfo siteInfo = new SiteInfo();
                siteInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
                siteInfo.setK_no(cursor.getInt(cursor.getColumnIndex("k_no")));
                siteInfo.setCode(cursor.getString(cursor.getColumnIndex("code")));
                siteInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                siteInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
                siteInfo.setPro(cursor.getString(cursor.getColumnIndex("pro")));
                results.add(siteInfo);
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
        try {
            // count(*) returns one row even when nothing matches, and that row then holds 0.
            cursor = db.rawQuery("select count(*) from sites where k_no=? ", new String[]{params.get("k_no").toString()});
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            throw e;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * params needs k_no, name and field_name. field_name picks the column whose value is returned.
     */
    public String findInfoObjId(Map<String,Object> params) throws Exception {
        String k_no = params.get("k_no").toString();
        String name = params.get("name").toString();
        String field_name = params.get("field_name").toString();

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // the column name cannot be bound, so it is quoted as an identifier
            String column = "\"" + field_name.replace("\"", "\"\"") + "\"";
            cursor = db.rawQuery("select "+ column +" from sites where k_no=? and name=? ", new String[]{k_no,name});
            // When several rows share k_no and name, only the first is read. When none match,
            // getString on the empty cursor throws, and the exception reaches the caller.
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            throw e;
        } finally {
            cursor.close();
            db.close();
        }
    }
}

/*
 * Stores and reads scan records in the local SQLite table scans through the helper inherited from
 * SQLiteDaoBase. Each method opens its own database handle from dbHelper and closes it before
 * returning, so the calls need no setup or fixed order. add writes all 25 columns by position, and
 * del removes rows by id. get and count filter by rec_man, and add scan_type to the filter only
 * when that parameter is not an empty string. get turns the text columns scan_at and rec_at back
 * into Timestamp values using the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.LocalScans;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LocalScansDao extends SQLiteDaoBase {


    public LocalScansDao(Context context) {
        super(context);
    }

    /**
     * The column list and the argument array must stay in the same order, because each value binds
     * to the placeholder at its position. Adding a column means adding a ? and a getter at
     * matching places.
     */
    public void add(LocalScans localScans) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("insert into scans (id,k_no,scan_type,scan_at,site_id,site_name,cc,piece,weight,class_type,traffic_type,cc_type,goods_type,rec_man,rec_at,rec_tag,rem,employee_id,employee_name,pre_next_site_id,pre_next_site_name,goods_payment,b_back,dest_name,sign_man) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{localScans.getId(),localScans.getK_no(),localScans.getScan_type(),localScans.getScan_at(),localScans.getSite_id(),localScans.getSite_name(),localScans.getCc(),localScans.getPiece(),localScans.getWeight(),localScans.getClass_type(),localScans.getTraffic_type(),localScans.getCc_type(),localScans.getGoods_type(),localScans.getRec_man(),localScans.getRec_at(),localScans.getRec_tag(),localScans.getRem(),localScans.getEmployee_id(),localScans.getEmployee_name(),localScans.getPre_next_site_id(),localScans.getPre_next_site_name(),localScans.getGoods_payment(),localScans.getB_back(),localScans.getDest_name(),localScans.getSign_man()});
        db.close();
    }

    /**
     * Each id binds to its own placeholder, so the values never enter the SQL text. Null or empty
     * input returns before the database is opened.
     */
    public void del(String... ids) {
        if ((ids == null) || (ids.length == 0)) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        // For three ids this builds "?,?,?," and the next step drops the trailing comma to give
        // "?,?,?".
        for (int i = 0; i < ids.length; i++) {
            sb.append('?').append(',');
        }
        sb.deleteCharAt(sb.length() - 1);

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The cast passes the String array as the bind array instead of as one Object argument.
        db.execSQL("delete from scans where id in( " + sb + " ) ", (Object[])ids);

        db.close();
    }

    /**
     * params must hold both scan_type and rec_man. Both are read with toString, so a missing key
     * ends in a NullPointerException that reaches the caller.
     */
    public List<LocalScans> get(Map<String,Object> params) throws Exception {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<LocalScans> results = new ArrayList<LocalScans>();
        Cursor cursor = null;
        try {
            // An empty scan_type means every type for that receiver. With scan_type "" and rec_man
            // "A" the second query runs; a non-empty scan_type narrows the first query to that
            // type.
            if (!"".equals(params.get("scan_type").toString())) {
                cursor = db.rawQuery("select * from scans  where scan_type=? and rec_man=? ",
                        new String[]{params.get("scan_type").toString(),params.get("rec_man").toString()});
            }else {
                cursor = db.rawQuery("select * from scans  where rec_man=? ",
                        new String[]{params.get("rec_man").toString()});
            }

            // Columns are looked up by name, so their order in the table does not matter here, but
            // each named column must exist in scans.
            while (cursor.moveToNext()) {
                LocalScans localScans = new LocalScans();
                localScans.setId(cursor.getString(cursor.getColumnIndex("id")));
                localScans.setK_no(cursor.getInt(cursor.getColumnIndex("k_no")));
                localScans.setScan_type(cursor.getString(cursor.getColumnIndex("scan_type")));

                // scan_at is stored as text. A stored value in any layout other than the pattern
                // makes parse throw ParseException, which stops the whole read and reaches the
                // caller.
                String scan_at = cursor.getString(cursor.getColumnIndex("scan_at"));
                // A new formatter is built for each row, so no SimpleDateFormat instance is shared
                // between calls.
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(scan_at);
                localScans.setScan_at(new Timestamp(date.getTime()));

                localScans.setSite_id(cursor.getString(cursor.getColumnIndex("site_id")));
                localScans.setSite_name(cursor.getString(cursor.getColumnIndex("site_name")));
                localScans.setCc(cursor.getString(cursor.getColumnIndex("cc")));
                localScans.setPiece(cursor.getInt(cursor.getColumnIndex("piece")));
                localScans.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
                localScans.setClass_type(cursor.getString(cursor.getColumnIndex("class_type")));
                localScans.setTraffic_type(cursor.getString(cursor.getColumnIndex("traffic_type")));
                localScans.setCc_type(cursor.getString(cursor.getColumnIndex("cc_type")));
                localScans.setGoods_type(cursor.getString(cursor.getColumnIndex("goods_type")));
                localScans.setRec_man(cursor.getString(cursor.getColumnIndex("rec_man")));

                // rec_at goes through the same text-to-Timestamp conversion as scan_at and fails
                // in the same way on other layouts.
                String rec_at = cursor.getString(cursor.getColumnIndex("rec_at"));
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = s.parse(rec_at);
                localScans.setRec_at(new Timestamp(d.getTime()));

                localScans.setRec_tag(cursor.getInt(cursor.getColumnIndex("rec_tag")));
                localScans.setRem(cursor.getString(cursor.getColumnIndex("rem")));
                localScans.setEmployee_id(cursor.getString(cursor.getColumnIndex("employee_id")));
                localScans.setEmployee_name(cursor.getString(cursor.getColumnIndex("employee_name")));
                localScans.setPre_next_site_id(cursor.getString(cursor.getColumnIndex("pre_next_site_id")));
                localScans.setPre_next_site_name(cursor.getString(cursor.getColumnIndex("pre_next_site_name")));
                localScans.setGoods_payment(cursor.getDouble(cursor.getColumnIndex("goods_payment")));
                localScans.setB_back(cursor.getInt(cursor.getColumnIndex("b_back")));
                localScans.setDest_name(cursor.getString(cursor.getColumnIndex("dest_name")));
                localScans.setSign_man(cursor.getString(cursor.getColumnIndex("sign_man")));
                results.add(localScans);
            }
        } catch (Exception e) {
            // Rethrowing keeps the original exception, and the finally block still releases the
            // cursor and the database.
            throw e;
        } finally {
            cursor.close();
            db.close();
        }
        return results;
    }

    /**
     * Uses the same two-branch filter as get, so count and get agree on which rows match for the
     * same params.
     */
    public int count(Map<String,Object> params) throws Exception {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (!"".equals(params.get("scan_type").toString())) {
                cursor = db.rawQuery("select count(*) from scans  where scan_type=? and rec_man=? ",
                        new String[]{params.get("scan_type").toString(),params.get("rec_man").toString()});
            }else {
                cursor = db.rawQuery("select count(*) from scans  where rec_man=? ",
                        new String[]{params.get("rec_man").toString()});
            }
            // count(*) always yields exactly one row, so column 0 holds the total, which is 0 when
            // nothing matches.
            cursor.moveToFirst();
            // Returning inside try still runs finally, which closes the cursor and db after the
            // value has been read.
            return cursor.getInt(0);
        } catch (Exception e) {
            throw e;
        } finally {
            cursor.close();
            db.close();
        }
    }

}

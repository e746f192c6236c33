/*
 * Persists places the user chose in SQLite. Each entry point goes through openTable first, which
 * creates t_historysite if it is absent, so reads and writes also work on a fresh database.
 * findAllSite turns each row into a HistorySite, highest rate first, and copies detailAddress into
 * the inherited name. save inserts a new row on every call and updateRate rewrites the rate of
 * matching rows. The schema has no uniqueness rule, so saving the same place twice yields two
 * rows, and updateRate then changes both.
 */
package com.taltanix.daijia.consumer.gxjindunclient.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapapi.search.core.PoiInfo;
import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * A place the user chose before, kept in the local table t_historysite with how often it was
 * chosen (rate); listed among the search results, most chosen first.
 */
public class HistorySite extends PoiInfo {
    /**
     * The count of times the place was chosen; findAllSite sorts on it descending, and save and
     * updateRate store it as it stands.
     */
    public int rate;
    public String detailAddress;
    public double latitude;
    public double longitude;

    /**
     * Runs CREATE TABLE IF NOT EXISTS on every call, so no separate setup step has to run before
     * the first save or query.
     */
    private static SQLiteDatabase openTable() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS t_historysite (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "address TEXT, detailAddress TEXT, latitude DOUBLE, longitude DOUBLE, rate INTEGER)");
        return db;
    }

    public static List<HistorySite> findAllSite() {
        Cursor cur = openTable().rawQuery("select * from t_historysite order by rate desc", null);
        List<HistorySite> sites = new LinkedList<HistorySite>();
        try {
            // An empty table leaves the loop at once and returns an empty list, not null.
            while (cur.moveToNext()) {
                HistorySite site = new HistorySite();
                site.address = cur.getString(cur.getColumnIndex("address"));
                site.detailAddress = cur.getString(cur.getColumnIndex("detailAddress"));
                site.name = site.detailAddress;
                site.latitude = cur.getDouble(cur.getColumnIndex("latitude"));
                site.longitude = cur.getDouble(cur.getColumnIndex("longitude"));
                site.rate = cur.getInt(cur.getColumnIndex("rate"));
                sites.add(site);
            }
        } finally {
            // Closed in finally, so a failing column read still releases the cursor.
            cur.close();
        }
        return sites;
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("detailAddress", detailAddress);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("rate", rate);
        // The id column is AUTOINCREMENT, so it is left out here and SQLite assigns it.
        openTable().insert("t_historysite", null, values);
    }

    /**
     * Stores this site's rate on the rows with the given detail address.
     */
    public void updateRate(String detailAddress) {
        ContentValues values = new ContentValues();
        values.put("rate", rate);
        // Matches on the argument, not on this object's own detailAddress; if no row matches,
        // nothing changes and no row is added.
        openTable().update("t_historysite", values, "detailAddress = ?", new String[]{detailAddress});
    }
}

/*
 * Caches paotui types in the local SQLite table t_paotuitable, one row per object, using the
 * columns built by SqliteHelper.createPaotuiTypeTable. Every method gets the shared connection
 * through SqliteHelper.getInstance().openSqliteDatabase(), so SqliteHelper.init must have run
 * first. save() inserts this object's fields. findOne and findAll map rows back into new objects,
 * and deletAll empties the table. Since save only inserts, replacing the cache takes deletAll
 * followed by save on each item.
 */
package com.taltanix.daijia.consumer.emclient.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

public class PaotuiType {
    public long id;
    public long areaId;
    public long companyId;
    /**
     * Stored as INTEGER 1 or 0; on read, only the value 1 maps back to true.
     */
    public boolean endAddress;
    public String startHint;
    public String endHint;
    public String companyName;
    public String typeName;

    /**
     * 保存到数据库
     */
    public void save() {
        // The insert runs in its own transaction. If it throws, the catch returns before
        // setTransactionSuccessful, and the finally still ends the transaction, so nothing is
        // committed and the caller sees no exception.
        SqliteHelper sqlHelper = SqliteHelper.getInstance();
        SQLiteDatabase sqlDb = sqlHelper.openSqliteDatabase();
        sqlDb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", this.id);
            values.put("areaId", this.areaId);
            values.put("companyId", this.companyId);
            values.put("endAddress", this.endAddress ? 1 : 0);
            values.put("startHint", this.startHint);
            values.put("endHint", this.endHint);
            values.put("companyName", this.companyName);
            values.put("typeName", this.typeName);
            // id is the INTEGER PRIMARY KEY, so saving an id that already exists inserts nothing:
            // insert returns -1 rather than throwing, and the old row stays as it was.
            sqlDb.insert("t_paotuitable", null, values);
            sqlDb.setTransactionSuccessful();
        } catch (Exception e){
            return;
        } finally {
            sqlDb.endTransaction();
        }
    }

    /**
     * 按类型名称查找跑腿类型，找不到时返回空对象
     */
    public static PaotuiType findOne(String typeName){
        SqliteHelper sqlHelper = SqliteHelper.getInstance();
        SQLiteDatabase sqlDb = sqlHelper.openSqliteDatabase();
        // String.valueOf turns a null typeName into the text "null", so a null argument searches
        // for that literal name.
        Cursor cursor = sqlDb.rawQuery(
                "select * from t_paotuitable" +
                " where typeName = ? ",
                new String[]{String.valueOf(typeName)}
        );
        PaotuiType paotuiType = null;
        try {
            // Only the first matching row is read; further rows with the same typeName are
            // skipped.
            if (cursor.moveToFirst()) {
                paotuiType = new PaotuiType();
                paotuiType.id = cursor.getLong(cursor.getColumnIndex("id"));
                paotuiType.areaId = cursor.getLong(cursor.getColumnIndex("areaId"));
                paotuiType.companyId = cursor.getLong(cursor.getColumnIndex("companyId"));
                paotuiType.endAddress = cursor.getInt(cursor.getColumnIndex("endAddress")) == 1;
                paotuiType.startHint = cursor.getString(cursor.getColumnIndex("startHint"));
                paotuiType.endHint = cursor.getString(cursor.getColumnIndex("endHint"));
                paotuiType.companyName = cursor.getString(cursor.getColumnIndex("companyName"));
                paotuiType.typeName = cursor.getString(cursor.getColumnIndex("typeName"));
            }
        } finally {
            cursor.close();
        }
        // A miss returns a fresh object with id 0 and null strings, not null, so callers must
        // check a field such as typeName to tell found from not found.
        if(paotuiType == null){
            paotuiType = new PaotuiType();
        }
        return paotuiType;
    }

    /**
     * 获取所有跑腿类型
     */
    public static List<PaotuiType> findAll(){
        SqliteHelper sqlHelper = SqliteHelper.getInstance();
        SQLiteDatabase sqlDb = sqlHelper.openSqliteDatabase();
        Cursor cursor = sqlDb.rawQuery("select * from t_paotuitable", null);
        List<PaotuiType> paotuiTypes = new LinkedList<PaotuiType>();

        try {
            // Rows are added in cursor order; an empty table gives an empty list.
            while (cursor.moveToNext()) {
                PaotuiType paotuiType = cursorToPaotuiType(cursor);
                paotuiTypes.add(paotuiType);
            }
        } finally {
            cursor.close();
        }
        return paotuiTypes;
    }

    /**
     * 游标转跑腿类型对象
     */
    private static PaotuiType cursorToPaotuiType(Cursor cursor) {
        // Reads the cursor's current row without moving it, and relies on select * returning every
        // column named here.
        PaotuiType paotuiType = new PaotuiType();
        paotuiType.id = cursor.getLong(cursor.getColumnIndex("id"));
        paotuiType.areaId  = cursor.getLong(cursor.getColumnIndex("areaId"));
        paotuiType.companyId  = cursor.getLong(cursor.getColumnIndex("companyId"));
        paotuiType.endAddress = cursor.getInt(cursor.getColumnIndex("endAddress")) == 1;
        paotuiType.startHint  = cursor.getString(cursor.getColumnIndex("startHint"));
        paotuiType.endHint  = cursor.getString(cursor.getColumnIndex("endHint"));
        paotuiType.companyName  = cursor.getString(cursor.getColumnIndex("companyName"));
        paotuiType.typeName  = cursor.getString(cursor.getColumnIndex("typeName"));
        return paotuiType;
    }

    /**
     * 清空跑腿类型表
     */
    public static void deletAll() {
        SqliteHelper sqlHelper = SqliteHelper.getInstance();
        SQLiteDatabase sqlDb = sqlHelper.openSqliteDatabase();
        // The where clause "1=1" matches every row, so the whole table is cleared outside any
        // transaction.
        sqlDb.delete("t_paotuitable", "1=1", null);
    }
}

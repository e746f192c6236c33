/*
 * Freight vehicle types kept in the local SQLite table t_freighttable, reached through the
 * database from SqliteHelper.getInstance(). save inserts the current object, findOne looks a row
 * up by typeName, findAll maps every row through cursorToFreightType, and deletAll empties the
 * table. The boolean cangointotown is written as 1 or 0 and read back as true only for 1. save
 * only inserts and never updates, and the remaining methods are plain accessors.
 */
package com.taltanix.daijia.consumer.emclient.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

public class FreightType {
    public long id;//id
    public long    areaId;//地区id
    public long    companyId;//公司id
    public boolean cangointotown;//是否可以开进城
    public double  carryingCapacity;//载重量
    public double  height;//高度
    public double  len;//长度
    public String  typeName;//车型
    public double  width;//宽度

    public void save() {
        // The insert runs in a transaction; any exception is swallowed, so endTransaction runs
        // without the success mark, the insert rolls back and the caller gets no signal.
        SqliteHelper db = SqliteHelper.getInstance();
        SQLiteDatabase db1 = db.openSqliteDatabase();

        // 开启事务
        db1.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("areaId", areaId);
            values.put("companyId", companyId);
            // SQLite has no separate boolean type, so true is stored as 1 and false as 0.
            values.put("cangointotown", cangointotown ? 1 : 0);
            values.put("carryingCapacity", carryingCapacity);
            values.put("height", height);
            values.put("len", len);
            values.put("typeName", typeName);
            values.put("width", width);
            db1.insert("t_freighttable", null, values);
            // 标记事务为成功
            db1.setTransactionSuccessful();
        } catch (Exception e) {
            // doNothing
        } finally {
            // 结束事务
            db1.endTransaction();
        }
    }

    /**
     * Maps only the first row whose typeName matches and never returns null. With no match it
     * returns a fresh object with id, areaId and companyId 0, every double 0.0, cangointotown
     * false and typeName null. A null argument becomes the text "null" through String.valueOf.
     */
    public static FreightType findOne(String typeName) {
        SqliteHelper db = SqliteHelper.getInstance();
        SQLiteDatabase db1 = db.openSqliteDatabase();

        Cursor cursor = db1.rawQuery(
                "select * from t_freighttable where typeName = ? ",
                new String[] { String.valueOf(typeName) });

        FreightType data = null;
        try {
            if (cursor.moveToFirst()) {
                data = new FreightType();
                data.id = cursor.getLong(cursor.getColumnIndex("id"));
                data.areaId = cursor.getLong(cursor.getColumnIndex("areaId"));
                data.companyId = cursor.getLong(cursor.getColumnIndex("companyId"));
                // Only the stored value 1 reads as true; 0 or any other number gives false.
                data.cangointotown = (cursor.getInt(cursor.getColumnIndex("cangointotown")) == 1);
                data.carryingCapacity = cursor.getDouble(cursor.getColumnIndex("carryingCapacity"));
                data.height = cursor.getDouble(cursor.getColumnIndex("height"));
                data.len   = cursor.getDouble(cursor.getColumnIndex("len"));
                data.typeName   = cursor.getString(cursor.getColumnIndex("typeName"));
                data.width   = cursor.getDouble(cursor.getColumnIndex("width"));
            }
        } finally {
            cursor.close();
        }
        if(data==null){
            data = new FreightType();
        }
        return data;
    }

    public static List<FreightType> findAll() {
        SqliteHelper db = SqliteHelper.getInstance();
        SQLiteDatabase db1 = db.openSqliteDatabase();

        Cursor dataCursor = db1.rawQuery(
                "select * from t_freighttable", null);

        // The list is empty, never null, when the table has no rows; the cursor is closed in
        // finally even if a row fails to map.
        List<FreightType> dataList = new LinkedList<FreightType>();
        try {
            while (dataCursor.moveToNext()) {

                FreightType data = cursorToFreightType(dataCursor);

                dataList.add(data);
            }
        } finally {
            dataCursor.close();
        }
        return dataList;
    }

    /**
     * Reads the same columns in the same way as findOne, so a row reads back identically through
     * either path.
     */
    private static FreightType cursorToFreightType(Cursor cur) {
        FreightType data = new FreightType();
        data.id = cur.getLong(cur.getColumnIndex("id"));
        data.areaId = cur.getLong(cur.getColumnIndex("areaId"));
        data.companyId = cur.getLong(cur.getColumnIndex("companyId"));
        data.cangointotown = (cur.getInt(cur.getColumnIndex("cangointotown")) == 1);
        data.carryingCapacity = cur.getDouble(cur.getColumnIndex("carryingCapacity"));
        data.height = cur.getDouble(cur.getColumnIndex("height"));
        data.len   = cur.getDouble(cur.getColumnIndex("len"));
        data.typeName   = cur.getString(cur.getColumnIndex("typeName"));
        data.width   = cur.getDouble(cur.getColumnIndex("width"));
        return data;
    }

    public static void deletAll() {
        SqliteHelper db = SqliteHelper.getInstance();
        SQLiteDatabase db1 = db.openSqliteDatabase();
        // The where clause "1=1" matches every row, so the whole table is cleared.
        db1.delete("t_freighttable", "1=1", null);
    }

    /**
     * The Long argument is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getAreaId() {
        return areaId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public boolean isCangointotown() {
        return cangointotown;
    }

    public double getCarryingCapacity() {
        return carryingCapacity;
    }

    public double getHeight() {
        return height;
    }

    public double getLen() {
        return len;
    }

    public String getTypeName() {
        return typeName;
    }

    public double getWidth() {
        return width;
    }
}

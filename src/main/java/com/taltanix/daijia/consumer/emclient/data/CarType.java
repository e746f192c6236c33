package com.taltanix.daijia.consumer.emclient.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Car-type rows kept in the local SQLite table t_cartypeinfo, reached through the database from
 * SqliteHelper.getInstance(). save inserts the current object, findOne looks a row up by name,
 * findAll maps every row through cursorToCarType, and deletAll empties the table. save only
 * inserts and never updates an existing row. The getters and setters just read and write the
 * public fields.
 */
public class CarType{
	public Long id; //字段名称ID
	public String name;  //字段名称
	public Long areaId;  //服务区域ID
	public Long carTypeCompanyId;  //车型所属公司
	public Long carTypeId; //喜欢车型
	public String carTypeCompanyName;  //车型所属公司名称

    /**
     * 保存车型
     */
	public void save() {
		// The insert runs in a transaction; any exception is swallowed, so endTransaction runs
		// without the success mark, the insert rolls back and the caller is not told.
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();

		// 开启事务
		db1.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("name", name);
			values.put("areaId", areaId);
			values.put("carTypeCompanyId", carTypeCompanyId);
			values.put("carTypeId", carTypeId);
			values.put("carTypeCompanyName", carTypeCompanyName);
			db1.insert("t_cartypeinfo", null, values);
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
     * Binds the name as a query argument and maps only the first matching row. It never returns
     * null: with no match it returns a fresh CarType whose fields are all null. A null name is
     * turned into the text "null" by String.valueOf and matched as such.
     */
    public static CarType findOne(String name) {
        SqliteHelper db = SqliteHelper.getInstance();
        SQLiteDatabase db1 = db.openSqliteDatabase();

        Cursor cursor = db1.rawQuery(
                "select * from t_cartypeinfo where name = ? ",
                new String[] { String.valueOf(name) });

        CarType data = null;
        try {
            if (cursor.moveToFirst()) {
               data = new CarType();
                data.id = cursor.getLong(cursor.getColumnIndex("id"));
                data.name = cursor.getString(cursor.getColumnIndex("name"));
                data.areaId = cursor.getLong(cursor.getColumnIndex("areaId"));
                data.carTypeCompanyId = cursor.getLong(cursor.getColumnIndex("carTypeCompanyId"));
                data.carTypeId = cursor.getLong(cursor.getColumnIndex("carTypeId"));
                data.carTypeCompanyName = cursor.getString(cursor.getColumnIndex("carTypeCompanyName"));
            }
        } finally {
            cursor.close();
        }
        if(data==null){
           data = new CarType();
        }
        return data;
    }

	public static List<CarType> findAll() {
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();

		Cursor dataCursor = db1.rawQuery(
				"select * from t_cartypeinfo", null);

		// The list stays empty, not null, when the table has no rows; the cursor is closed in
		// finally even if a row fails to map.
		List<CarType> dataList = new LinkedList<CarType>();
		try {
			while (dataCursor.moveToNext()) {

				CarType data = cursorToCarType(dataCursor);

				dataList.add(data);
			}
		} finally {
			dataCursor.close();
		}
		return dataList;
	}

	private static CarType cursorToCarType(Cursor cur) {
		CarType data = new CarType();
		data.name = cur.getString(cur.getColumnIndex("name"));
      data.id = cur.getLong(cur.getColumnIndex("id"));
      data.areaId = cur.getLong(cur.getColumnIndex("areaId"));
      data.carTypeCompanyId = cur.getLong(cur.getColumnIndex("carTypeCompanyId"));
      data.carTypeId = cur.getLong(cur.getColumnIndex("carTypeId"));

		return data;
	}

	public static void deletAll() {
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();
		// The where clause "1=1" matches every row, so this clears the whole table.
		db1.delete("t_cartypeinfo", "1=1", null);
	}

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public void setCarTypeCompanyId(Long carTypeCompanyId) {
        this.carTypeCompanyId = carTypeCompanyId;
    }

    /**
     * Takes a primitive long that is boxed into the Long field, so this setter cannot set the id
     * to null.
     */
    public void setCarTypeId(long carTypeId) {
        this.carTypeId = carTypeId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getAreaId() {
        return areaId;
    }

    public Long getCarTypeCompanyId() {
        return carTypeCompanyId;
    }

}

/*
 * Stores phone-number rows in the local SQLite table t_apptelsinfo through the database from
 * SqliteHelper.getInstance(). save inserts the current object as one row, findAll maps every row
 * back through cursorToAppTelsInfo, and deletAll empties the table. save never updates an existing
 * row.
 */
package com.taltanix.daijia.consumer.emclient.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

public class AppTelsInfo {
	private static final long serialVersionUID = -5056438119771685724L;
	public String city;
	public Long companyID;
	public String tel;
	public String isMain;
	
	
	/**
	 * Any exception is swallowed, so endTransaction runs without the success mark, the insert
	 * rolls back and the caller is not told.
	 */
	public void save() {
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();

		// 开启事务
		db1.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("companyID", companyID);
			values.put("city", city);
			values.put("tel", tel);
			values.put("isMain", isMain);
			db1.insert("t_apptelsinfo", null, values);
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
	 * 删除所有
	 */
	public static void deletAll() {
		// Passing "1=1" as the where clause matches every row, so the whole table is cleared.
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();
		db1.delete("t_apptelsinfo", "1=1", null);
	}
	
	/**
	 * Returns an empty list, not null, when the table has no rows; the cursor is closed in finally
	 * even if mapping a row throws.
	 */
	public static List<AppTelsInfo> findAll() {
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();

		Cursor dataCursor = db1.rawQuery(
				"select * from t_apptelsinfo", null);

		List<AppTelsInfo> dataList = new LinkedList<AppTelsInfo>();
		try {
			while (dataCursor.moveToNext()) {
				
				AppTelsInfo data = cursorToAppTelsInfo(dataCursor);

				dataList.add(data);
			}
		} finally {
			dataCursor.close();
		}
		return dataList;
	}
	
	private static AppTelsInfo cursorToAppTelsInfo(Cursor cur) {
		AppTelsInfo data = new AppTelsInfo();

		data.city = cur.getString(cur.getColumnIndex("city"));
		data.companyID = cur.getLong(cur.getColumnIndex("companyID"));
		data.tel = cur.getString(cur.getColumnIndex("tel"));
		data.isMain = cur.getString(cur.getColumnIndex("isMain"));
		return data;
	}
}

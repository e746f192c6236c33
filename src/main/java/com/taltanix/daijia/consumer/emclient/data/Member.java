/*
 * Caches a member's profile in the local SQLite table t_memberinfo, reached through the database
 * from SqliteHelper.getInstance(). save writes the current object as a new row, findOne reads a
 * row back by memberID, and deleteByID removes rows with that id. Several values, such as balance
 * and mileage, are held as strings and stored as given. save only inserts, so it never changes a
 * row already stored.
 */
package com.taltanix.daijia.consumer.emclient.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

public class Member {
	private static final long serialVersionUID = 3818305106280579582L;
	
	public Long memberId;
	public String memberAccount;
	public String memberBalance;
	public String memberCarId;
	public Boolean memberCanSign;
	public Long memberCompanyId;
	public String memberCompanyName;
	public String memberCoupon;
	public String memberEcn;  
	public String memberEcp;  
	public String memberGender;
	public String memberHead;
	public String memberMileage;  
	public String memberName;
	public String memberType;  //会员帐户类型，2:企业，1:个人
	public String memberUsual;


	public void save() {
		// The insert runs in a transaction; any exception is swallowed, so endTransaction runs
		// without the success mark, the row is rolled back and the caller is not told.
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();

		// 开启事务
		db1.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// The column key is spelled memberID, the same name that findOne and deleteByID filter
			// on.
			values.put("memberID", memberId);
			values.put("memberHead", memberHead);
			values.put("memberCompanyId", memberCompanyId);
			values.put("memberName", memberName);
			values.put("memberGender", memberGender);
			values.put("memberBalance", memberBalance);
			values.put("memberCoupon", memberCoupon);
			values.put("memberType", memberType);
			values.put("memberAccount", memberAccount);
			values.put("memberCarId", memberCarId);
			values.put("memberEcn", memberEcn);
			values.put("memberEcp", memberEcp);
			values.put("memberUsual", memberUsual);
			// A memberCanSign the server left out is stored as 0.
			values.put("memberCanSign", Boolean.TRUE.equals(memberCanSign) ? 1 : 0);
			values.put("memberMileage", memberMileage);
			values.put("memberCompanyName", memberCompanyName);
			db1.insert("t_memberinfo", null, values);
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
	 * Returns null, not an empty object, when no row has this id; only the first matching row is
	 * read, and the cursor is closed in finally.
	 */
	public static Member findOne(long id) {
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();

		Cursor memberCur = db1.rawQuery(
				"select * from t_memberinfo where memberID = ? ",
				new String[] { String.valueOf(id) });

		Member data = null;
		try {
			if (memberCur.moveToFirst()) {
				data = new Member();

 				data.memberId = memberCur.getLong(memberCur.getColumnIndex("memberID"));
				data.memberHead = memberCur.getString(memberCur.getColumnIndex("memberHead"));
				data.memberCompanyId = memberCur.getLong(memberCur.getColumnIndex("memberCompanyId"));
				data.memberName = memberCur.getString(memberCur.getColumnIndex("memberName"));
				data.memberGender = memberCur.getString(memberCur.getColumnIndex("memberGender"));
				data.memberBalance = memberCur.getString(memberCur.getColumnIndex("memberBalance"));
				data.memberCoupon = memberCur.getString(memberCur.getColumnIndex("memberCoupon"));
				data.memberType = memberCur.getString(memberCur.getColumnIndex("memberType"));
				data.memberAccount = memberCur.getString(memberCur.getColumnIndex("memberAccount"));
				data.memberCarId = memberCur.getString(memberCur.getColumnIndex("memberCarId"));
				data.memberEcn = memberCur.getString(memberCur.getColumnIndex("memberEcn"));
				data.memberEcp = memberCur.getString(memberCur.getColumnIndex("memberEcp"));
				data.memberUsual = memberCur.getString(memberCur.getColumnIndex("memberUsual"));
				// Only the stored value 1 reads as true, so a memberCanSign saved as null comes
				// back as false, never null.
				data.memberCanSign = (memberCur.getInt(memberCur.getColumnIndex("memberCanSign")) == 1);
				data.memberMileage = memberCur.getString(memberCur.getColumnIndex("memberMileage"));
				data.memberCompanyName = memberCur.getString(memberCur.getColumnIndex("memberCompanyName"));
			}
		} finally {
			memberCur.close();
		}
		return data;
	}


	/**
	 * Deletes every row whose memberID equals the id, including rows left by earlier saves of that
	 * member; nothing is returned to show how many rows went.
	 */
	public static void deleteByID(long id) {
		SqliteHelper db = SqliteHelper.getInstance();
		SQLiteDatabase db1 = db.openSqliteDatabase();

		db1.delete("t_memberinfo", "memberID = ?", new String[] { String.valueOf(id)});
	}

}

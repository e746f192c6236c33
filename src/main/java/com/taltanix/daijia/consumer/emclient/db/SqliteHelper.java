/*
 * Owns the app's database file data.db through one process-wide instance that init creates and
 * getInstance hands out, with one cached connection from openSqliteDatabase. The first open on a
 * new install makes SQLiteOpenHelper call onCreate, which builds five cache tables. An open over
 * an older stored version calls onUpgrade instead, which applies each schema step that version
 * lacks. Table SQL is assembled in the shared sqlBuf and run by execCreateTableSQL, which then
 * clears it, so each create method must finish before the next one starts appending.
 */
package com.taltanix.daijia.consumer.emclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public final static String DB_DIR = "databases";

	public final static String DB_NAME = "data.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, so each schema
	 * change needs a step there and the same change in the create methods.
	 */
	private static final int VERSION = 13;// 数据库版本号

    public static final String COMMA = ",";
    public static final String BLANK = " ";

	/**
	 * Set once by init and never replaced, so the Context from the first init call is the one
	 * used.
	 */
	private static SqliteHelper sqlHelpler;
	
	/**
	 * Opened on first use and never closed in this class, so every caller shares this one
	 * connection.
	 */
	private SQLiteDatabase sqlDatabase;

    /**
     * Scratch text for one CREATE TABLE statement at a time; it must be empty when a create method
     * begins.
     */
    private StringBuffer sqlBuf = new StringBuffer();


	private SqliteHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	/**
	 * 初始化数据库单例对象，需要尽早初始化
	 */
	public static void init(Context context){
	    // Later calls do nothing, so a second Context is ignored.
	    if(sqlHelpler == null){
	        sqlHelpler = new SqliteHelper(context);
	    }
	}
	
	public static SqliteHelper getInstance(){
        // Any data access before init ends here with a NullPointerException carrying this message.
        if(sqlHelpler == null){
            throw new NullPointerException("SqliteHelper init function not call");
        }
	    return sqlHelpler;
	}

    /**
	 * 打开数据库，若数据库被当前线程锁住则稍等片刻
	 */
	public synchronized SQLiteDatabase openSqliteDatabase() throws SQLiteException {
		// The method is synchronized, so two threads arriving on the first call cannot both open a
		// connection.
		if (sqlDatabase != null) {
			// If this thread already holds the database lock, for example inside an open
			// transaction, it pauses 10 ms and then returns the same connection whether or not the
			// lock was released.
			if(sqlDatabase.isDbLockedByCurrentThread()){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return sqlDatabase;
		} else {
			// getReadableDatabase normally returns a writable database, which is what the insert
			// and delete calls rely on. This first open is also what triggers onCreate or
			// onUpgrade.
			sqlDatabase = sqlHelpler.getReadableDatabase();
			return sqlDatabase;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Runs only on a fresh install, so it must build every table in its current form,
		// including t_paotuitable and the carTypeCompanyName column that onUpgrade adds for older
		// installs.
		createMemberInfoTable(sqLiteDatabase);
		createCarTypeTable(sqLiteDatabase);
		createAppTelsTable(sqLiteDatabase);
		createFreightTypeTable(sqLiteDatabase);
        createPaotuiTypeTable(sqLiteDatabase);
	}

    private void execCreateTableSQL(SQLiteDatabase sqLiteDatabase){
        // Clearing after execSQL stops the next create method from appending to this statement; if
        // execSQL throws, the text is left in the buffer.
        sqLiteDatabase.execSQL(sqlBuf.toString());
        sqlBuf.setLength(0);
    }


    /**
     * 创建用户信息 table
     */
	private void createMemberInfoTable(SQLiteDatabase db) {
        // LONG is not a SQLite type keyword; by SQLite's affinity rules it gets NUMERIC affinity,
        // which still stores whole numbers as integers.
        sqlBuf.append("CREATE TABLE ")
                .append("t_memberinfo")
                .append(" (")
                .append("memberID").append(BLANK)
                .append("INTEGER PRIMARY KEY").append(COMMA)
                .append("memberHead").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberCompanyId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("memberName").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberGender").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberBalance").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberCoupon").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberType").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberAccount").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberCarId").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberEcn").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberEcp").append(BLANK)
                .append("INTEGER").append(COMMA)
                .append("memberUsual").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberCanSign").append(BLANK)
                .append("INTEGER").append(COMMA)
                .append("memberMileage").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("memberCompanyName").append(BLANK)
                .append("TEXT")
                .append(");");

        execCreateTableSQL(db);
	}

    /**
     * 创建本地车型缓存
     */
	private void createCarTypeTable(SQLiteDatabase db) {
        // Older installs gain the last column, carTypeCompanyName, through ALTER TABLE in
        // onUpgrade rather than here.
        sqlBuf.append("CREATE TABLE ")
                .append("t_cartypeinfo")
                .append(" (")
                .append("id").append(BLANK)
                .append("INTEGER PRIMARY KEY").append(COMMA)
                .append("name").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("areaId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("carTypeCompanyId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("carTypeId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("carTypeCompanyName").append(BLANK)
                .append("TEXT")
                .append(");");
        execCreateTableSQL(db);
	}
	
	/**
	 * 创建客服电话表
	 */
	private void createAppTelsTable(SQLiteDatabase db) {
        sqlBuf.append("CREATE TABLE ")
                .append("t_apptelsinfo")
                .append(" (")
                .append("companyID").append(BLANK)
                .append("INTEGER PRIMARY KEY").append(COMMA)
                .append("city").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("tel").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("isMain").append(BLANK)
                .append("TEXT")
                .append(");");
        execCreateTableSQL(db);
	}
	
	/**
	 * 创建货物表
	 */
	private void createFreightTypeTable(SQLiteDatabase db){
        // DOUBLE columns get REAL affinity in SQLite, so the size and capacity values are kept as
        // floating point.
        sqlBuf.append("CREATE TABLE ")
                .append("t_freighttable")
                .append(" (")
                .append("id").append(BLANK)
                .append("INTEGER PRIMARY KEY").append(COMMA)
                .append("areaId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("companyId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("cangointotown").append(BLANK)
                .append("INTEGER").append(COMMA)
                .append("carryingCapacity").append(BLANK)
                .append("DOUBLE").append(COMMA)
                .append("height").append(BLANK)
                .append("DOUBLE").append(COMMA)
                .append("len").append(BLANK)
                .append("DOUBLE").append(COMMA)
                .append("typeName").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("width").append(BLANK)
                .append("DOUBLE")
                .append(");");
        execCreateTableSQL(db);
	}

    /**
     * 创建跑腿类型表
     */
    private void createPaotuiTypeTable(SQLiteDatabase db){
        // These column names must match the keys PaotuiType.save writes and the names its readers
        // pass to getColumnIndex.
        sqlBuf.append("CREATE TABLE ")
                .append("t_paotuitable")
                .append(" (")
                .append("id").append(BLANK)
                .append("INTEGER PRIMARY KEY").append(COMMA)
                .append("areaId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("companyId").append(BLANK)
                .append("LONG").append(COMMA)
                .append("endAddress").append(BLANK)
                .append("INTEGER").append(COMMA)
                .append("startHint").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("endHint").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("companyName").append(BLANK)
                .append("TEXT").append(COMMA)
                .append("typeName").append(BLANK)
                .append("TEXT")
                .append(");");
        execCreateTableSQL(db);
    }


	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The steps are checked in ascending order with no else, so an install several versions
        // behind runs every step it missed. For example, oldVersion 11 creates t_paotuitable and
        // then adds the column, while oldVersion 12 runs only the second step.
        int version = oldVersion;
        // Version 12 adds the paotui table, to every install from before it.
        if (version <= 11) {
            createPaotuiTypeTable(sqLiteDatabase);
        }
        // Version 13 stores the car type's company name.
        if (version <= 12) {
            // SQLite fills the new column with NULL for existing rows, so car types cached earlier
            // read back with a null company name.
            sqLiteDatabase.execSQL("ALTER TABLE t_cartypeinfo ADD COLUMN carTypeCompanyName TEXT");
        }
	}

}

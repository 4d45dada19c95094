/*
 * Creates the app's SQLite schema of five tables and hands out one shared SQLiteOpenHelper for it.
 * getInstance builds the helper lazily. SQLiteOpenHelper then calls onCreate on the first open of
 * a new database file, and onUpgrade when the stored version is lower than DATABASE_VERSION. An
 * upgrade drops all five tables and runs onCreate again, so every stored passenger, record and
 * order is lost.
 */
package com.renverix.clients.mobilecarticket.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

/**
 * 数据库打开、创建; 维护SQL statements
 */
public final class DbHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称 com_renverix_clients_mobilecarticket.db
     */
    private static final String DATABASE_NAME = "com_renverix_clients_mobilecarticket.db";

    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * 时光车票表
     */
    private final String timeTableSql = "CREATE TABLE time (" 
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
            + "traindate TEXT,"
            + "startstation TEXT," 
            + "endstation TEXT," 
            + "backfill TEXT," 
            + "orderno TEXT,"
            + "status TEXT," 
            + "barcode TEXT)";

    /**
     * 热车次
     */
    private final String hotTableSql = "CREATE TABLE hot (" 
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
            + "startcity TEXT,"
            + "startstation TEXT," 
            + "reachcity TEXT," 
            + "endstation TEXT," 
            + "hot TEXT," 
            + "backfill TEXT," + "orderno TEXT," 
            + "status TEXT)";

    /**
     * 游客
     */
    private final String userTableSql = "CREATE TABLE user("
            + "_id integer primary key autoincrement, "
            + "user_default integer,"
            + "user_num_type integer,"
            + "user_name text,"
            + "user_num text UNIQUE ON CONFLICT REPLACE)";

    /**
     * 所有订票记录
     */
    public final String trainOrderTableSql = "CREATE TABLE train_order("
            + "_id integer primary key autoincrement, "
            + "order_num text,"
            + "order_time text,"
            + "start text,"
            + "end text,"
            + "runsTime text,"
            + "trainNum text,"
            + "seatType text,"
            + "amount text,"
            + "total text,"
            + "mobile varchar(15),"
            + "order_state varchar(15)"
            + ")";

    /**
     * 热车次表
     */
    public final String trainOrderHotTableSql = "CREATE TABLE train_order_hot("
            + "_id integer primary key autoincrement, "
            + "start text,"
            + "end text,"
            + "trainNum text,"
            + "ticket_amount integer,"
            + "mobile varchar(15),"
            + "order_amount integer"
            + ")";

    /**
     * 保存单实例DbHelper对象 (private static instance)
     */
    private static DbHelper instance = null;

    /**
     * 生成unique的实例，单实例 (get static instance)
     * 
     * @return 唯一实例
     */
    static synchronized DbHelper getInstance() {
        // BuyTicketApp.instance must be set before the first call. The method is synchronized so
        // two threads cannot each build a helper.
        if (instance == null) {
            // Construction does not open the file. The database is created or upgraded only when a
            // caller such as OrderDao first asks for a writable database.
            instance = new DbHelper(BuyTicketApp.instance);
        }
        // Later calls return this same helper, and it hands the same open connection to every
        // caller. Closing that connection in one place closes it for all of them until it is
        // reopened.
        return instance;
    }

    /**
     * 默认构造方法，保证单例 （private constructor）
     * 
     * @param context Context
     */
    private DbHelper(final Context context) {
        // context, database name, factory(for cursor, null), database version
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建数据库时建表
     * 
     * @param db
     *            SQLiteDatabase
     */
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // Tables are made with plain CREATE TABLE, so this must only run against a file that lacks
        // them: a new database, or one that onUpgrade has just emptied.
        db.execSQL(timeTableSql);
        db.execSQL(hotTableSql);
        // The user table's UNIQUE ON CONFLICT REPLACE on user_num means an insert or update that
        // uses a number already present deletes the existing row first.
        db.execSQL(userTableSql);
        db.execSQL(trainOrderTableSql);
        db.execSQL(trainOrderHotTableSql);
    }

    /**
     * 数据库版本改变时执行 drop and create 方式简单升级
     * 
     * @param db
     *            SQLiteDatabase
     * @param oldVersion
     *            version before
     * @param newVersion
     *            version after
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        // IF EXISTS lets each drop succeed even when that table was never created.
        db.execSQL("DROP TABLE IF EXISTS time");
        db.execSQL("DROP TABLE IF EXISTS hot");
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS train_order");
        db.execSQL("DROP TABLE IF EXISTS train_order_hot");

        // Raising DATABASE_VERSION is the only migration path. For example, going from 4 to 5
        // empties every table, including saved passengers and order history.
        onCreate(db);
    }

}

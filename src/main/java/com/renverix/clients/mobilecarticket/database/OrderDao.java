/*
 * Runs all reads and writes for the five tables that DbHelper creates: passengers in user, the
 * time and hot records, and booked orders with their per-train counts in train_order and
 * train_order_hot. Each public method starts with openDatabase, which takes a writable connection
 * from the shared helper when the field is null or closed. Methods that return a Cursor leave the
 * connection open for the caller to read and close later. The passenger writers, the list readers,
 * saveTrainOrder and updateOrderState close it before returning. saveTrainOrder inserts the order
 * and then raises that train's counters in one transaction, building its insert text with
 * buildInsertSql.
 */
package com.renverix.clients.mobilecarticket.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renverix.clients.mobilecarticket.model.Passenger;
import com.renverix.clients.mobilecarticket.util.PhoneCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据库dao方法集合（访问数据库）
 */
public final class OrderDao {

    /**
     * database helper
     */
    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * database
     */
    private SQLiteDatabase database;

    /**
     * 订单提交成功常量
     */
    public static String orderSuccessMessage = "下单成功";

    /**
     * open the database
     */
    private void openDatabase() {
        // 如果当前数据库为空
        if (database == null) {
            // 获取当前写数据库链接
            database = dbHelper.getWritableDatabase();
        } else {
            // 如果当前数据库链接关闭了
            if (!database.isOpen()) {
                // 重新打开连接
                database = dbHelper.getWritableDatabase();
            }
        }
    }

    /**
     * 关闭database
     */
    public final void close() {
        // The isOpen check makes a second call, or a call after the connection was closed
        // elsewhere, do nothing. Clearing the field sends the next openDatabase down its null
        // branch.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * 插入乘车人; 若为第一个，则作为默认乘车人
     * 
     * @param passenger
     *            乘车人
     * @return long 新插入记录Id
     */
    public final long insertPassenger(final Passenger passenger) {
        openDatabase();
        long rowId = 0;
        Cursor cursor = null;
        try {
            // The count and the insert share one transaction, so the empty-table check and the row
            // that follows it are committed together. Because user_num is UNIQUE ON CONFLICT
            // REPLACE, inserting a number already stored removes that row and gives the passenger
            // a new _id.
            database.beginTransaction();
            // 查询现有的乘车人
            cursor = database.rawQuery("select * from user", null);
            // 如果当前数据库user表没有记录
            if (cursor == null || cursor.getCount() == 0) {
                // 添加该乘机人，标记为默认用户user_default=1
                rowId = database.insert("user", null, toValues(passenger, 1));
            } else {
                // 用户不是默认的
                rowId = database.insert("user", null, toValues(passenger, 0));
            }
            // database.insert reports failure as -1 rather than throwing. An SQLException caught
            // below leaves rowId at 0.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached, so an
            // SQLException from the query or the insert rolls the insert back.
            database.endTransaction();
            // 先关闭cursor，再关闭database
            cursor.close();
            close();
        }
        // Example: the first passenger into a fresh table returns 1 with user_default 1, and a
        // second returns 2 with user_default NULL.
        return rowId;
    }

    /**
     * 查询不在给定id列表中的乘车人
     * 
     * @param passengerIds
     *            乘车人id列表
     * @return cursor
     */
    public final Cursor queryPassengersExcept(final ArrayList<String> passengerIds) {
        // passengerIds must hold at least one id, since joinIds reads element 0. For example, ids
        // [3, 7] give "select * from user Where _id not in(3,7)". The caller owns the returned
        // cursor and the still-open connection.
        openDatabase();
        Cursor cursor = database.rawQuery("select * from user Where _id not in("
                + joinIds(passengerIds), null);
        return cursor;
    }

    /**
     * 删除给定id的乘车人
     * 
     * @param passengerIds
     *            乘车人id列表
     */
    public final void deletePassengers(final ArrayList<String> passengerIds) {
        openDatabase();
        try {
            // Uses the same id-list form as queryPassengersExcept, so [5] deletes with "Where _id
            // in(5)". An SQLException is swallowed and the delete rolled back, and the method
            // returns normally either way.
            database.beginTransaction();
            // 执行SQL
            database.execSQL("delete from user " + "Where _id in(" + joinIds(passengerIds));
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            database.endTransaction();
            close();
        }
        // finally has already closed the connection and cleared the field, so this second close
        // does nothing.
        close();
    }

    /**
     * 将id列表拼成以逗号分隔、以右括号结尾的字符串
     * 
     * @param ids
     *            id列表
     * @return String
     */
    private static String joinIds(final ArrayList<String> ids) {
        // Builds the tail of an SQL in(...) list: ["4"] gives "4)" and ["4","9","12"] gives
        // "4,9,12)". Each id is appended as given, and an empty list throws
        // IndexOutOfBoundsException at get(0).
        int i = 1;
        StringBuilder sb = new StringBuilder(ids.get(0));
        if (ids.size() != 1) {
            for (; i < ids.size(); i++) {
                sb.append(',');
                sb.append(ids.get(i));
            }
        }
        return sb.append(')').toString();
    }

    /**
     * 更改默认乘车人
     * 
     * @param lastDefId
     *            原默认乘车人id
     * @param newDefId
     *            新默认乘车人id
     */
    public final void setDefaultPassenger(final String lastDefId, final String newDefId) {
        openDatabase();
        try {
            database.beginTransaction();
            // An empty id skips its half: ("", "8") only marks row 8 as default, and ("3", "")
            // only clears row 3. A null id throws NullPointerException from equals, which the
            // SQLException handler does not catch. finally still ends the transaction uncommitted
            // and closes the connection.
            if (!lastDefId.equals("")) {
                // 执行SQL
                database.execSQL("Update user Set user_default=0 "
                        + "Where _id=?", new Object[] { lastDefId });
            }
            if (!newDefId.equals("")) {
                // 执行SQL
                database.execSQL("Update user Set user_default=1 "
                        + "Where _id=?", new Object[] { newDefId });
            }
            // Marking success here makes both updates commit together. An SQLException in either
            // one rolls back both.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            database.endTransaction();
            close();
        }
    }

    /**
     * 查询游客
     * 
     * @param sql
     *            查询语句
     * @param passengers
     *            查询结果列表
     */
    public final void queryPassengers(final String sql, final ArrayList<Passenger> passengers) {
        // sql runs as given with no bound arguments. Its result must include user_name, user_num
        // and _id, because each is looked up by name for every row. Passengers are appended to the
        // list, which is not cleared first.
        openDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        // 判断是否存在
        if (cursor != null && cursor.getCount() != 0) {
            // cursor的遍历
            while (cursor.moveToNext()) {
                Passenger passenger = new Passenger();
                // These columns were written from Passenger's decoding getters in toValues. The
                // values therefore pass through PhoneCodec.encode here, to match the encoded form
                // that setName and setNumber store.
                passenger.setName(PhoneCodec.encode(cursor.getString(cursor.getColumnIndex("user_name"))));
                passenger.setNumber(PhoneCodec.encode(cursor.getString(cursor.getColumnIndex("user_num"))));
                // The row _id travels in the type field, which Passenger keeps as the record id.
                passenger.setType(cursor.getString(cursor.getColumnIndex("_id")));
                // 为传入参数赋值
                passengers.add(passenger);
            }
        }
        // The cursor and then the connection are closed on the empty path as well as after the
        // loop.
        cursor.close();
        // 关闭数据库
        close();
    }

    /**
     * 更新某乘车人
     * 
     * @param passenger
     *            乘车人
     * @param id
     *            String 更新时的乘车人id
     * @return long 更新的行数
     */
    public final long updatePassenger(final Passenger passenger, final String id) {
        openDatabase();
        long updatedRows = 0;
        String[] args = { id };
        try {
            database.beginTransaction();
            // toValues with 0 puts only user_name and user_num, so the update leaves user_default
            // as it was. If the new number belongs to another row, the REPLACE conflict rule
            // deletes that other row. The result is the number of rows matched by id, or 0 for no
            // match or a caught SQLException.
            updatedRows = database.update("user", toValues(passenger, 0), "_id=?", args);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            database.endTransaction();
            close();
        }
        return updatedRows;

    }

    /**
     * 查询默认乘车人
     * 
     * @return 默认乘车人，没有时为null
     */
    public final Passenger getDefaultPassenger() {
        Passenger passenger = null;
        openDatabase();
        // Only the first row with user_default=1 is read. When none exists the method returns
        // null, after still closing the cursor and the connection.
        Cursor cursor = database.rawQuery("select * from user where user_default=1", null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            passenger = new Passenger();
            passenger.setName(PhoneCodec.encode(cursor.getString(cursor.getColumnIndex("user_name"))));
            passenger.setNumber(PhoneCodec.encode(cursor.getString(cursor.getColumnIndex("user_num"))));
            passenger.setType(cursor.getString(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        // 关闭数据库
        close();
        return passenger;
    }

    /**
     * 插入时光车票记录
     * 
     * @param trainDate
     *            乘车日期
     * @param startStation
     *            出发城市名
     * @param endStation
     *            目的城市名
     * @param backFill
     *            backfill
     * @param orderNo
     *            订单号
     * @param status
     *            状态
     * @return long
     */
    public final long insertTimeRecord(final String trainDate, final String startStation,
            final String endStation, final String backFill, final String orderNo,
            final String status) {
        // Only six columns are set, so barcode stays NULL until updateTimeStatus fills it. The
        // "_id" null-column hack matters only for an empty ContentValues, which this method never
        // builds. The connection is left open.
        openDatabase();
        // 构造数据实体对象
        ContentValues cv = new ContentValues();
        // 乘车时间
        cv.put("traindate", trainDate); 
        // 出发站
        cv.put("startstation", startStation); 
        // 目的站
        cv.put("endstation", endStation); 
        // 回填参数
        cv.put("backfill", backFill); 
        // 时光车票订单号
        cv.put("orderno", orderNo);  
        // 状态
        cv.put("status", status);
        // 返回新插入行的id，失败返回-1
        return database.insert("time", "_id", cv);
    }

    /**
     * 按状态查询订单号
     * 
     * @param status
     *            状态
     * @return cursor 查询结果
     */
    public final Cursor queryOrderNosByStatus(final String status) {
        openDatabase();
        // status is a bound argument. The cursor holds only orderno, and the connection stays open
        // for it.
        Cursor cursor = database.query("time", new String[] { "orderno" }, "status=?",
                new String[] { status }, null, null, null, null);
        return cursor;
    }

    /**
     * 更新车票状态
     * 
     * @param orderNo
     *            String 订单号
     * @param status
     *            String 更新状态
     * @param barCode
     *            String 条码
     * @return boolean
     */
    public final boolean updateTimeStatus(final String orderNo, final String status,
            final String barCode) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("barcode", barCode);
        // Every row with this orderno gets the new status and barcode. The result is true when at
        // least one row matched and false when none did.
        return database.update("time", cv, "orderno=?", new String[] { orderNo }) > 0;
    }

    /**
     * 通过id删除时光车票
     * 
     * @param id
     *            记录id
     * @return boolean
     */
    public final boolean deleteTimeRecord(final long id) {
        // Returns true only if a row with this _id was removed, and leaves the connection open.
        openDatabase();
        // As a long the row _id can only add digits to the clause.
        return database.delete("time", "_id=" + id, null) > 0;
    }

    /**
     * 查询所有的时光车票记录，以_id倒序排列
     * 
     * @return Cursor
     */
    public final Cursor queryTimeRecords() {
        openDatabase();
        // _id autoincrements, so descending _id lists the most recently inserted records first.
        return database.query("time", null, null, null, null, null, "_id DESC");
    }

    /**
     * 查询backfill、status、barcode
     * 
     * @param id
     *            long
     * @return cursor
     */
    public final Cursor queryTimeRecord(final long id) {
        openDatabase();
        // distinct=true with an exact _id gives at most one row. moveToFirst places the cursor on
        // that row so the caller can read backfill, status and barcode at once; with no match the
        // cursor has no row to read.
        Cursor cursor = database.query(true, "time", new String[] { "backfill", "status", "barcode" },
                "_id=" + id, null, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 通过id删除hot记录
     * 
     * @param id
     *            long
     * @return boolean
     */
    public final boolean deleteHot(final long id) {
        openDatabase();
        // Follows the same pattern as deleteTimeRecord: true only when a hot row with this _id
        // existed, and the connection is left open.
        boolean result = database.delete("hot", "_id=" + id, null) > 0;
        return result;
    }

    /**
     * 查询游客，默认乘车人排在前面
     * 
     * @return cursor
     */
    public final Cursor queryPassengersByDefault() {
        openDatabase();
        // Rows with user_default 1 come ahead of the rest, so the default passenger is read first.
        Cursor cursor = database.rawQuery("select * from user order by user_default desc", null);
        return cursor;
    }

    /**
     * 查询除指定id外的乘车人
     * 
     * @return cursor
     */
    public final Cursor queryOtherPassengers(final String passengerId) {
        openDatabase();
        // passengerId is bound and compared as a value. The caller owns the cursor.
        Cursor cursor = database.rawQuery("select * from user Where _id !=?", new String[] { passengerId });
        return cursor;
    }

    /**
     * 将订单信息保存到train_order表，并更新train_order_hot表中该车次的热度
     * 
     * @param orderMsg
     *            订单信息，字段名到字段值
     */
    public final void saveTrainOrder(final HashMap<String, Object> orderMsg) {
        // orderMsg keys must be train_order column names, since buildInsertSql turns each key into
        // a column. The map must contain trainNum and total, and total must parse as an int.
        openDatabase();
        Cursor cursor = null;
        try {
            // 开始事务
            database.beginTransaction();
            // 保存订单详细信息到train_order表
            database.execSQL(buildInsertSql("train_order", orderMsg));
            // The connection opened above is still open, so this call leaves it unchanged.
            openDatabase();
            // 更新train_order_hot表的热度信息
            String trainCode = orderMsg.get("trainNum").toString();
            // 查询该车次的热度
            cursor = database.rawQuery("select order_amount,ticket_amount from train_order_hot"
                            + " where trainNum=?", new String[] { trainCode });
            // A total that is not an integer throws NumberFormatException, which the SQLException
            // handler does not catch. finally then ends the transaction uncommitted, which undoes
            // the order insert too.
            int amount = Integer.parseInt(orderMsg.get("total").toString());
            // 判断是否存在
            if (cursor.getCount() == 0) {
                // 在orderMsg删除订单信息
                orderMsg.remove("order_num");
                orderMsg.remove("order_time");
                orderMsg.remove("runsTime");
                orderMsg.remove("seatType");
                orderMsg.remove("amount");
                orderMsg.remove("total");
                orderMsg.remove("order_state");
                // These edits change the caller's map in place. After the first order for a train,
                // the map no longer holds the order fields and has gained order_amount and
                // ticket_amount.
                orderMsg.put("order_amount", 1);
                // Example: the first order for a train with total 3 creates a hot row with
                // order_amount 1 and ticket_amount 3.
                orderMsg.put("ticket_amount", amount);
                System.out.println("SQL新增热度111"
                        + buildInsertSql("train_order_hot", orderMsg));
                database.execSQL(buildInsertSql("train_order_hot", orderMsg));
            } else {
                // Only the first matching row is read, and the update then writes every row with
                // this trainNum. Example: order_amount 4 and ticket_amount 10 with a new total of
                // 2 become 5 and 12.
                cursor.moveToFirst();
                int order_amount = cursor.getInt(cursor.getColumnIndex("order_amount"));
                int ticket_amount = cursor.getInt(cursor.getColumnIndex("ticket_amount"));
                // 执行SQL
                StringBuilder sql = new StringBuilder(152);
                sql.append("update train_order_hot set order_amount=");
                sql.append(order_amount + 1);
                sql.append(",ticket_amount=");
                sql.append(amount + ticket_amount);
                sql.append(" where trainNum=?");
                System.out.println("SQL新增热度222" + sql.toString());
                // The new counts are written as literal numbers computed in Java. Only trainCode
                // is bound.
                database.execSQL(sql.toString(), new Object[] { trainCode });
            }
            // 预提交事务
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // The transaction was not marked successful, so endTransaction in finally rolls back
            // both the order insert and the counter change.
            e.printStackTrace();
        } finally {
            // 最终关闭cursor, on a failed insert or update too
            closeCursor(cursor);
            // 关闭数据库
            database.endTransaction();
            // The connection is closed on every path, so callers need no close after
            // saveTrainOrder.
            close();
        }
    }

    /**
     * 功能:将含有map的参数拼成sql语句
     * 
     * @param tableName
     *            表名
     * @param reqMap
     *            存放字段名和字段值的map
     * @return 返回sql语句
     */
    private static String buildInsertSql(final String tableName,
            final HashMap<String, Object> reqMap) {
        // Column and value lists are filled in the same iteration, so the i-th column matches the
        // i-th value whatever order the HashMap yields. Example: a map of start=A and total=2
        // gives INSERT INTO train_order(start, total) VALUES("A", "2"); in that map's order.
        StringBuilder sql = new StringBuilder(152);
        sql.append("INSERT");
        sql.append(" INTO ");
        sql.append(tableName);
        StringBuilder tableData = new StringBuilder(40);
        // 表里面有字段，拼接在sql语句中
        if (reqMap != null && reqMap.size() > 0) {
            Iterator<Map.Entry<String, Object>> it = reqMap.entrySet().iterator();
            sql.append('(');
            int index = 0;
            while (it.hasNext()) {
                if (index != 0) {
                    sql.append(", ");
                    tableData.append(", ");
                }
                Map.Entry<String, Object> entry = it.next();
                sql.append(entry.getKey());
                tableData.append('"');
                // 值中的双引号要成对转义
                tableData.append(entry.getValue().toString().replace("\"", "\"\""));
                tableData.append('"');
                index++;
            }
            sql.append(')');
        } else {
            // A null or empty map yields INSERT INTO t(null)  VALUES(NULL);, because null
            // concatenates as the text null.
            sql.append("(" + null + ") ");
            tableData.append("NULL");
        }
        sql.append(" VALUES(").append(tableData).append(");");
        return sql.toString();
    }

    /**
     * 按订票量降序查询热车票信息
     * 
     * @return Cursor
     */
    public final Cursor queryHotTrains() {
        openDatabase();
        // 查询表中按照订票量降序排列
        Cursor cursor = database.rawQuery("select * from train_order_hot order by order_amount desc", null);
        return cursor;
    }

    /**
     * 查询订票信息
     * 
     * @return cursor
     */
    public final Cursor queryTrainOrders() {
        openDatabase();
        // 查询表中按照订票时间降序排列
        Cursor cursor = database.rawQuery("select * from train_order order by order_time desc", null);
        return cursor;
    }

    /**
     * 通过id删除train_order_hot中的记录
     * 
     * @param id
     *            String
     * @return boolean
     */
    public final boolean deleteHotTrain(final String id) {
        // 打开数据库的写连接
        openDatabase();
        // 执行字段删除操作
        boolean result = database.delete("train_order_hot", "_id=?", new String[] { id }) > 0;
        // id is bound. The result is true only when a row with that _id existed.
        return result;
    }

    /**
     * 通过id删除订票记录
     * 
     * @param id
     *            String
     * @return boolean
     */
    public final boolean deleteTrainOrder(final String id) {
        openDatabase();
        // id is bound as a string argument. Returns true only when a row was removed, and the
        // connection stays open.
        return database.delete("train_order", "_id=?", new String[] { id }) > 0;
    }

    private static ContentValues toValues(final Passenger passenger, final int userDefault) {
        ContentValues cv = new ContentValues();
        // The name and number come from the decoding getters, so the user table holds decoded
        // values. queryPassengers and getDefaultPassenger re-encode them when reading.
        cv.put("user_name", passenger.getName());
        cv.put("user_num", passenger.getNumber());
        // Only userDefault 1 writes user_default. Other values leave the column out, so a new row
        // gets NULL, which still sorts below 1 in "user_default desc".
        if (userDefault == 1) {
            cv.put("user_default", 1);
        }

        return cv;
    }

    /**
     * 关闭数据库中的cursor
     * 
     * @param cursor
     *            cursor
     */
    public static void closeCursor(final Cursor cursor) {
        // Accepts null so it can run in finally blocks where the query may never have returned a
        // cursor.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 插入hot车次
     * 
     * @param startCity
     *            出发城市名
     * @param startStation
     *            出发车站名
     * @param reachCity
     *            目的城市名
     * @param endStation
     *            目的车站名
     * @param hot
     *            热度
     * @param backFill
     *            backfill
     * @return long 新插入记录Id
     */
    public final long insertHot(final String startCity, final String startStation,
            final String reachCity, final String endStation, final String hot,
            final String backFill) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("startcity", startCity); // 出发城市
        cv.put("startstation", startStation); // 出发站
        cv.put("reachcity", reachCity); // 目的城市
        cv.put("endstation", endStation); // 目的站
        cv.put("hot", hot); // 热度
        cv.put("backfill", backFill); // backfill参数
        // status and orderno are not set and stay NULL. Returns the new _id, or -1 when the insert
        // fails, and leaves the connection open.
        return database.insert("hot", "_id", cv);
    }

    /**
     * 在hot表中获得所有的热车次
     * 
     * @return Cursor
     */
    public final Cursor queryHot() {
        openDatabase();
        // Returns all columns of every hot row, ordered by the hot column descending. The caller
        // owns the cursor.
        Cursor cursor = database.query("hot", null, null, null, null, null, "hot DESC");
        return cursor;
    }

    /**
     * 查询backfill参数
     * 
     * @param id
     *            long
     * @return cursor
     */
    public final Cursor queryHotById(final long id) {
        openDatabase();
        // distinct=true with an exact _id yields at most one backfill row. moveToFirst positions
        // the cursor on it, or leaves no row when the id is absent.
        Cursor cursor = database.query(true, "hot", new String[]{"backfill"},
                "_id=" + id,
                null, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 更新该车次的hot值
     * 
     * @param backfill
     *            backfill of current train
     * @param hot
     *            hot value to be updated
     * @return boolean 是否有记录被更新
     */
    public final boolean updateHot(final String backfill, final String hot) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("hot", hot);
        // Every row with this backfill gets the new hot value. The result is true if at least one
        // row matched.
        return database.update("hot", cv, "backfill=?", new String[] { backfill }) > 0;
    }

    /**
     * update order_status field
     * 
     * @param orderNo
     *            orderno whose status need to be updated
     * @param status
     *            status need to be changed
     */
    public final void updateOrderState(final String orderNo, final String status) {
        // Runs outside a transaction, and every row with this order_num gets the status. A failure
        // is only printed, and the connection is closed either way.
        openDatabase();
        try {
            // 执行修改订单状态的sql
            database.execSQL("update train_order  set order_state=? where order_num=?",
                    new Object[] { status, orderNo });
        } catch (SQLException e) {
            System.out.println("修改订单状态失败");
        }
        close();
    }

    /**
     * 查询hot值
     * 
     * @param backfill
     *            String
     * @return cursor
     */
    public final Cursor queryHotByBackfill(final String backfill) {
        openDatabase();
        // Returns the hot column for every row sharing this backfill, with the cursor on the first
        // row. The caller reads it and closes the cursor.
        Cursor cursor = database.query("hot", new String[] { "hot" }, "backfill=?",
                new String[] { backfill }, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 查询订单状态为申请中的订单号，加入传入的列表
     * 
     * @param list
     *            结果列表
     * @return List 传入的列表
     */
    public final ArrayList<HashMap<String, Object>> queryPendingOrders(
            final ArrayList<HashMap<String, Object>> list) {
        openDatabase();
        // Selects only orders whose order_state equals the literal in the query. Each becomes a
        // map with action "orderno" and orderno set to order_num, appended to the caller's list,
        // which is also returned. The connection is closed before returning.
        Cursor cursor = database.rawQuery(
                "select order_num from train_order where order_state=\"申请中\"", null);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("action", "orderno");
                map.put("orderno", cursor.getString(cursor.getColumnIndex("order_num")));
                list.add(map);
            }
        }
        cursor.close();
        close();
        return list;
    }
}

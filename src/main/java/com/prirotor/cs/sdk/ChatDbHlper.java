/*
 * Keeps chat messages in a local SQLite table inside "chat.db" through one shared helper instance.
 * Callers get the helper from getInstance and must call openWritableDatabase or
 * openReadableDatabase first, because the insert, query, update and delete methods all use the
 * database field directly and it starts as null. closeDatabase releases that connection and clears
 * the field, so the next open call reconnects. Rows are deleted by matching createTime and have
 * their status updated by matching requestId.
 */
package com.prirotor.cs.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirotor.cs.sdk.bean.ChatDBHelperBean;

import java.util.ArrayList;
import java.util.List;

public class ChatDbHlper extends SQLiteOpenHelper {
    /**
     * Set only by getInstance; the open methods read the connection from this static instance
     * rather than from this, so getInstance must have run before either open call.
     */
    public static ChatDbHlper instance;
    public String tableName = "chatMessage";
    public SQLiteDatabase database = null;

    public ChatDbHlper(Context context) {
        super(context, "chat.db", null, 2);
    }

    public ChatDbHlper(Context context, int version) {
        super(context, "chat.db", null, version);
    }

    /**
     * The first call fixes the schema version and later calls return the same helper whatever
     * version they pass: getInstance(ctx, 3) followed by getInstance(ctx, 5) still yields the
     * version-3 helper, and a version of 0 or below falls back to 2.
     */
    public static ChatDbHlper getInstance(Context context, int version) {
        if (version > 0 && instance == null) {
            instance = new ChatDbHlper(context, version);
        } else if (instance == null) {
            instance = new ChatDbHlper(context);
        }
        return instance;
    }

    /**
     * Removes every row whose createTime equals the bean's value, compared as text, and returns
     * how many rows went.
     */
    public int deleteMessage(ChatDBHelperBean chatDBHelperBean) {
        return database.delete(tableName, "createTime=?", new String[]{chatDBHelperBean.getCreateTime() + ""});
    }

    /**
     * Inserts the beans in list order and stops at the first failed insert, returning -1. Rows
     * inserted before that point stay, since no transaction wraps the loop. An empty list returns
     * -1 without touching the database; otherwise the result is the row id of the last insert.
     */
    public long insertMessages(List<ChatDBHelperBean> data) {
        long insertFlag = -1;
        for (int i = 0; i < data.size(); i++) {
            ChatDBHelperBean _chatBean = data.get(i);
            ContentValues _cv = new ContentValues();
            _cv.put("uid", _chatBean.getUid());
            _cv.put("type", _chatBean.getType());
            _cv.put("mediaType", _chatBean.getMediaType());
            _cv.put("content", _chatBean.getContent());
            _cv.put("attachmentUrl", _chatBean.getAttachmentUrl());
            _cv.put("status", _chatBean.getStatus());
            _cv.put("requestId", _chatBean.getRequestId());
            _cv.put("createTime", _chatBean.getCreateTime());
            insertFlag = database.insert(tableName, "", _cv);
            if (insertFlag == -1) {
                return insertFlag;
            }
        }
        return insertFlag;
    }

    public List<ChatDBHelperBean> queryMessagesByUid(String uid) {
        String query_sql = " SELECT * FROM " + tableName + " WHERE uid=? ;";
        Cursor _cursor = database.rawQuery(query_sql, new String[]{String.valueOf(uid)});
        List<ChatDBHelperBean> data = new ArrayList<ChatDBHelperBean>();
        // The first moveToNext lands on row one. isLast ends the loop after the final row, so the
        // cursor is never moved past the end.
        if (_cursor.moveToNext()) {
            while (true) {
                ChatDBHelperBean _chatBean = new ChatDBHelperBean();
                _chatBean.setUid(_cursor.getString(1));
                _chatBean.setType(_cursor.getInt(2));
                _chatBean.setMediaType(_cursor.getInt(3));
                _chatBean.setContent(_cursor.getString(4));
                _chatBean.setAttachmentUrl(_cursor.getString(5));
                _chatBean.setStatus(_cursor.getInt(6));
                _chatBean.setRequestId(_cursor.getString(7));
                _chatBean.setCreateTime(_cursor.getLong(8));
                data.add(_chatBean);
                if (_cursor.isLast() == true) {
                    break;
                }
                _cursor.moveToNext();
            }
        }
        _cursor.close();
        return data;
    }

    /**
     * Clearing the field after closing makes the next open call create a fresh connection instead
     * of reusing a closed one.
     */
    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Wraps one bean in a list, so the result is that row's id, or -1 if the insert failed.
     */
    public long insertMessage(ChatDBHelperBean chatDBHelperBean) {
        List<ChatDBHelperBean> list = new ArrayList<ChatDBHelperBean>();
        list.add(chatDBHelperBean);
        return insertMessages(list);
    }

    public SQLiteDatabase openReadableDatabase() {
        if (database == null || !database.isOpen()) {
            database = instance.getReadableDatabase();
        }
        return database;
    }

    /**
     * Sets the new status on every row that shares the bean's requestId and returns the number of
     * rows changed.
     */
    public int updateStatus(ChatDBHelperBean paramChatDBHelperBean) {
        String where = "requestId=?";
        ContentValues _cv = new ContentValues();
        _cv.put("status", paramChatDBHelperBean.getStatus());
        return database.update(tableName, _cv, where, new String[]{String.valueOf(paramChatDBHelperBean.getRequestId())});
    }

    public SQLiteDatabase openWritableDatabase() {
        if (database == null || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Drops any existing table first, so the table is always created fresh with the column
        // order that queryMessagesByUid reads by position.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + this.tableName
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,uid VARCHAR NOT NULL,type INTEGER NOT NULL,mediaType INTEGER NOT NULL," +
                "content VARCHAR ,attachmentUrl VARCHAR,status INTEGER NOT NULL,requestId VARCHAR,createTime LONG NOT NULL);";
        sqLiteDatabase.execSQL(createTableSql);
    }

    /**
     * Because this is empty, raising the version passed to getInstance leaves an existing table
     * and its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {}
}

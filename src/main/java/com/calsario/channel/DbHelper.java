/*
 * Creates and upgrades the SQLite file behind ChannelProvider, which holds EventTable for queued
 * events and FileDataTable for key/value settings. A fresh install builds both tables at version
 * 2, including eventNet. An upgrade from version 1 only adds that column.
 */
package com.calsario.channel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {

    final ChannelProvider provider;
    private static final String DB_NAME = "channelTable.db";
    private static final int VERSION = 2;

    public DbHelper(ChannelProvider provider, Context context) {
        // Version 2 decides whether onCreate or onUpgrade runs when the database is first opened.
        super(context, DB_NAME, null, VERSION);
        this.provider = provider;
        ChannelLog.verbose("Channel_Provider", "DBHelper new......");
    }

    public void onCreate(SQLiteDatabase db) {
        ChannelLog.verbose("Channel_Provider", "DBHelper onCreate......");
        this.createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        this.createEventTable(db);
        this.createFileDataTable(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ChannelLog.verbose("Channel_Provider", "DBHelper onUpgrade......");
        // Only databases older than version 2 lack eventNet; newer ones skip this step.
        if (oldVersion < 2) {
            String sql = "ALTER TABLE EventTable ADD COLUMN eventNet INT DEFAULT(0) ";
            db.execSQL(sql);
        }
    }

    private void createEventTable(SQLiteDatabase db) {
        // sendState defaults to 0, and ChannelProvider sets it to 1 when a row joins an upload
        // batch. net defaults to 9, while eventNet defaults to 0.
        StringBuilder builder = (new StringBuilder()).append("CREATE TABLE if NOT EXISTS EventTable (").append("ID INTEGER PRIMARY KEY, ").append("eventNet INTEGER DEFAULT 0, ").append("eventType INTEGER DEFAULT 0, ").append("date INTEGER DEFAULT 0, ").append("key TEXT, ").append("value TEXT, ").append("time INTEGER DEFAULT 0, ").append("net INTEGER DEFAULT 9, ").append("sendState INTEGER DEFAULT 0").append(" )");
        String sql = builder.toString();
        db.execSQL(sql);
    }

    private void createFileDataTable(SQLiteDatabase db) {
        // FileDataTable stores settings as free key/value text rows.
        StringBuilder builder = (new StringBuilder()).append("CREATE TABLE if NOT EXISTS FileDataTable (").append("_id INTEGER PRIMARY KEY, ").append("key TEXT, ").append("value TEXT").append(" )");
        String sql = builder.toString();
        db.execSQL(sql);
    }
}

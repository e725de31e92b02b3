/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (stubs/, see README): the real library's
 * Android native code can't load on a desktop JVM. Only the members DBHandler calls, handed on to
 * android.database.sqlite.SQLiteDatabase; the database file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static void loadLibs(Context context) {
        // no native library to load
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public void close() {
        db.close();
    }
}

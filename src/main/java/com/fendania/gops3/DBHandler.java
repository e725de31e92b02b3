/*
 * Opens a SQLCipher-encrypted SQLite database whose password comes from SecurePreferencesHelper.
 * It holds one registration row (random identifier, creation time, total minutes, list flag) and a
 * replaceable list of names in podopieczni. Every other method goes through getDB, which returns
 * null when no password is available or opening fails; callers either check for null or let the
 * resulting exception fall into their catch. updateConfig writes config values from a
 * "minutes|flag" string, and the getters read them back, falling back to integer resources.
 * getRegistrationUUID turns the registration row into a display identifier, and onCreate also uses
 * it to decide whether to seed that row.
 */
package com.fendania.gops3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {

    private static final String TAG = "MAIN4";
    private static final String DB_NAME = "encrypt_db_mops";
    private static final int DB_VERSION = 1;
    private String password;
    private Context context;

    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // The native SQLCipher libraries must be loaded before any database is opened, so this
        // runs in the constructor ahead of every getDB call.
        SQLiteDatabase.loadLibs(context);  // Inicjalizacja SQLCipher
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        int COUNT_MINUTES_TOTAL = this.context.getResources().getInteger(R.integer.default_COUNT_MINUTES_TOTAL);
        int IS_LIST_OF_THINGS = this.context.getResources().getInteger(R.integer.default_IS_LIST_OF_THINGS);

        Log.i(TAG, "onCreate(SQLiteDatabase db) " + db);
        String query = "CREATE TABLE IF NOT EXISTS registration(ID INTEGER PRIMARY KEY AUTOINCREMENT, UUID TEXT, DM TEXT, COUNT_MINUTES_TOTAL INT, IS_LIST_OF_THINGS INT)";
        db.execSQL(query);
        query = "CREATE TABLE IF NOT EXISTS podopieczni(ID INTEGER PRIMARY KEY, IMIENAZWISKO TEXT)";
        db.execSQL(query);
        // Reuses the db handed in by the framework. getRegistrationUUID leaves it open because it
        // is not null, and it yields "" in slot 0 while the table is still empty.
        String UUID = getRegistrationUUID(db)[0];  // UUID

        if ( UUID.length()==0 ) {
            // Seeds the only registration row, which gets ID 1 as the first AUTOINCREMENT value, a
            // random non-negative UUID and the current time from datetime(). updateConfig later
            // relies on this row having ID 1.
            query = "INSERT INTO registration(ID, UUID, DM, COUNT_MINUTES_TOTAL, IS_LIST_OF_THINGS) VALUES(NULL, ABS(RANDOM()), datetime(), " + COUNT_MINUTES_TOTAL + ", " + IS_LIST_OF_THINGS + ")";
            db.execSQL(query);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "onUpgrade() " );
        // Do nothing
    }

    /**
     * Opens a writable or readable handle with the stored password; the caller owns the returned
     * handle and must close it. Returns null when the password is null or opening throws.
     */
    public SQLiteDatabase getDB( boolean is_write ) {
        SQLiteDatabase db = null;
        try {
            // Pobieranie hasła z SecurePreferencesHelper
            String password = SecurePreferencesHelper.getPassword(context);
            if (password != null) {
                if ( is_write ) {
                    db = this.getWritableDatabase(password);
                } else {
                    db = this.getReadableDatabase(password);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getDB(" + is_write + ")");
            e.printStackTrace();
        }
        return db;
    }

    public int updateConfig( String currentString ) {
        int COUNT_MINUTES_TOTAL = this.context.getResources().getInteger(R.integer.default_COUNT_MINUTES_TOTAL);
        int IS_LIST_OF_THINGS = this.context.getResources().getInteger(R.integer.default_IS_LIST_OF_THINGS);

        try {
            // Expects "minutes|flag": "2|0" gives 2 minutes and flag 0. "2" alone hits the missing
            // index and returns -5, "x|0" returns -4, and a null string returns -6. Only the
            // minutes value is range-checked below.
            String[] separated = currentString.split("\\|");     // np. 2|0  // czas|isLOT
            COUNT_MINUTES_TOTAL = Integer.parseInt(separated[0]);
            IS_LIST_OF_THINGS = Integer.parseInt(separated[1]);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Error4 updating config");
            return -4;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Error5 updating config");
            return -5;
        } catch (Exception e) {
            Log.e(TAG, "Error6 updating config");
            return -6;
        }

        // Walidacja COUNT_MINUTES_TOTAL
        if (COUNT_MINUTES_TOTAL <= 0) {
            Log.e(TAG, "COUNT_MINUTES_TOTAL must be greater than zero");
            return -1;  // Wartość ujemna wskazuje na nieprawidłowe dane wejściowe
        }

        SQLiteDatabase db = null;
        try {
            db = getDB( true );
            ContentValues values = new ContentValues();
            values.put("COUNT_MINUTES_TOTAL", COUNT_MINUTES_TOTAL);
            values.put("IS_LIST_OF_THINGS", IS_LIST_OF_THINGS);

            // Updates only the row with ID 1; if that row is missing, no rows change and -3 is
            // returned. A null handle from getDB throws here and is reported as -2.
            int rowsAffected = db.update("registration", values, "ID = ?", new String[]{"1"});

            if (rowsAffected > 0) {
                return 0;  // Sukces
            } else {
                return -3;  // Wartość ujemna wskazuje na brak wierszy do zaktualizowania
            }
        } catch (Exception e) {
            Log.e(TAG, "Error updating config");
            return -2;  // Wartość ujemna wskazuje na błąd
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    public int updatePodopieczni(String currentString) {

        SQLiteDatabase db = getDB( true );
        if (db == null) return -2;    // inny błąd
        // Clearing runs before the input checks, so "UIDU", a short string or a failing insert all
        // leave the table empty.
        String query = "DELETE FROM podopieczni";  // Tabela czyszczona niezależnie od otrzymanej odpowiedzi
        db.execSQL(query);

        Log.i(TAG, "currentString=" + currentString);
        if ( currentString.equals("UIDU") ) {
            return -3;    // UIDU
        } else if ( currentString.length() < 3 ) {
            // Any string under 3 characters counts as an empty list, for example "" or "ab".
            return -1;    // pusta lista otrzymana z SERWERA
        }

        try {
            // Names are colon-separated, so "A:B" inserts two rows. SQLite fills in ID because it
            // is an INTEGER PRIMARY KEY.
            String[] separated = currentString.split(":");
            for (int i = 0; i < separated.length; ++i) {
                ContentValues values = new ContentValues();
                values.put("IMIENAZWISKO", separated[i]);
                db.insert("podopieczni", null, values);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error updating podopieczni: ");
            return -2;    // inny błąd
        }

        return 0;
    }

    public List<String> getPodopieczni() {
        List<String> list = new ArrayList<>();
        String selectQuery = "SELECT ID, IMIENAZWISKO FROM podopieczni ORDER BY IMIENAZWISKO ASC";

        SQLiteDatabase db = getDB( false );
        // When no handle can be opened, the list is returned empty, without the two fixed entries
        // that otherwise surround the names.
        if (db == null) return list;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The fixed first entry sits before the alphabetically ordered names, and ZASTĘPSTWO
        // always follows them, so names start at index 1.
        list.add("- wybierz z listy -");

        if (cursor.moveToFirst()) {
            do {
                String imienazwisko = cursor.getString(1);
                list.add(imienazwisko);
            } while (cursor.moveToNext());
        }

        list.add("ZASTĘPSTWO");

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Returns {identifier, COUNT_MINUTES_TOTAL, IS_LIST_OF_THINGS} as strings, or three empty
     * strings when the table is empty or anything fails. A passed-in handle is left open; one
     * opened here is closed.
     */
    public String[] getRegistrationUUID( SQLiteDatabase db ) {
        String[] result = new String[]{ "", "", "" };
        StringBuilder UUID = new StringBuilder(100);  // Ustalamy pojemność StringBuilder
        boolean is_opened = db != null;

        try {
            if ( db == null ) {
                db = getDB(false);
            }
            String query = "SELECT ID, UUID, DM, COUNT_MINUTES_TOTAL, IS_LIST_OF_THINGS FROM registration LIMIT 0,1";
            Cursor cursor = db.rawQuery(query, null);

            if ( cursor.moveToFirst() ) {
                // Builds the identifier from UUID followed by DM: it removes ':', '-' and spaces,
                // maps 0, 9, 6 and 4 to A, B, C and E, then puts a dash after the fourth
                // character. For example, "1096:47" becomes "109647", then "1ABCE7", then
                // "1ABC-E7". A source shorter than 4 characters makes substring throw, leaving the
                // result empty.
                String uuidSource =  cursor.getString(1) + cursor.getString(2);
                uuidSource = uuidSource.replace(":", "");
                uuidSource = uuidSource.replace("-", "");
                uuidSource = uuidSource.replace(" ", "");
                uuidSource = uuidSource.replace("0", "A");
                uuidSource = uuidSource.replace("9", "B");
                uuidSource = uuidSource.replace("6", "C");
                uuidSource = uuidSource.replace("4", "E");
                UUID.append(uuidSource.substring(0,4));
                UUID.append("-");
                UUID.append(uuidSource.substring(4));
                result[0] = UUID.toString();
                result[1] = cursor.getString(3);  // COUNT_MINUTES_TOTAL
                result[2] = cursor.getString(4);  // IS_LIST_OF_THINGS
            }
            cursor.close();

            if ( !is_opened ) {
                db.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "Error updating getRegistrationUUID: ");
        }

        return result;
    }

    public int getCOUNT_MINUTES_TOTAL() {
        int defaultValue = this.context.getResources().getInteger(R.integer.default_COUNT_MINUTES_TOTAL);
        int value = 0;
        try {
            SQLiteDatabase db = getDB(false);
            String query = "SELECT COUNT_MINUTES_TOTAL FROM registration LIMIT 0,1";

            // A null handle from getDB throws here; the exception is caught and the resource
            // default is returned.
            Cursor cursor = db.rawQuery(query, null);

            if ( cursor.moveToFirst() ) {
                value = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "Error updating getCOUNT_MINUTES_TOTAL: ");
            return defaultValue;
        }

        // A stored zero or negative value, or no row at all, also falls back to the default.
        if (value<=0) value = defaultValue;
        return value;
    }

    public int getIS_LIST_OF_THINGS() {
        int defaultValue = this.context.getResources().getInteger(R.integer.default_IS_LIST_OF_THINGS);
        int value = 0;
        try {
            SQLiteDatabase db = getDB(false);
            String query = "SELECT IS_LIST_OF_THINGS FROM registration LIMIT 0,1";
            Cursor cursor = db.rawQuery(query, null);

            if ( cursor.moveToFirst() ) {
                value = cursor.getInt(0);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "Error updating getIS_LIST_OF_THINGS: ");
            return defaultValue;
        }

        // Because 0 is treated as missing, a flag of 0 stored by updateConfig is read back as the
        // resource default.
        if (value<=0) value = defaultValue;
        return value;
    }


}

/*
 * Keeps cache entries in a local SQLite database, one row per key, behind the CacheStore methods.
 * put is an upsert: it calls get to see whether the key already has a row, then updates that row
 * or inserts a new one built by toContentValues. get queries by key, turns the first row into a
 * CacheEntry with fromCursor and closes the cursor on every path. The schema is at version 1 and
 * onUpgrade throws, so raising the version needs a migration there.
 */
package com.miui.zeus.mimo.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper implements CacheStore {

    private static final String tableName = mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, "");
    private static final String keyColumn = mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, "");
    private static final String urlColumn = mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, "");
    private static final String timeColumn = mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, "");
    private static final String contentColumn = mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, "");
    private static final String createTableSql = mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, "");
    private static final String[] columns = {mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""), mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""), mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""), mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, "")};

    public CacheDbHelper(Context context) {
        // Opens the database at schema version 1 with the default cursor factory; the context
        // check comes after super because the super call must be the first statement.
        super(context, mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""), null, 1);
        ArgChecker.checkContext(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ArgChecker.checkDatabase(db);
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Throws on any version change, so once the version passed to super is raised, an existing
        // database cannot be opened until a migration is written here.
        throw new IllegalStateException(mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void put(String key, CacheEntry entry) {
        ArgChecker.checkEntry(key, entry);
        // Checks for an existing row with a full read through get; a known key is then updated and
        // a new key is inserted.
        boolean hasEntry = get(key) != null;
        ContentValues values = toContentValues(key, entry);
        if (hasEntry) {
            getWritableDatabase().update(tableName, values, mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""), new String[]{key});
        } else {
            getWritableDatabase().insert(tableName, null, values);
        }
    }

    @Override
    public CacheEntry get(String key) {
        ArgChecker.checkKey(key);
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(tableName, columns, mimo_1011.text.crypt.StringDecoder.decode(new byte[]{}, ""), new String[]{key}, null, null, null);
            // On an empty result moveToFirst returns false and get returns null; if several rows
            // match, only the first is read.
            return (cursor != null && cursor.moveToFirst()) ? fromCursor(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void closeStore() {
        close();
    }

    private CacheEntry fromCursor(Cursor cursor) {
        // The key column is written but not read back here; getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is missing from the query result.
        return new CacheEntry(cursor.getString(cursor.getColumnIndexOrThrow(urlColumn)), cursor.getLong(cursor.getColumnIndexOrThrow(timeColumn)), cursor.getString(cursor.getColumnIndexOrThrow(contentColumn)));
    }

    private ContentValues toContentValues(String key, CacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put(keyColumn, key);
        values.put(urlColumn, entry.url);
        values.put(timeColumn, entry.time);
        values.put(contentColumn, entry.content);
        return values;
    }
}

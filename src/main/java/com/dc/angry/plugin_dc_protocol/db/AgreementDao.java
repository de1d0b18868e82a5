/*
 * Maps ProtocolBean to rows of the agreement table that AppDatabase creates. A read queries by the
 * language_and_code primary key and copies the five columns into a new bean; a write uses
 * insertWithOnConflict with CONFLICT_REPLACE.
 */
package com.dc.angry.plugin_dc_protocol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.angry.plugin_dc_protocol.bean.ProtocolBean;

/**
 * Reads and writes the cached documents; a document stored again replaces the earlier row.
 */
public class AgreementDao {

    /**
     * Shared with AppDatabase.onCreate so that the created table and these queries use one name.
     */
    static final String TABLE = "agreement";

    private final AppDatabase database;

    /**
     * Package-private: only AppDatabase constructs it, passing itself.
     */
    AgreementDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * The row whose key is language + doc type, or null.
     */
    public ProtocolBean getAgreementByLanguage(String languageAndCode) {
        // try-with-resources closes the cursor on both return paths; the column order listed here
        // fixes the indexes 0 to 4 read below.
        try (Cursor cursor = database.getReadableDatabase().query(TABLE,
                new String[]{"language_and_code", "language", "doc_type", "version", "content"},
                "language_and_code = ?", new String[]{languageAndCode}, null, null, null)) {
            // No match gives null; the primary key allows at most one row per key.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ProtocolBean bean = new ProtocolBean();
            bean.setLanguageAndCode(cursor.getString(0));
            bean.setLanguage(cursor.getString(1));
            bean.setDocType(cursor.getString(2));
            bean.setVersion(cursor.getString(3));
            bean.setContent(cursor.getString(4));
            return bean;
        }
    }

    public void insert(ProtocolBean bean) {
        ContentValues values = new ContentValues();
        values.put("language_and_code", bean.getLanguageAndCode());
        values.put("language", bean.getLanguage());
        values.put("doc_type", bean.getDocType());
        values.put("version", bean.getVersion());
        values.put("content", bean.getContent());
        // getWritableDatabase may create the file and run AppDatabase.onCreate on first use; the
        // returned row id is not used.
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

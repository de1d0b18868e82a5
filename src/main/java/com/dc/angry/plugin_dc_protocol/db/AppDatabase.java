/*
 * SQLiteOpenHelper singleton for dc_protocol.db at schema version 1, holding the one AgreementDao
 * that reads and writes its agreement table. initApplication must run before getInstance, which
 * otherwise returns null.
 */
package com.dc.angry.plugin_dc_protocol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The plugin's database: one table of cached documents.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String NAME = "dc_protocol.db";
    private static AppDatabase sInstance;

    /**
     * Created together with the helper, so the dao and the database share one lifetime.
     */
    private final AgreementDao agreementDao = new AgreementDao(this);

    private AppDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    public static void initApplication(Context context) {
        // The application context keeps the helper from holding on to an activity.
        sInstance = new AppDatabase(context.getApplicationContext());
    }

    public static AppDatabase getInstance() {
        return sInstance;
    }

    public AgreementDao getAgreementDao() {
        return agreementDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created; language_and_code is the primary key that
        // insert's replace relies on.
        db.execSQL("CREATE TABLE " + AgreementDao.TABLE + " (language_and_code TEXT PRIMARY KEY NOT NULL,"
                + " language TEXT, doc_type TEXT, version TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

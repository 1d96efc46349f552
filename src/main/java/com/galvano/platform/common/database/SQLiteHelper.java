/*
 * Copies an asset database into the app's database folder through a temporary file renamed into
 * place, then opens it read-only; rawQuery needs initialize to have run first, and after close a
 * new initialize reopens it.
 */
package com.galvano.platform.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a read-only database that the SDK ships in its assets under dbName: initialize copies it
 * to the app's database folder the first time, then opens it.
 */
public class SQLiteHelper {

    private final Context mContext;
    private final String mDbName;
    private SQLiteDatabase mDatabase;

    public SQLiteHelper(Context context, String dbName) {
        mContext = context;
        mDbName = dbName;
    }

    public void initialize() throws IOException {
        File file = mContext.getDatabasePath(mDbName);
        // An existing file is reused as it is, so a newer asset never replaces it.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // Copying into a ".tmp" file and renaming it means a copy cut short never sits under
            // the final name, where the next run would skip copying it.
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = mContext.getAssets().open(mDbName); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Could not move " + tmp.getPath() + " to " + file.getPath());
            }
        }
        mDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    public void close() {
        if (mDatabase != null) {
            mDatabase.close();
            // Clearing the handle makes a second close do nothing.
            mDatabase = null;
        }
    }
}

package com.galvano.platform.billing.pg.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device's record of Amazon receipts and how far each was fulfilled, so that a receipt that
 * the Appstore hands over again is not granted twice. One row per receipt id, in a small SQLite
 * database of the app.
 */
public class AmazonPurchaseDataSource {

    public enum PurchaseStatus {
        PAID, FULFILLED, UNAVALIABLE
    }

    private static final String DATABASE_NAME = "amazon_iap.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PURCHASES = "purchases";
    private static final String COLUMN_RECEIPT_ID = "receipt_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_STATUS = "status";

    private final SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;

    public AmazonPurchaseDataSource(Context context) {
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_PURCHASES + " (" + COLUMN_RECEIPT_ID + " TEXT PRIMARY KEY, "
                        + COLUMN_USER_ID + " TEXT NOT NULL, " + COLUMN_STATUS + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        mDatabase = mHelper.getWritableDatabase();
    }

    public void close() {
        mHelper.close();
        mDatabase = null;
    }

    private SQLiteDatabase database() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            open();
        }
        return mDatabase;
    }

    /**
     * The receipt's record for that user, or null when there is none.
     */
    public AmazonIapManager.PurchaseRecord getPurchaseRecord(String receiptId, String userId) {
        try (Cursor cursor = database().query(TABLE_PURCHASES, new String[]{COLUMN_STATUS},
                COLUMN_RECEIPT_ID + " = ? AND " + COLUMN_USER_ID + " = ?", new String[]{receiptId, userId},
                null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AmazonIapManager.PurchaseRecord record = new AmazonIapManager.PurchaseRecord();
            record.setReceiptID(receiptId);
            record.setUserID(userId);
            record.setStatus(PurchaseStatus.valueOf(cursor.getString(0)));
            return record;
        }
    }

    /**
     * Moves the receipt from one status to the next; false when its status was not the given one.
     */
    public boolean updatePurchaseStatus(String receiptId, PurchaseStatus fromStatus, PurchaseStatus toStatus) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, toStatus.name());
        return database().update(TABLE_PURCHASES, values, COLUMN_RECEIPT_ID + " = ? AND " + COLUMN_STATUS + " = ?",
                new String[]{receiptId, fromStatus.name()}) > 0;
    }

    /**
     * Records the receipt; a receipt already recorded keeps its row.
     */
    public void createPurchase(String receiptId, String userId, PurchaseStatus status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_RECEIPT_ID, receiptId);
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_STATUS, status.name());
        database().insertWithOnConflict(TABLE_PURCHASES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}

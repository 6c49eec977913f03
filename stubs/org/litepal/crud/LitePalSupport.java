/*
 * Stands in for LitePal's org.litepal.crud.LitePalSupport (LitePal is not served here):
 * a small working replacement over Android's SQLite, called members only.
 * A model's table is its simple class name in lower case; its columns are its own instance fields
 * plus "id" (kept in baseObjId).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it when it was saved before. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            ContentValues values = new ContentValues();
            for (Field field : LitePal.columnFields(getClass())) {
                LitePal.putValue(values, field.getName(), field.get(this));
            }
            String table = LitePal.tableName(getClass());
            if (isSaved()) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            // Only baseObjId gets the new row id here. LitePal's save() also writes it into a
            // model's own id field and saves associated models.
            baseObjId = id;
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /** Deletes the saved row; returns the number of rows removed. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(LitePal.tableName(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}

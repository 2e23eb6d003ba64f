/*
 * Opens the current region's database file from the folder stored in Prefs under db_folder,
 * read-only unless writable is true, and wraps it in an AppDatabase that the caller must close.
 */
package com.aerostatmaps.munich.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import naming.FileNames;
import repository.Prefs;

// Opens the current region's map database
public final class DatabaseProvider {
    private DatabaseProvider() {
    }

    public static AppDatabase open(Context context, boolean writable) {
        File file = new File(Prefs.getString("db_folder", null), FileNames.databaseName());
        return new AppDatabase(SQLiteDatabase.openDatabase(file.getPath(), null,
                writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY));
    }
}

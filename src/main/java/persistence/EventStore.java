/*
 * Keeps an app-private SQLite database of events, the transport contexts they point to, and the
 * events that were dropped. Context ids are looked up by backend name and priority, and the cursor
 * is closed even if reading it fails. runCriticalSection wraps any section in one transaction that
 * commits only when the section returns normally.
 */
package persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.tasks.CursorLogHandler;
import metrics.DroppedEvent;
import sync.SyncGuard;
import transport.EventContext;

// Stored events, the transport contexts they belong to, and the events that were dropped
public final class EventStore implements SyncGuard {

    public interface Operation {
        Object apply(Object in);
    }

    private final SQLiteDatabase db;

    public EventStore(Context context) {
        // IF NOT EXISTS lets the constructor run on every start without wiping stored rows.
        db = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts)");
        db.execSQL("CREATE TABLE IF NOT EXISTS dropped_events (_id INTEGER PRIMARY KEY, event_id INTEGER, reason TEXT NOT NULL, event_key TEXT)");
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    // The context's row id, or null when it has no row
    public static Long getContextId(SQLiteDatabase db, EventContext context) {
        // priority is bound as text, and SQLite converts it to match the integer column when
        // comparing.
        Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                new String[]{context.backendName, String.valueOf(context.priority)});
        return (Long) tryWithCursor(cursor, new CursorLogHandler(5));
    }

    /**
     * Closes the cursor in finally, so it is released whether the operation returns or throws; the
     * result is passed back unchanged.
     */
    public static Object tryWithCursor(Cursor cursor, Operation operation) {
        try {
            return operation.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public void recordDropped(int eventId, DroppedEvent.Reason reason, String key) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        // Stored by the constant's name, so renaming a Reason changes what new rows hold.
        values.put("reason", reason.name());
        values.put("event_key", key);
        // insertOrThrow throws on failure instead of returning -1, so a failed insert is never
        // silently lost.
        db.insertOrThrow("dropped_events", null, values);
    }

    @Override
    public Object runCriticalSection(CriticalSection section) {
        db.beginTransaction();
        try {
            Object result = section.execute();
            // Marked successful only after execute returns; if it throws, endTransaction rolls
            // back every change the section made.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}

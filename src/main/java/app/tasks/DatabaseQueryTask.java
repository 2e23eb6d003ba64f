/*
 * Runs one of three jobs, chosen by entry point and kind. execute records a dropped-event entry
 * for each invalid row. apply kind 0 tests whether a file lies inside the current region's folder.
 * Other apply kinds check whether any event row exists for an event's context. Owner and argument
 * are untyped and cast per branch, so the objects passed in must match the kind used.
 */
package app.tasks;

import util.AppUtils;

// Runs one of several small operations, chosen by kind
public final class DatabaseQueryTask implements reactive.ValueMapper, sync.SyncGuard.CriticalSection, persistence.EventStore.Operation {

    public final int kind;
    public final Object owner;
    public final Object argument;

    public DatabaseQueryTask(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Object execute() {
        upload.Uploader owner = (upload.Uploader) this.owner;
        java.util.Map<String, Integer> invalidRows = (java.util.Map<String, Integer>) argument;

        int id;
        metrics.DroppedEvent.Reason tag;
        // For each map entry, the value is used as the id and the key as the extra detail, all
        // tagged with the same INVALID_PAYLOD reason. An empty map records nothing, and the method
        // returns null either way.
        for (java.util.Map.Entry<String, Integer> row : invalidRows.entrySet()) {
            id = row.getValue();
            tag = metrics.DroppedEvent.Reason.INVALID_PAYLOD;
            owner.healthStore.recordDropped(id, tag, row.getKey());
        }
        return null;
    }

    @Override
    public Object apply(Object in) {
        switch (kind) {
            case 0: {
                MapViewModel owner = (MapViewModel) this.owner;
                java.io.File file = (java.io.File) argument;
                Boolean ready = (Boolean) in;

                try {
                    // Builds the canonical path of filesDir/<current region name>, the base the
                    // file must sit under. An IOException from resolving it is rethrown unchecked
                    // through sneakyThrow, so apply need not declare it.
                    String baseDirPath = new java.io.File(owner.context.getFilesDir(), AppUtils.currentRegionName()).getCanonicalPath();
                    return AppUtils.isInside(file, baseDirPath);
                } catch (java.io.IOException e) {
                    throw sneakyThrow(e);
                }
            }
            default: {
                persistence.EventStore repo = (persistence.EventStore) this.owner;
                transport.EventContext event = (transport.EventContext) this.argument;
                android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) in;
                Long id;
                android.database.Cursor cursor;

                // We need the backend ID for the event query
                id = persistence.EventStore.getContextId(db, event);
                // With no context id, no event can refer to it, so false is returned without
                // running the query.
                if (id == null) {
                    return false;
                }
                cursor = repo.getDb().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{id.toString()});

                // CursorLogHandler(7) falls to its default apply branch, which returns
                // cursor.moveToNext(): true when the LIMIT 1 query found a row.
                return persistence.EventStore.tryWithCursor(cursor, new CursorLogHandler(7));
            }
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged; the declared return value is never produced.
        throw (T) thrown;
    }
}

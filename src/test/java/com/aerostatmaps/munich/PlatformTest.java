/*
 * Robolectric tests for the platform glue. They cover how the ad-tracking setting reaches Prefs
 * and analytics, and how DatabaseQueryTask reads and writes the EventStore's transport_contexts,
 * events and dropped_events tables. They also check the values CursorLogHandler extracts or passes
 * through. Each EventStore test builds its own store on the Robolectric application and seeds rows
 * with raw SQL.
 */
package com.aerostatmaps.munich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.components.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.tasks.CursorLogHandler;
import app.tasks.DatabaseQueryTask;
import persistence.EventStore;
import repository.Prefs;
import transport.EventContext;
import upload.Uploader;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void limitedAdTrackingTurnsCollectionOff() {
        MainActivity activity = StartTest.start();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Resets the flag to null, so the first call can be shown to leave it untouched.
        analytics.a.collectionEnabled = null;

        // Turning the limit off only stores true in Prefs. Analytics keeps whatever it had, here
        // null.
        activity.model.setLimitAdTracking(false);
        assertTrue(Prefs.getBoolean("is_ad_tracking_enabled"));
        assertNull(analytics.a.collectionEnabled);

        // Turning the limit on writes false to both Prefs and the analytics collection flag.
        activity.model.setLimitAdTracking(true);
        assertFalse(Prefs.getBoolean("is_ad_tracking_enabled"));
        assertEquals(Boolean.FALSE, analytics.a.collectionEnabled);
    }

    @Test
    public void contextHasEventsOnlyWithARowAndEvents() {
        EventStore store = new EventStore(app);
        // The two contexts share backend 'cct' but differ in priority, and only context 1 gets an
        // event.
        store.getDb().execSQL("INSERT INTO transport_contexts (_id, backend_name, priority) VALUES (1, 'cct', 1), (2, 'cct', 2)");
        store.getDb().execSQL("INSERT INTO events (context_id) VALUES (1)");

        // A context matches only on both name and priority, and it counts only if events exist.
        // Backend "none" has no row, cct/1 has a row and an event, and cct/2 has a row but no
        // event.
        assertFalse((Boolean) new DatabaseQueryTask(store, 1, new EventContext("none", 1)).apply(store.getDb()));
        assertTrue((Boolean) new DatabaseQueryTask(store, 1, new EventContext("cct", 1)).apply(store.getDb()));
        assertFalse((Boolean) new DatabaseQueryTask(store, 1, new EventContext("cct", 2)).apply(store.getDb()));
    }

    @Test
    public void invalidRowsAreRecordedAsDropped() {
        EventStore store = new EventStore(app);

        // The task is built from the uploader, 2 and a map, and runs inside the store's critical
        // section. Both map values end up as dropped_events rows.
        store.runCriticalSection(new DatabaseQueryTask(new Uploader(store), 2, Map.of("a", 4, "b", 7)));

        // Ordering by event_id makes "a"'s value 4 the first row, ahead of "b"'s 7.
        try (Cursor cursor = store.getDb().rawQuery("SELECT event_id, reason FROM dropped_events ORDER BY event_id", null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(4, cursor.getInt(0));
            assertEquals("INVALID_PAYLOD", cursor.getString(1));
        }
    }

    @Test
    public void platformInfo() {
        // The argument picks what extract returns. With 9 it gives "34" in this environment. With
        // 8 it gives the installer package name, which is empty while none is set.
        assertEquals("34", new CursorLogHandler(9).extract(app));
        assertEquals("", new CursorLogHandler(8).extract(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.x store/beta");
        // Spaces and slashes become underscores, as in FirebaseCommonRegistrar.a, so "com.x
        // store/beta" turns into "com.x_store_beta".
        assertEquals("com.x_store_beta", new CursorLogHandler(8).extract(app));

        List<Component<?>> components = List.of(Component.of("value", String.class));
        // assertSame shows that process returns the supplier's own list, not a copy.
        assertSame(components, new CursorLogHandler(0).process(() -> components));
    }
}

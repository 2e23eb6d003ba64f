/*
 * Robolectric tests for map preparation at start, plus helpers that the other tests share. start
 * builds a fully set-up MainActivity. steps reads and clears the status messages logged under
 * MainActivity, so each call sees only what happened since the last one. The tests check the
 * first-start copy sequence, a second start that copies nothing, and the error log of a failing
 * places query.
 */
package com.aerostatmaps.munich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Every call builds a new activity. The copied map files persist within a test, so a second
     * call in one test counts as a later start.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // What the status line reported, in order
    static List<String> steps() {
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            steps.add(item.msg);
        }
        // Clears the whole log, not only the MainActivity tag, so MainModel entries are dropped
        // too.
        ShadowLog.clear();
        return steps;
    }

    @Test
    public void firstStartCopiesTheMapOpensItAndLoadsIt() {
        MainActivity activity = start();

        // The exact order of steps on a first start: a missing map is copied, its database is
        // copied, then the map is opened and loaded.
        assertEquals(List.of("Map missing", "Preparing the map", "Map files copied", "Map database copied", "Map opened",
                "1 paths loaded", "Map ready: 8 places, 1 paths, 8 types"), steps());
        assertTrue(new File(activity.getFilesDir(), "munich/munich.osm").isFile());
        assertTrue(new File(activity.getFilesDir(), "munich/munich.json").isFile());
        // The tiles go to external files storage, while the osm and json files go to internal
        // storage.
        assertTrue(new File(activity.getExternalFilesDir(null), "munich.mbtiles").isFile());
        assertTrue(activity.getDatabasePath("munich.sqlite").isFile());
        assertTrue(activity.model.mapFiles.ready);
    }

    @Test
    public void secondStartCopiesNothing() {
        File osm = new File(start().getFilesDir(), "munich/munich.osm");
        // Deletes one copied file, then discards the first start's steps.
        osm.delete();
        steps();

        MainActivity again = start();

        assertEquals(List.of("Map opened", "1 paths loaded", "Map ready: 8 places, 1 paths, 8 types"), steps());
        // The deleted file stays missing, so the second start copies nothing even when a map file
        // is gone, and still loads all 8 places.
        assertFalse(osm.exists());
        assertEquals(8, again.model.places.size());
    }

    @Test
    public void failingPlacesQueryIsLogged() {
        MainActivity activity = start();
        // Deleting the database after start makes the next places query fail. Its first MainModel
        // log entry is an error with the "Load all attractions: " prefix.
        activity.getDatabasePath("munich.sqlite").delete();

        activity.model.loadPlaces();

        ShadowLog.LogItem last = ShadowLog.getLogsForTag("MainModel").get(0);
        assertEquals(Log.ERROR, last.type);
        assertTrue(last.msg, last.msg.startsWith("Load all attractions: "));
    }
}

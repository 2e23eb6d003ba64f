/*
 * Robolectric tests for region lookup, map download, routing and map removal, each run on a
 * freshly started MainActivity. Results are read from the status line, toasts, logs and model
 * fields. Download tests replace RxJava's computation scheduler with a TestScheduler, so the
 * model's polling advances only when the test moves the clock. They also swap in a DownloadManager
 * shadow whose cursor reports byte counts like a device does. The override is undone after each
 * test.
 */
package com.aerostatmaps.munich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.aerostatmaps.munich.myobjects.Route;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import repository.Prefs;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RegionsAndRoutesTest {

    private final MainActivity activity = StartTest.start();

    @After
    public void resetRx() {
        // Drops the scheduler handler that startDownload installs, so that later tests get real
        // computation schedulers again.
        RxJavaPlugins.reset();
    }

    private String status() {
        return activity.status.getText().toString();
    }

    /**
     * findRegion reports through the status line, so the line's text is the result.
     */
    private String regionAt(double lat, double lng) {
        activity.model.findRegion(new LatLng(lat, lng));
        return status();
    }

    @Test
    public void pointOutsideTheMapFindsItsRegion() {
        // This point is outside the bundled map and inside only the bavaria region.
        assertEquals("Region: bavaria", regionAt(49.0, 12.0));
    }

    @Test
    public void nestedRegionsGiveTheSmaller() {
        // The point lies in both augsburg and an enclosing region, and the smaller one is
        // reported.
        assertEquals("Region: augsburg", regionAt(48.37, 10.9));
    }

    @Test
    public void pointInsideTheMapOrInNoRegionFindsNone() {
        // The first point is in the bundled region, munich, so no other region is named. The
        // second lies in no known region.
        assertEquals("No other region here", regionAt(48.137, 11.576));
        assertEquals("No other region here", regionAt(52.5, 13.4));
    }

    // The shadow's cursor gives 0 for the byte counts read as int; a device's cursor gives them
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Keeps only the three columns the model reads, in a fresh MatrixCursor.
            String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES};
            MatrixCursor rows = new MatrixCursor(columns);
            // try-with-resources closes the shadow's cursor. The copy is returned open and belongs
            // to the caller.
            try (Cursor cursor = super.query(query)) {
                while (cursor.moveToNext()) {
                    // Byte counts are read as long from the shadow. MatrixCursor keeps the Long
                    // objects and converts them on getInt, so a reader asking for int gets 2500
                    // and 10000 instead of 0.
                    rows.addRow(new Object[]{cursor.getInt(cursor.getColumnIndex(columns[0])),
                            cursor.getLong(cursor.getColumnIndex(columns[1])), cursor.getLong(cursor.getColumnIndex(columns[2]))});
                }
            }
            return rows;
        }
    }

    /**
     * TestScheduler time moves only on advanceTimeBy, so each poll happens exactly when a test
     * advances it.
     */
    private final TestScheduler clock = new TestScheduler();

    // Downloads augsburg's map, polled on the test clock
    private DownloadManager startDownload() {
        // Installed before downloadRegion, so any computation-scheduler timer the download starts
        // runs on clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow numbers downloads from 0, a device from 1; 0 means that none is tracked
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost:8080/maps/other.zip")));
        // Index 2 must be augsburg: the URI check in downloadReportsProgressUntilDone depends on
        // it.
        activity.model.downloadRegion(activity.model.regions.get(2));
        return manager;
    }

    @Test
    @Config(shadows = DeviceDownloadManager.class)
    public void downloadReportsProgressUntilDone() {
        DownloadManager manager = startDownload();
        // downloadId reads the id the model stored in Prefs. The first shadowOf gives the
        // manager's shadow, and the second gives the request's shadow so its fields can be set.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(AppUtils.downloadId()));
        assertEquals("http://localhost:8080/maps/augsburg.zip", request.getUri().toString());

        request.setStatus(DownloadManager.STATUS_RUNNING);
        // 2500 of 10000 bytes gives 25% after the next one-second poll, and the download is not
        // yet done.
        request.setBytesSoFar(2500);
        request.setTotalSize(10000);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("Download: 25%", status());
        assertFalse(activity.model.downloadDone);

        // On success the status line shows 100% and downloadDone is set on the next poll.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("Download: 100%", status());
        assertTrue(activity.model.downloadDone);

        // Five more seconds pass with nothing logged under MainModel, so polls after completion
        // raise no error.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertTrue(ShadowLog.getLogsForTag("MainModel").isEmpty());
    }

    @Test
    @Config(shadows = DeviceDownloadManager.class)
    public void removedDownloadEndsThePollLikeAnUntrackedOne() {
        DownloadManager manager = startDownload();
        // A removed id finds no row in the query, and the model reports it as finished (100%)
        // without logging an error.
        manager.remove(AppUtils.downloadId());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("Download: 100%", status());
        assertTrue(ShadowLog.getLogsForTag("MainModel").isEmpty());
    }

    @Test
    public void routeIsFoundOnTheCarWays() {
        // Both points lie on the same latitude about 0.004 degrees of longitude apart. The car
        // profile gives 964 m in 1 min.
        activity.model.route(new Route(48.1370, 11.5760), new Route(48.1370, 11.5800));

        assertEquals("Route: 964 m, 1 min", status());
    }

    @Test
    public void footProfileTakesTheFootway() {
        // The foot profile is chosen through Prefs before routing. The footway is shorter, 297 m,
        // but slower, 3 min.
        Prefs.putBoolean("is_route_foot", true);

        activity.model.route(new Route(48.1370, 11.5760), new Route(48.1370, 11.5800));

        assertEquals("Route: 297 m, 3 min", status());
    }

    @Test
    public void pointOutsideTheGraphHasNoRoute() {
        // The start point lies outside the route graph, so no route is reported.
        activity.model.route(new Route(52.5, 13.4), new Route(48.1370, 11.5800));

        assertEquals("No route found", status());
    }

    @Test
    public void removalDeletesTheMapAndTheNextStartPreparesIt() {
        // Removal deletes the region's files folder and its database, and marks the map files as
        // not ready.
        activity.model.removeRegion("munich");

        assertEquals("Map removed", status());
        assertFalse(new File(activity.getFilesDir(), "munich").exists());
        assertFalse(activity.getDatabasePath("munich.sqlite").exists());
        assertFalse(activity.model.mapFiles.ready);
        activity.model.showCategory(8);
        // With the map gone, showing a category leaves the latest toast text empty.
        assertEquals("", ShadowToast.getTextOfLatestToast());

        // Clears the log so that the next start's steps are read on their own.
        StartTest.steps();
        MainActivity again = StartTest.start();
        // The next start first reports the map as missing, then prepares it again until it is
        // ready.
        assertEquals("Map missing", StartTest.steps().get(0));
        assertTrue(again.model.mapFiles.ready);
    }

    @Test
    public void removalFailureIsShown() {
        // Java treats a path that holds a NUL character as invalid, so the removal fails and the
        // error toast is shown.
        activity.model.removeRegion("no\0such");

        assertEquals("Removing completed with error", ShadowToast.getTextOfLatestToast());
    }
}

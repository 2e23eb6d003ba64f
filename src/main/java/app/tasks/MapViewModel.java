/*
 * Holds the map screen's state and drives its work as RxJava chains built from numbered task
 * objects, all of which share this model's public fields. The screen creates the model with itself
 * as Host and Callback and calls start. After the map opens, loadAll reads types, regions and
 * bounds and starts the place and path loads. Search, filter, category and favourite chains end in
 * the search list or the shown places, while route, findRegion, downloadRegion and removeRegion
 * report back through Callback. Every database read opens the region's database read-only and
 * closes it once the query returns.
 */
package app.tasks;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.aerostatmaps.munich.db.AppDatabase;
import com.aerostatmaps.munich.db.DatabaseProvider;
import com.aerostatmaps.munich.db.Place;
import com.aerostatmaps.munich.db.TypeRecord;
import com.aerostatmaps.munich.myobjects.RegionItem;
import com.aerostatmaps.munich.myobjects.Route;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import fragments.SearchFragment;
import io.reactivex.rxjava3.core.Observable;
import locale.LocaleHelper;
import repository.GraphUtil;
import repository.MapFiles;
import repository.Prefs;
import repository.RoutePoints;
import search.SearchHelper;
import source.Observables;
import util.AppUtils;

// The map screen's state; each public method chains the task classes
public final class MapViewModel {

    // What the model reports to the screen
    public interface Callback {
        void onMapMissing();

        void onPreparationStarted();

        void onAssetsPrepared();

        void onPreparationDone();

        void onMapPrepared();

        void onPlacesLoaded();

        void onPathsLoaded(List paths);

        void onRegionFound(RegionItem region);

        void onRouteFound(GHResponse response);

        void onDownloadProgress(Integer progress);

        void onRemovalCompleted();
    }

    // The screen that holds the model
    public interface Host {
        SearchFragment getSearchFragment();

        void showMessage(String message);
    }

    public final Context context;
    public final Host host;
    public final Callback callback;
    public final GraphUtil graphUtil = new GraphUtil();
    public final MapFiles mapFiles;
    public final RoutePoints routePoints = new RoutePoints();
    public final SearchHelper searchHelper;
    /**
     * Every place read from the database; searchPlaces reads it, so it must be loaded before a
     * search runs.
     */
    public List<Place> places;
    public List<Place> shownPlaces;
    public List paths;
    public List<TypeRecord> types;
    public List<RegionItem> regions;
    public LatLngBounds bounds;
    /**
     * These lists are named after the type ids that loadAll queries one by one.
     */
    public List<Place> pointsForTid8;
    public List<Place> pointsForTid18;
    public List<Place> pointsForTid19;
    public List<Place> pointsForTid20;
    public List<Place> pointsForTid51;
    public List<Place> pointsForTid103;
    public List<Place> pointsForTid105;
    /**
     * Set by the interval chain in downloadRegion, which ticks on an RxJava background scheduler,
     * and read by its takeUntil, hence volatile.
     */
    public volatile boolean downloadDone;

    public MapViewModel(Context context, Host host, Callback callback) {
        this.context = context;
        this.host = host;
        this.callback = callback;
        this.mapFiles = new MapFiles(context, graphUtil);
        this.searchHelper = new SearchHelper(context);
    }

    // Whether the map is ready to be read
    public void updateState(boolean ready) {
        mapFiles.ready = ready;
    }

    public List<Place> searchPlaces(String query) {
        return filterByQuery(query, places);
    }

    /**
     * Matches substrings without regard to case, lowering both sides with Locale.ROOT so the
     * result does not depend on the device language, and keeps the order of items. Example: "PARK"
     * matches "Olympiapark" because both contain "park" once lowered; an empty query matches every
     * item.
     */
    public static List<Place> filterByQuery(String query, List<Place> items) {
        String text = query.toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        for (Place item : items) {
            if (item.name.toLowerCase(Locale.ROOT).contains(text)) {
                found.add(item);
            }
        }
        return found;
    }

    // Opens the map; a missing map is reported first, and the host prepares it, which opens it
    public void start() {
        // Checked before the handler is subscribed, so openMap runs only if the database file
        // existed at that moment.
        boolean present = mapFiles.hasMap();
        // This handler runs whether or not the map is present.
        Observables.of(true).subscribe(new MapDownloadHandler(this, 9));
        if (present) {
            openMap();
        }
    }

    // Copies the region's files out of the app, then opens the map
    public void prepareMap() {
        // Each step gets the previous step's value and runs strictly in the written order; openMap
        // runs only if no step throws, and any error skips the remaining steps and goes to the
        // second subscribe argument.
        Observables.of(true)
                .map(new MapTaskFunctions(this, 11))
                .map(new MapDownloadHandler(this, 8))
                .map(new MapDownloadHandler(this, 10))
                .map(new MapDownloadHandler(this, 12))
                .map(new MapDownloadHandler(this, 11))
                .map(new MapTaskFunctions(this, 13))
                .map(new MapTaskFunctions(this, 12))
                .subscribe(done -> openMap(), new CursorLogHandler(3));
    }

    public void openMap() {
        Observables.of(true)
                .map(new MapStorageTask(this, AppUtils.currentRegionName(), 3))
                .map(new BooleanFlagTask(this, true))
                .map(new MapTaskFunctions(this, 16))
                .subscribe(new CursorLogHandler(1), new CursorLogHandler(3));
    }

    // What the open map shows
    public void loadAll() {
        loadPlaces();
        Observables.of(true).map(new MapDownloadHandler(this, 5)).subscribe(new MapTaskFunctions(this, 7), new CursorLogHandler(3));
        Observables.of(true).map(new MapTaskFunctions(this, 10)).subscribe(items -> types = (List<TypeRecord>) items, new CursorLogHandler(3));
        // Read synchronously. bounds comes from the region whose name equals the current region:
        // if several match, the last one wins, and if none match, bounds keeps its earlier value.
        regions = read(db -> db.regionDao().getAll());
        for (RegionItem region : regions) {
            if (region.name.equals(AppUtils.currentRegionName())) {
                // LatLngBounds.from takes north, east, south and west, which in RegionItem are c4,
                // c3, c2 and c1.
                bounds = LatLngBounds.from(region.c4, region.c3, region.c2, region.c1);
            }
        }
        // Each type id is paired with its places, one database query per id, before the pair goes
        // on to the search step.
        Observable.fromArray(8, 18, 19, 20, 51, 103, 105)
                .map(tid -> new Pair<>(tid, placesOfType(tid)))
                .map(new SearchTask(this, "", 0))
                .subscribe(new MapDownloadHandler(this, 3), new CursorLogHandler(2));
    }

    public void loadPlaces() {
        Observables.of(true)
                .map(ready -> read(db -> db.placeDao().getAll()))
                .subscribe(new MapTaskFunctions(this, 1), new CursorLogHandler(0));
    }

    // Shows the places of one type, titled by the type's name
    public void showCategory(int tid) {
        // The pair's second value is shown as a message before the places are read with its first
        // value, the type id.
        Observables.of(tid)
                .flatMap(id -> (Observable<Pair<Integer, String>>) new MapDownloadHandler(this, 2).apply(id))
                .map(type -> {
                    host.showMessage(type.second);
                    return placesOfType(type.first);
                })
                .subscribe(new MapDownloadHandler(this, 0), new CursorLogHandler(2));
    }

    public void showFavourites(Set<Integer> uids) {
        // Copied into a new HashSet, so later changes to the caller's set do not reach the chain.
        Observables.of(new HashSet<>(uids))
                .map(new MapTaskFunctions(this, 2))
                .subscribe(new MapDownloadHandler(this, 0), new CursorLogHandler(3));
    }

    // Places and addresses found in the database, sorted, into the search list
    public void search(String query) {
        // The chain starts from the device language rather than the query; the query is handed to
        // the steps themselves.
        Observables.of(LocaleHelper.getLanguage())
                .map(new SearchTask(this, query, 1))
                .map(new MapStorageTask(this, query, 1))
                .map(new MapDownloadHandler(this, 7))
                .subscribe(new MapTaskFunctions(this, 6), new CursorLogHandler(3));
    }

    // The loaded places whose names contain the text, into the search list
    public void filter(String text) {
        // Ends in the same consumer as search, so both feed the same list.
        Observables.of(text).map(new MapTaskFunctions(this, 0)).subscribe(new MapTaskFunctions(this, 6), new CursorLogHandler(3));
    }

    public void findRegion(LatLng point) {
        Observables.of(point).map(new MapTaskFunctions(this, 5)).subscribe(new MapDownloadHandler(this, 4), new CursorLogHandler(3));
    }

    public void route(Route start, Route end) {
        // The ends are stored on routePoints before the chain starts, because the chain itself
        // carries only true.
        routePoints.start = start;
        routePoints.end = end;
        Observables.of(true).map(new MapTaskFunctions(this, 9)).subscribe(new MapDownloadHandler(this, 6), new CursorLogHandler(3));
    }

    // Enqueues the region's map and reports its progress every second until it is done
    public void downloadRegion(RegionItem region) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Prefs.putLong(Prefs.DOWNLOAD_ID, manager.enqueue(new DownloadManager.Request(Uri.parse(region.url))));
        // Reset before polling starts; otherwise a download that had already finished would stop
        // the new poll at its first tick.
        downloadDone = false;
        // Ticks once a second. Each tick becomes a progress value, a value of 100 sets
        // downloadDone, and takeUntil completes the stream after emitting that tick, so the 100
        // still reaches the handler.
        Observable.interval(1, TimeUnit.SECONDS)
                .map(new MapTaskFunctions(this, 3))
                .doOnNext(progress -> downloadDone = (Integer) progress == 100)
                .takeUntil(progress -> downloadDone)
                .subscribe(new MapDownloadHandler(this, 1), new CursorLogHandler(3));
    }

    public void removeRegion(String region) {
        // Steps run in order on the region's folder under the app's files directory; an error
        // skips the rest and goes to the second consumer.
        Observables.of(true)
                .map(new DatabaseQueryTask(this, 0, new File(context.getFilesDir(), region)))
                .map(new MapTaskFunctions(this, 4))
                .map(new SearchTask(this, region, 3))
                .map(new MapStorageTask(this, region, 4))
                .subscribe(new MapTaskFunctions(this, 15), new MapTaskFunctions(this, 14));
    }

    public void setLimitAdTracking(boolean limited) {
        Observables.of(limited).subscribe(new MapTaskFunctions(this, 8));
    }

    private List<Place> placesOfType(int tid) {
        return read(db -> db.placeDao().findByTid(tid));
    }

    /**
     * Opens the database for one query and closes it in finally, so the connection is released
     * even if the query throws; the query must therefore return data already read, as
     * AppDatabase's lists are.
     */
    private <T> T read(Function<AppDatabase, T> query) {
        AppDatabase db = DatabaseProvider.open(context, false);
        try {
            return query.apply(db);
        } finally {
            db.close();
        }
    }
}

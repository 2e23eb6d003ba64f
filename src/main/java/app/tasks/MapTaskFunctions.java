/*
 * Holds a large set of consumer and mapper branches for the map view model, picked by kind.
 * Consumers store loaded places, paths and search results on the owner or its search fragment.
 * They also save an ad tracking preference and report removal outcomes. Mappers find the region
 * for a point, compute a route, poll download progress, read type records, filter favourites, copy
 * the region database and fire preparation callbacks. Branches share the owner's fields:
 * favourites are filtered against owner.places, and region lookup needs owner.bounds and
 * owner.regions already set.
 */
package app.tasks;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.aerostatmaps.munich.db.AppDatabase;
import com.aerostatmaps.munich.myobjects.RegionItem;
import com.aerostatmaps.munich.myobjects.Route;
import com.google.android.gms.internal.measurement.c1;
import com.google.android.gms.internal.measurement.s1_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import util.AppUtils;

// Map, search and routing callbacks of the map view model, chosen by kind
public final class MapTaskFunctions implements reactive.ValueMapper, reactive.ValueConsumer {

    public final MapViewModel owner;
    public final int kind;
    public MapTaskFunctions(MapViewModel owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void accept(Object in) {
        MapViewModel owner = this.owner;
        switch (kind) {
            case 1: {
                List<com.aerostatmaps.munich.db.Place> sourceItems = (List<com.aerostatmaps.munich.db.Place>) in;

                owner.places = sourceItems;
                // shownPlaces gets its own copy, so later changes to the shown list leave places
                // untouched.
                owner.shownPlaces = new ArrayList<>(owner.places);

                return;
            }
            case 6: {
                List points = (List) in;
                fragments.SearchFragment view = owner.host.getSearchFragment();

                // When no search fragment is shown, the results are dropped. Otherwise the
                // fragment and its adapter both switch to the new items, with their filtered lists
                // cleared before the refresh.
                if (view != null) {
                    view.results = points;
                    view.filteredResults = null;
                    adapters.SearchAdapter adapter = view.adapter;
                    adapter.filteredItems = null;
                    adapter.items = points;
                    adapter.notifyDataSetChanged();
                }

                return;
            }
            case 7: {
                java.util.ArrayList paths = (java.util.ArrayList) in;

                owner.paths = paths;
                owner.callback.onPathsLoaded(owner.paths);
                return;
            }
            case 8: {
                Boolean resp = (Boolean) in;
                FirebaseAnalytics firebaseInstance;

                // Saves the negation of the input, so true stores false. When the input is true,
                // the analytics instance is also handed Boolean.FALSE through its measurement
                // member.
                repository.Prefs.putBoolean("is_ad_tracking_enabled", !resp);
                if (resp){
                    firebaseInstance = FirebaseAnalytics.getInstance(owner.context);
                    s1_2 measurement = firebaseInstance.a;
                    measurement.b(new c1(measurement, Boolean.FALSE, 0));
                }
                return;
            }
            case 15: {
                Boolean resp = (Boolean) in;

                owner.callback.onRemovalCompleted();
                return;
            }

            // Every kind not listed in accept takes the input as a Throwable and shows a fixed
            // message.
            default: {
                Throwable error = (Throwable) in;

                owner.host.showMessage("Removing completed with error");
                return;
            }
        }
    }

    @Override
    public Object apply(Object in) {
        MapViewModel owner = this.owner;
        switch (kind) {
            case 5: {
                LatLng point = (LatLng) in;
                double lat;
                double lon;
                ArrayList<RegionItem> matching;

                // Missing bounds, regions or point give an empty RegionItem instead of null.
                if (owner.bounds == null || owner.regions == null || point == null) {
                    return new RegionItem();
                }
                lat = point.getLatitude();
                lon = point.getLongitude();
                matching = new ArrayList<>();

                for (RegionItem region : owner.regions) {
                    // Points inside the current map bounds are not matched to a region
                    if (owner.bounds.getNorthEast().getLongitude() > lon && lon > owner.bounds.getSouthWest().getLongitude()
                            && lat > owner.bounds.getSouthWest().getLatitude() && lat < owner.bounds.getNorthEast().getLatitude()) {
                        continue;
                    }
                    // c1 and c3 bound longitude and c2 and c4 bound latitude, all strictly. For
                    // example, c1=11, c2=48, c3=12 and c4=49 match lat 48.1, lon 11.5.
                    if (region.c2 < lat && lat < region.c4 && lon > region.c1 && lon < region.c3) {
                        matching.add(region);
                    }
                }

                // Several matches are ordered by RegionItemComparator and the first is returned. A
                // single match is returned directly, and no match gives an empty RegionItem.
                if (matching.size() > 1) {
                    Collections.sort(matching, new RegionItemComparator());
                } else if (matching.size() != 1) {
                    return new RegionItem();
                }

                return matching.get(0);
            }
            case 9: {
                Boolean resp = (Boolean) in;
                repository.RoutePoints repo = owner.routePoints;
                Route start = repo.start;
                Route end = repo.end;
                // The "is_route_foot" preference selects the foot profile; otherwise the car
                // profile is used.
                int i = !repository.Prefs.getBoolean("is_route_foot")? 1 : 2;
                String profile = i == 1? "car" : "foot";
                repository.GraphUtil js = owner.graphUtil;

                Throwable error;
                StringBuilder stringBuilder;

                try {
                    // Routes from the stored start to the stored end with bidirectional A*, and
                    // asks for turn instructions in the response.
                    GHRequest req = new GHRequest(start.lat, start.lng, end.lat, end.lng).setVehicle(profile).setAlgorithm("astarbi");
                    req.getHints().put("instructions", "true");
                    final GHResponse r = js.hopper.route(req);

                    return r;
                } catch (RuntimeException e) {
                    error = e;
                    stringBuilder = new StringBuilder();
                }

                Log.e("GraphUtil", stringBuilder.append("Error: ").append(error.getLocalizedMessage()).toString());
                return null;
            }
            case 10: {
                Boolean downloaded = (Boolean) in;

                if (owner.mapFiles.ready) {
                    AppDatabase db = com.aerostatmaps.munich.db.DatabaseProvider.open(owner.context, false);
                    List types;

                    types = db.typeDao().getAll();
                    db.close();

                    return types;
                }
                return null;
            }
            case 11: {
                Boolean resp = (Boolean) in;

                owner.callback.onPreparationStarted();
                return false;
            }
            case 12: {
                Boolean resp = (Boolean) in;

                owner.callback.onPreparationDone();
                return false;
            }
            case 13: {
                Boolean resp = (Boolean) in;
                repository.MapFiles js = owner.mapFiles;
                String fileName;
                java.io.File outFile;

                fileName = naming.FileNames.forRegion(AppUtils.currentRegionName()) + ".sqlite";
                // The source is "map/" plus the region's sqlite name. The destination is always
                // the fixed database name in the "db_folder" folder, so the copy lands under one
                // name whatever the region.
                outFile = new java.io.File(repository.Prefs.getString("db_folder", null), naming.FileNames.databaseName());

                js.copyAsset(outFile, "map/" + fileName);
                return true;
            }
            default: {
                Boolean resp = (Boolean) in;

                owner.callback.onMapPrepared();
                return false;
            }
            case 4: {
                Boolean validationResult = (Boolean) in;

                owner.updateState(false);
                return Boolean.TRUE;
            }

            case 2: {
                HashSet favourites = (HashSet) in;
                ArrayList<com.aerostatmaps.munich.db.Place> pois;

                pois = new ArrayList<>();
                // Keeps the places whose uid is in the set, in the order of owner.places;
                // favourites that match no place are ignored.
                for (com.aerostatmaps.munich.db.Place poi : owner.places) {
                    if (favourites.contains(poi.uid)) {
                        pois.add(poi);
                    }
                }

                return pois;
            }
            case 3: {
                Long tick = (Long) in;
                Long progress = 100L;
                Cursor cursor;

                // Once downloadDone is set, this branch returns null; until then it reports a
                // percentage that defaults to 100.
                if (!owner.downloadDone) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    long downloadId = AppUtils.downloadId();
                    // A download id of 0 skips the query and reports 100.
                    if (downloadId != 0L) {
                        query.setFilterById(downloadId);
                        DownloadManager manager = (DownloadManager) owner.context.getSystemService(Context.DOWNLOAD_SERVICE);
                        cursor = manager.query(query);

                        if (cursor != null && cursor.moveToFirst()) {
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                progress = (long) 100;
                            } else {
                                progress = (long) cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                if (total != 0) {
                                    // Long arithmetic keeps bytes*100 from overflowing; for
                                    // example 2,500,000 of 10,000,000 bytes gives 25. A total of 0
                                    // counts as done.
                                    progress = (progress * 100 / total);
                                } else {
                                    progress = 100L;
                                }
                            }
                        }
                        else {
                            // No cursor from the download manager, or no row for the id, also
                            // counts as 100.
                            progress = (long) 100;
                        }
                        if (cursor != null) {
                            // Closed after reading on every path that got a cursor.
                            cursor.close();
                        }
                    }
                    return progress.intValue();
                }
                return null;
            }
            case 0: {
                String query = (String) in;
                return owner.searchPlaces(query);
            }
        }
    }
}

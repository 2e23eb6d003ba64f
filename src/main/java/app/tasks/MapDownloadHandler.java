/*
 * Holds the consumer and mapper branches that the map view model's reactive chains use, keyed by
 * kind. Mapping branches open the app database only when the map files are ready and close it
 * before returning. Others copy bundled assets from the "map/" asset folder into app storage, or
 * fire a callback. Consumer branches write results into the owner's fields and notify its
 * callback, so later steps read the places and points stored here.
 */
package app.tasks;

import android.util.Pair;

import com.aerostatmaps.munich.db.AppDatabase;
import com.aerostatmaps.munich.myobjects.RegionItem;
import com.graphhopper.GHResponse;

import java.util.Collections;
import java.util.List;

// Loading, copying and result callbacks of the map view model, chosen by kind
public final class MapDownloadHandler implements reactive.ValueConsumer, reactive.ValueMapper {

    public final MapViewModel owner;
    public final int kind;

    public MapDownloadHandler(MapViewModel owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void accept(Object in){
        MapViewModel owner = this.owner;
        switch (kind) {
            case 0: {
                List<com.aerostatmaps.munich.db.Place> sourceItems = (List<com.aerostatmaps.munich.db.Place>) in;

                // An empty result keeps the previous shownPlaces list, but onPlacesLoaded fires in
                // both cases.
                if (sourceItems.size() != 0) {
                    owner.shownPlaces = sourceItems;
                }

                owner.callback.onPlacesLoaded();
                return;
            }

            case 1: {
                Integer progress = (Integer) in;

                owner.callback.onDownloadProgress(progress);
                return;
            }

            case 3: {
                Pair typePoints = (Pair) in;
                Integer tid;

                // The pair's first value is the type id and its second the point list; for example
                // (51, points) lands in pointsForTid51.
                tid = (Integer) typePoints.first;

                // Store the points under the field for their type id
                switch (tid) {
                    // Type ids other than 8, 18, 19, 20, 51, 103 and 105 are dropped without
                    // changing any field.
                    default: {
                        return;
                    }
                    case 8: {
                        owner.pointsForTid8 = (List) typePoints.second;
                        return;
                    }
                    case 51: {
                        owner.pointsForTid51 = (List) typePoints.second;
                        return;
                    }
                    case 103: {
                        owner.pointsForTid103 = (List) typePoints.second;
                        return;
                    }
                    case 105: {
                        owner.pointsForTid105 = (List) typePoints.second;
                        return;
                    }
                    case 18: {
                        owner.pointsForTid18 = (List) typePoints.second;
                        return;
                    }
                    case 19: {
                        owner.pointsForTid19 = (List) typePoints.second;
                        return;
                    }
                    case 20: {
                        owner.pointsForTid20 = (List) typePoints.second;
                        return;
                    }
                }
            }

            case 4: {
                RegionItem bbox = (RegionItem) in;

                owner.callback.onRegionFound(bbox);
                return;
            }

            case 6: {
                GHResponse response = (GHResponse) in;

                owner.callback.onRouteFound(response);
                return;
            }

            default: {
                Boolean resp = (Boolean) in;

                // The incoming Boolean is ignored; only the map files' own hasMap answer decides
                // whether onMapMissing is raised.
                if (owner.mapFiles.hasMap() == false) {
                    owner.callback.onMapMissing();
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object in) {
        switch (kind) {
            case 2: {
                Integer tid = (Integer) in;
                Pair response;

                // The name stays empty when the map files are not ready or no type record exists
                // for the id; otherwise the first record's value is used. The tid travels with the
                // name in the pair either way.
                String name = "";
                if (owner.mapFiles.ready) {
                    AppDatabase db = com.aerostatmaps.munich.db.DatabaseProvider.open(owner.context, false);
                    List<com.aerostatmaps.munich.db.TypeRecord> tags = db.typeDao().findByTid(tid);
                    db.close();
                    if (tags.size() > 0) {
                        response = new Pair<>(tid, tags.get(0).value);
                    } else {
                        response = new Pair<>(tid, name);
                    }
                } else {
                    response = new Pair<>(tid, name);

                }
                return source.Observables.of(response);
            }

            case 5: {
                Boolean resp = (Boolean) in;
                List paths = null;

                // Returns null, not an empty list, when the map files are not ready.
                if (owner.mapFiles.ready) {
                    AppDatabase db = com.aerostatmaps.munich.db.DatabaseProvider.open(owner.context, false);
                    paths = db.pathDao().getAll();
                    db.close();
                }
                return paths;
            }

            case 7: {
                List items = (List) in;
                // Sorts the incoming list in place with ResultComparator and hands back the same
                // instance.
                Collections.sort(items, new ResultComparator());

                return items;
            }

            case 8: {
                Boolean response = (Boolean) in;
                repository.MapFiles js = owner.mapFiles;
                String fileName;
                java.io.File outFile;

                fileName = naming.FileNames.assetName();
                // The destination is the app's internal files directory under the asset's own
                // name. The source inside the assets is "map/" plus that name.
                outFile = new java.io.File(js.context.getFilesDir(), fileName);

                js.copyAsset(outFile, "map/" + fileName);
                return true;
            }
            case 10: {
                Boolean resp = (Boolean) in;
                repository.MapFiles js = owner.mapFiles;
                String fileName;
                java.io.File outFile;
                String fullPath;

                fileName = naming.FileNames.extraAssetName();
                outFile = new java.io.File(js.context.getFilesDir(), fileName);

                fullPath = "map/" + fileName;
                js.copyAsset(outFile, fullPath);
                return true;
            }

            case 11: {
                Boolean resp = (Boolean) in;

                owner.callback.onAssetsPrepared();
                // Emits false after notifying, unlike the copy branches, which emit true.
                return false;
            }

            default: {
                Boolean response = (Boolean) in;
                repository.MapFiles js = owner.mapFiles;
                String fileName;
                java.io.File outFile;

                fileName = naming.FileNames.externalAssetName();
                // The default branch copies into the app-specific external files directory instead
                // of the internal one.
                outFile = new java.io.File(js.context.getExternalFilesDir((String) null), fileName);

                js.copyAsset(outFile, "map/" + fileName);
                return true;
            }
        }
    }
}

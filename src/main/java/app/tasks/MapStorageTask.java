/*
 * Holds mapper branches that each use the query string fixed at construction. They filter place
 * lists by the query, run an address search and merge its hits into the incoming places, load a
 * map by the query, or delete the region database file named from it. The kind selects the branch,
 * and the incoming value is cast to the type that branch expects.
 */
package app.tasks;

import com.aerostatmaps.munich.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Search and map file operations that depend on a query string, chosen by kind
public final class MapStorageTask implements reactive.ValueMapper {

    public final MapViewModel owner;
    public final String query;
    public final int kind;
    public MapStorageTask(MapViewModel owner, String query, int kind) {
        this.owner = owner;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public Object apply(Object in) {
        MapViewModel owner = this.owner;
        String query = this.query;
        switch (kind) {
            case 0: {
                List<com.aerostatmaps.munich.db.Place> items = (List<com.aerostatmaps.munich.db.Place>) in;

                // Kinds 0 and 2 behave the same way, both delegating to the view model's static
                // filter.
                return MapViewModel.filterByQuery(query, items);
            }
            case 1: {
                List<com.aerostatmaps.munich.db.Place> places = (List<com.aerostatmaps.munich.db.Place>) in;
                search.SearchHelper searchHelper = owner.searchHelper;
                ArrayList<String> words;
                String[] query_tokens;
                AppDatabase db;
                List<com.aerostatmaps.munich.db.AddressRecord> addressItems;
                ArrayList<com.aerostatmaps.munich.db.Place> addresses;

                // The query must tokenize to at least one word, since words.get(0) is read without
                // a check.
                words = search.SearchHelper.tokenize(query);

                // Prefix-match every word of the query
                query_tokens = new String[1];
                // Each word gets a trailing "*". All of them are built into a single string,
                // passed to the address search as a one-element array.
                query_tokens[0] = words.get(0) + "*";
                for (int i = 1; i < words.size(); i++) {
                    query_tokens[0] = " " + query_tokens[0] + words.get(i) + "*";
                }

                db = com.aerostatmaps.munich.db.DatabaseProvider.open(searchHelper.context, false);
                addressItems = db.addressDao().search(query_tokens);
                db.close();

                addresses = new ArrayList<>();
                for (com.aerostatmaps.munich.db.AddressRecord item : addressItems) {
                    com.aerostatmaps.munich.db.Place dbItem = new com.aerostatmaps.munich.db.Place();
                    dbItem.name = item.name;
                    dbItem.lat = item.lat;
                    dbItem.lng = item.lng;
                    // Address hits have no uid of their own here, so each gets a fresh random int.
                    // The list is appended to the incoming places, which must therefore be
                    // mutable.
                    dbItem.uid = (new Random()).nextInt();
                    addresses.add(dbItem);
                }
                places.addAll(addresses);
                return places;
            }
            case 2: {
                List<com.aerostatmaps.munich.db.Place> placeItems = (List<com.aerostatmaps.munich.db.Place>) in;

                return MapViewModel.filterByQuery(query, placeItems);
            }
            case 3: {
                Boolean loaded = (Boolean) in;
                repository.MapFiles js = owner.mapFiles;
                // Loading is handed to the map files object with the query as its argument; the
                // input Boolean is ignored and true is returned.
                js.loadMap(query);
                return true;
            }
            default: {
                Boolean resp = (Boolean) in;
                String fileName;
                java.io.File outFile;

                fileName = naming.FileNames.forRegion(query) + ".sqlite";
                // The folder comes from the "db_folder" preference, and the file name is the
                // region name for the query plus ".sqlite". The result of delete is ignored, so
                // true is returned even when no file existed.
                outFile = new java.io.File(repository.Prefs.getString("db_folder", null), fileName);

                outFile.delete();
                return true;
            }
        }
    }
}

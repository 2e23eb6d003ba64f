/*
 * Holds mapper branches around place search for a fixed query string, chosen by kind. One branch
 * filters a type's places and keeps the type id in the result pair, and one runs the view model's
 * search. Another queries the places table directly, and the default deletes a file named by the
 * query. For the direct query, the match expression depends on the app language: a prefix pattern
 * for the six listed languages, or an OR of quoted case variants for others.
 */
package app.tasks;

import android.util.Pair;

import com.aerostatmaps.munich.db.AppDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Place search and map file removal for a query string, chosen by kind
public final class SearchTask implements reactive.ValueMapper {

    public final MapViewModel owner;
    public final String query;
    public final int kind;

    public SearchTask(MapViewModel owner, String query, int kind) {
        this.owner = owner;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public Object apply(Object in) {
        switch (kind) {
            case 0: {
                Pair<Integer, List<com.aerostatmaps.munich.db.Place>> typePlaces = (Pair<Integer, List<com.aerostatmaps.munich.db.Place>>) in;

                // The type id passes through unchanged, so the caller still knows which type the
                // filtered list belongs to.
                return new Pair<>(typePlaces.first, MapViewModel.filterByQuery(query, typePlaces.second));
            }
            case 2: {
                Boolean resp = (Boolean) in;
                return owner.searchPlaces(query);
            }
            case 1: {
                String lang = (String) in;
                search.SearchHelper searchHelper = owner.searchHelper;
                ArrayList<String> words;
                String[] query_tokens;
                AppDatabase db;
                List<com.aerostatmaps.munich.db.PlaceRecord> records;
                ArrayList<com.aerostatmaps.munich.db.Place> places;
                // The language used to build the search comes from LocaleHelper, not from the
                // mapped input.
                String lang_ = locale.LocaleHelper.getLanguage();

                // The database stays open until the search has run and is closed right after,
                // before the records are converted.
                db = com.aerostatmaps.munich.db.DatabaseProvider.open(searchHelper.context, false);
                words = search.SearchHelper.tokenize(query);

                if (lang_.equals("en")
                        || lang_.equals("de")
                        || lang_.equals("es")
                        || lang_.equals("fr")
                        || lang_.equals("pt")
                        || lang_.equals("it")) {
                    // Uses the same prefix pattern as the address search: each word followed by
                    // "*", built into one string.
                    query_tokens = new String[]{words.get(0) + "*"};
                    for (int i = 1; i < words.size(); i++) {
                        query_tokens[0] = " " + query_tokens[0] + words.get(i) + "*";
                    }
                } else {
                    // Other languages: match several letter-case variants of the phrase
                    String var = "";
                    // A single word needs only three variants, because capitalising every word
                    // then gives the same text as capitalising the first.
                    String[] vars = new String[words.size() == 1? 3:4];
                    for (int a = 0; a < vars.length; a++) {
                        if (a == 0) {
                            var = words.get(0).toLowerCase();
                            for (int i = 1; i < words.size(); i++) {
                                var = var + " " + words.get(i).toLowerCase();
                            }
                        }
                        if (a == 1) {
                            // Every word must be non-empty, because substring(0, 1) fails on an
                            // empty string.
                            var = words.get(0).substring(0, 1).toUpperCase() + words.get(0).substring(1).toLowerCase();
                            for (int i = 1; i < words.size(); i++) {
                                var = var + " " + words.get(i).toLowerCase();
                            }
                        }
                        if (a == 2) {
                            var = words.get(0).toUpperCase();
                            for (int i = 1; i < words.size(); i++) {
                                var = var + " " + words.get(i).toUpperCase();
                            }
                        }
                        if (a == 3) {
                            var = words.get(0).substring(0, 1).toUpperCase() + words.get(0).substring(1).toLowerCase();
                            for (int i = 1; i < words.size(); i++) {
                                var = var + " " + words.get(i).substring(0, 1).toUpperCase() + words.get(i).substring(1).toLowerCase();
                            }
                        }
                        // Each variant is quoted as a phrase with a trailing "*". For "old town"
                        // the variants are "old town*", "Old town*", "OLD TOWN*" and "Old Town*".
                        vars[a] = "\"" + var + "*\"";
                    }
                    query_tokens = new String[]{""};
                    query_tokens[0] = vars[0];
                    for (int i = 1; i < vars.length; i++) {
                        // Joining the variants with " OR " gives one expression that matches any
                        // of the casings.
                        query_tokens[0] = query_tokens[0] + " OR " + vars[i];
                    }
                }

                records = db.placeDao().search(query_tokens);

                db.close();

                places = new ArrayList<>();
                for (com.aerostatmaps.munich.db.PlaceRecord item : records) {
                    com.aerostatmaps.munich.db.Place dbItem = new com.aerostatmaps.munich.db.Place();
                    dbItem.name = item.name;
                    dbItem.lat = item.lat;
                    dbItem.lng = item.lng;
                    // Unlike the address hits in MapStorageTask, places here keep the stored uid
                    // rather than a random one.
                    dbItem.uid = item.uid;
                    places.add(dbItem);
                }

                return places;
            }
            default: {
                Boolean response = (Boolean) in;
                boolean status = false;
                repository.MapFiles js = owner.mapFiles;
                java.io.File toDelete;

                // The target is resolved inside the app's internal files directory, with the query
                // as a relative name.
                toDelete = new File(js.context.getFilesDir(), query);
                try{
                    storage.FileRemover.remove(toDelete);
                    status = true;
                } catch (IOException e){
                }

                return status;
            }
        }
    }
}

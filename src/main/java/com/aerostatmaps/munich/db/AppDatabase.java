/*
 * Wraps an open SQLiteDatabase and hands out small DAO objects whose queries all pass through one
 * helper that runs raw SQL, maps each row with a function and returns a list. Rows are mapped by
 * column position, so each SELECT's column order must match its mapper. The DAOs share the outer
 * connection, and close ends it for all of them. Lists are fully built before their cursor closes.
 */
package com.aerostatmaps.munich.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aerostatmaps.munich.myobjects.RegionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// The region's map database: places, types, addresses, paths and regions
public final class AppDatabase {

    /**
     * Place rows are read by index in this order: uid 0, name 1, lat 2, lng 3, tid 4; findByTid
     * appends its WHERE clause to this text.
     */
    private static final String PLACE_COLUMNS = "SELECT uid, name, lat, lng, tid FROM places";

    private final SQLiteDatabase db;

    /**
     * Package-private, so only code in this package can wrap a database.
     */
    AppDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Each call makes a new DAO that holds no state of its own beyond the outer connection.
     */
    public TypeDao typeDao() {
        return new TypeDao();
    }

    public PathDao pathDao() {
        return new PathDao();
    }

    public PlaceDao placeDao() {
        return new PlaceDao();
    }

    public AddressDao addressDao() {
        return new AddressDao();
    }

    public RegionDao regionDao() {
        return new RegionDao();
    }

    public void close() {
        db.close();
    }

    /**
     * Closes the cursor through try-with-resources even if a mapper throws. An empty result gives
     * an empty list, never null, and args fill the ? placeholders in order or are null when there
     * are none.
     */
    private <T> ArrayList<T> query(String sql, String[] args, Function<Cursor, T> row) {
        ArrayList<T> items = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                items.add(row.apply(cursor));
            }
        }
        return items;
    }

    private static Place place(Cursor cursor) {
        Place place = new Place();
        place.uid = cursor.getInt(0);
        place.name = cursor.getString(1);
        place.lat = cursor.getDouble(2);
        place.lng = cursor.getDouble(3);
        place.tid = cursor.getInt(4);
        return place;
    }

    private static TypeRecord type(Cursor cursor) {
        TypeRecord type = new TypeRecord();
        type.tid = cursor.getInt(0);
        type.value = cursor.getString(1);
        return type;
    }

    public final class TypeDao {
        public List<TypeRecord> getAll() {
            return query("SELECT tid, value FROM types ORDER BY tid", null, AppDatabase::type);
        }

        public List<TypeRecord> findByTid(int tid) {
            // Returns an empty list when no type has this id; the id is bound as text, as rawQuery
            // takes string arguments.
            return query("SELECT tid, value FROM types WHERE tid = ?", new String[]{String.valueOf(tid)}, AppDatabase::type);
        }
    }

    public final class PathDao {
        public ArrayList<PathRecord> getAll() {
            // points is kept as the stored text and not parsed.
            return query("SELECT name, points FROM paths", null, cursor -> {
                PathRecord path = new PathRecord();
                path.name = cursor.getString(0);
                path.points = cursor.getString(1);
                return path;
            });
        }
    }

    public final class PlaceDao {
        public List<Place> getAll() {
            return query(PLACE_COLUMNS, null, AppDatabase::place);
        }

        public List<Place> findByTid(int tid) {
            return query(PLACE_COLUMNS + " WHERE tid = ?", new String[]{String.valueOf(tid)}, AppDatabase::place);
        }

        // The first token is a full-text query on the place names
        public List<PlaceRecord> search(String[] tokens) {
            // Matches come from the full-text table and are joined back to places by docid to get
            // their coordinates.
            return query("SELECT p.uid, p.name, p.lat, p.lng FROM places_fts f JOIN places p ON p.uid = f.docid"
                    + " WHERE f.name MATCH ?", tokens, cursor -> {
                PlaceRecord place = new PlaceRecord();
                place.uid = cursor.getInt(0);
                place.name = cursor.getString(1);
                place.lat = cursor.getDouble(2);
                place.lng = cursor.getDouble(3);
                return place;
            });
        }
    }

    public final class AddressDao {
        // The first token is a full-text query on the addresses
        public List<AddressRecord> search(String[] tokens) {
            // MATCH on the name column works only if addresses is a full-text table.
            return query("SELECT name, lat, lng FROM addresses WHERE name MATCH ?", tokens, cursor -> {
                AddressRecord address = new AddressRecord();
                address.name = cursor.getString(0);
                address.lat = cursor.getDouble(1);
                address.lng = cursor.getDouble(2);
                return address;
            });
        }
    }

    public final class RegionDao {
        public List<RegionItem> getAll() {
            // The box columns go into c1 to c4 in the order west, south, east, north, which
            // loadAll and RegionItemComparator rely on.
            return query("SELECT name, url, west, south, east, north FROM regions", null, cursor -> {
                RegionItem region = new RegionItem();
                region.name = cursor.getString(0);
                region.url = cursor.getString(1);
                region.c1 = cursor.getDouble(2);
                region.c2 = cursor.getDouble(3);
                region.c3 = cursor.getDouble(4);
                region.c4 = cursor.getDouble(5);
                return region;
            });
        }
    }
}

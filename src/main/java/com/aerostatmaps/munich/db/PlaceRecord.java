/*
 * Holds one full-text hit: id, name and coordinates, without a type id.
 */
package com.aerostatmaps.munich.db;

// A place found by the full-text search
public final class PlaceRecord {
    public int uid;
    public String name;
    public double lat;
    public double lng;
}

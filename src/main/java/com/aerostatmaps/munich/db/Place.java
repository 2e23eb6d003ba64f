/*
 * Plain data for one place row: its id, name, coordinates and type id.
 */
package com.aerostatmaps.munich.db;

// A place on the map, or an address found by a search
public final class Place {
    public int uid;
    public String name;
    public double lat;
    public double lng;
    public int tid;
}

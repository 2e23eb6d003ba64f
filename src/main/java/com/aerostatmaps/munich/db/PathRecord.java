/*
 * Holds one path row with its points left as unparsed text.
 */
package com.aerostatmaps.munich.db;

// A path drawn on the map; points are "lat,lng" pairs joined by ";"
public final class PathRecord {
    public String name;
    public String points;
}

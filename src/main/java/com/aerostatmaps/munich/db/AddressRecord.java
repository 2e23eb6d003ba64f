/*
 * Holds one address row: its name and coordinates, read by column position.
 */
package com.aerostatmaps.munich.db;

// An address found by the full-text search
public final class AddressRecord {
    public String name;
    public double lat;
    public double lng;
}

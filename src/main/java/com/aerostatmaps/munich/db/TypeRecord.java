/*
 * Pairs a type id with its value text from the types table.
 */
package com.aerostatmaps.munich.db;

// A type of place, by its type id
public final class TypeRecord {
    public int tid;
    public String value;
}

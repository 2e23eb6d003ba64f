/*
 * Plain data for one region: its name, the url that downloadRegion enqueues, and its bounding box.
 */
package com.aerostatmaps.munich.myobjects;

// A region whose map can be downloaded; an empty one stands for no region
public final class RegionItem {
    public String name;
    public String url;
    // The box: west, south, east, north
    public double c1;
    public double c2;
    public double c3;
    public double c4;
}

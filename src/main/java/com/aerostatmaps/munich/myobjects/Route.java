/*
 * Immutable latitude and longitude of one route end, set only in the constructor.
 */
package com.aerostatmaps.munich.myobjects;

// One end of a route
public final class Route {
    public final double lat;
    public final double lng;

    public Route(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}

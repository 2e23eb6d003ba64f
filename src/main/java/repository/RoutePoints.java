/*
 * Mutable holder of the two route ends, set by MapViewModel.route before routing.
 */
package repository;

import com.aerostatmaps.munich.myobjects.Route;

// The ends of the route to find
public final class RoutePoints {
    public Route start;
    public Route end;
}

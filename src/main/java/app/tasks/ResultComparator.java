/*
 * Compares place names with compareToIgnoreCase, so "park" and "Park" compare as equal.
 */
package app.tasks;

import com.aerostatmaps.munich.db.Place;

import java.util.Comparator;

// Orders search results by name, ignoring case
public final class ResultComparator implements Comparator<Place> {
    @Override
    public int compare(Place a, Place b) {
        return a.name.compareToIgnoreCase(b.name);
    }
}

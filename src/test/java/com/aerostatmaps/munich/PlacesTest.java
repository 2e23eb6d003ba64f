/*
 * Robolectric tests that start MainActivity on the sample data and check how the model shows a
 * category, the favourites and the points of each type. Results are read from the latest toast,
 * the status line and the model's shownPlaces list.
 */
package com.aerostatmaps.munich;

import static org.junit.Assert.assertEquals;

import com.aerostatmaps.munich.db.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private final MainActivity activity = StartTest.start();

    /**
     * Reduces places to their names, keeping list order, so that assertions can compare plain
     * strings.
     */
    static List<String> names(List<Place> places) {
        List<String> names = new ArrayList<>();
        for (Place place : places) {
            names.add(place.name);
        }
        return names;
    }

    @Test
    public void categoryShowsItsNameAndPlaces() {
        // Category 8 announces its name in a toast, lists its two places and writes their count to
        // the status line.
        activity.model.showCategory(8);

        assertEquals("Sights", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Old Town Hall", "City Museum"), names(activity.model.shownPlaces));
        assertEquals("Showing 2 places", activity.status.getText().toString());
    }

    @Test
    public void emptyCategoryKeepsThePlacesShownAndReports() {
        // Shows category 18 first so that a known one-place list is on screen, then clears the
        // status line so that the next write can be seen.
        activity.model.showCategory(18);
        activity.status.setText("");

        // Category 7 is empty. It still toasts its name, but the earlier list stays and the status
        // line is rewritten with that list's count, which is 1.
        activity.model.showCategory(7);

        assertEquals("Fountains", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Saint Peter Church"), names(activity.model.shownPlaces));
        assertEquals("Showing 1 places", activity.status.getText().toString());
    }

    @Test
    public void favouritesShowInPlacesOrder() {
        // Set.of has no defined iteration order, so the expected order here comes from the places
        // list and not from the ids 5 and 1.
        activity.model.showFavourites(Set.of(5, 1));

        assertEquals(List.of("Old Town Hall", "Town Cellar"), names(activity.model.shownPlaces));
    }

    /**
     * No call is made first, so these lists must already be filled by the time start returns.
     */
    @Test
    public void startLoadsThePointsPerType() {
        assertEquals(List.of("Old Town Hall", "City Museum"), names(activity.model.pointsForTid8));
        assertEquals(List.of("River Park"), names(activity.model.pointsForTid19));
        assertEquals(List.of("Tower View"), names(activity.model.pointsForTid105));
    }
}

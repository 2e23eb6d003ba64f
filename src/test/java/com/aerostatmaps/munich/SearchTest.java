/*
 * Robolectric tests for search on the sample data. Full searches are submitted through the search
 * field's IME action, while typing alone only filters places already loaded. Results are read from
 * the search fragment's adapter.
 */
package com.aerostatmaps.munich;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;

import com.aerostatmaps.munich.db.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapters.SearchAdapter;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final MainActivity activity = StartTest.start();

    /**
     * Mimics the keyboard's search key: setting the text, then sending IME_ACTION_SEARCH, then
     * reading the results.
     */
    private List<String> submit(String query) {
        activity.searchField.setText(query);
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shown();
    }

    /**
     * Reads the adapter directly, giving names in display order.
     */
    private List<String> shown() {
        SearchAdapter adapter = activity.getSearchFragment().adapter;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Place) adapter.getItem(i)).name);
        }
        return names;
    }

    @Test
    public void searchShowsPlacesAndAddressesSortedByName() {
        // In the default locale word order does not matter. A prefix like "tow" matches places and
        // addresses alike, sorted by name.
        assertEquals(List.of("Old Town Hall", "Old Town Lane 3"), submit("old town"));
        assertEquals(List.of("Old Town Hall", "Old Town Lane 3"), submit("town old"));
        assertEquals(List.of("Old Town Hall", "Old Town Lane 3", "Tower View", "Town Cellar", "Town Square 5"), submit("tow"));
    }

    @Test
    public void otherLanguagesMatchTheWordsInOrder() {
        // With Dutch as the default locale, "old town" still finds both. "town old" finds only the
        // lane.
        Locale.setDefault(new Locale("nl"));

        assertEquals(List.of("Old Town Hall", "Old Town Lane 3"), submit("old town"));
        assertEquals(List.of("Old Town Lane 3"), submit("town old"));
    }

    @Test
    public void emptyQueryIsLoggedAndKeepsTheList() {
        submit("old town");

        // An empty query goes straight to the model. The shown list stays as it was, and exactly
        // one MainModel log entry is written.
        activity.model.search("");

        assertEquals(List.of("Old Town Hall", "Old Town Lane 3"), shown());
        assertEquals(1, ShadowLog.getLogsForTag("MainModel").size());
    }

    @Test
    public void typingFiltersTheLoadedPlaces() {
        // Setting the text without the search action filters only the loaded places and ignores
        // case. Addresses such as Old Town Lane 3 stay out.
        activity.searchField.setText("TOWN");

        assertEquals(List.of("Old Town Hall", "Town Cellar"), shown());
    }
}

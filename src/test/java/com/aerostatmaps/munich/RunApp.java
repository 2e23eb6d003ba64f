/*
 * Runs the app as a JUnit test to see its output. Log lines and the screen's status line, search
 * field and result names are printed instead of asserted.
 */
package com.aerostatmaps.munich;

import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aerostatmaps.munich.db.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Starts the app in Robolectric on the sample data and prints its log and screen; -Dquery=... types and submits a search
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        // Sends Robolectric's log to standard output, so the app's own log lines appear between
        // the printed screen values.
        ShadowLog.stream = System.out;
        // setup() carries the activity through create, start and resume, so the map is prepared
        // before any search.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String query = System.getProperty("query");
        // Without the query system property, only the screen as it is after start is printed.
        if (query != null) {
            activity.searchField.setText(query);
            activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        System.out.println("Search field: " + activity.searchField.getText());
        System.out.println("Status: " + activity.status.getText());
        // The search fragment's root view must be a ListView. Its items are cast to Place.
        ListAdapter list = ((ListView) activity.getSearchFragment().getView()).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + ((Place) list.getItem(i)).name);
        }
    }
}

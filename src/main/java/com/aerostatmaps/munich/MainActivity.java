/*
 * Builds the map screen in code and acts as both Host and Callback of a MapViewModel, turning each
 * callback into a status-line text that is also logged. Every edit to the field filters the loaded
 * places, while the keyboard's search action runs the database search; both reach the list through
 * the SearchFragment added here. A missing map starts preparation, and an opened map triggers
 * loadAll.
 */
package com.aerostatmaps.munich;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerostatmaps.munich.myobjects.RegionItem;
import com.graphhopper.GHResponse;
import com.graphhopper.PathWrapper;

import java.util.List;
import java.util.Locale;

import app.tasks.MapViewModel;
import fragments.SearchFragment;
import naming.FileNames;
import repository.Prefs;

// The map screen: a search field, a status line and the search list
public class MainActivity extends Activity implements MapViewModel.Host, MapViewModel.Callback {

    public MapViewModel model;
    public EditText searchField;
    public TextView status;
    private SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs must be set up first, and db_folder stored before the model is created, because
        // MapFiles and DatabaseProvider build the database path from it.
        Prefs.init(this);
        Prefs.putString("db_folder", getDatabasePath(FileNames.databaseName()).getParent());

        searchField = new EditText(this);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returning true for every editor action means the keyboard's default handling never runs.
        searchField.setOnEditorActionListener((view, actionId, event) -> {
            model.search(view.getText().toString());
            return true;
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs after every change, deletions included, so the list follows the text as it
                // is typed.
                model.filter(text.toString());
            }
        });
        status = new TextView(this);
        FrameLayout list = new FrameLayout(this);
        list.setId(View.generateViewId());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(searchField);
        layout.addView(status);
        // A height of 0 with weight 1 gives the list all the space left below the field and the
        // status line.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        searchFragment = new SearchFragment();
        // commitNow adds the fragment at once, so getSearchFragment returns it before the model
        // starts.
        getFragmentManager().beginTransaction().add(list.getId(), searchFragment).commitNow();

        model = new MapViewModel(this, this, this);
        model.start();
    }

    @Override
    public SearchFragment getSearchFragment() {
        return searchFragment;
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Shows what happened on the status line, and logs it
    private void report(String text) {
        status.setText(text);
        Log.i("MainActivity", text);
    }

    @Override
    public void onMapMissing() {
        report("Map missing");
        // Preparation starts straight away; prepareMap ends in openMap.
        model.prepareMap();
    }

    @Override
    public void onPreparationStarted() {
        report("Preparing the map");
    }

    @Override
    public void onAssetsPrepared() {
        report("Map files copied");
    }

    @Override
    public void onPreparationDone() {
        report("Map database copied");
    }

    @Override
    public void onMapPrepared() {
        report("Map opened");
        model.loadAll();
        report(String.format(Locale.US, "Map ready: %d places, %d paths, %d types",
                model.places.size(), model.paths.size(), model.types.size()));
    }

    @Override
    public void onPlacesLoaded() {
        report(String.format(Locale.US, "Showing %d places", model.shownPlaces.size()));
    }

    @Override
    public void onPathsLoaded(List paths) {
        report(String.format(Locale.US, "%d paths loaded", paths.size()));
    }

    @Override
    public void onRegionFound(RegionItem region) {
        // An empty RegionItem has a null name and is reported as no region.
        report(region.name == null ? "No other region here" : "Region: " + region.name);
    }

    @Override
    public void onRouteFound(GHResponse response) {
        // An error response has no usable best path, so it is reported and the method returns.
        if (response.hasErrors()) {
            report("No route found");
            return;
        }
        PathWrapper best = response.getBest();
        // getTime is in milliseconds, so dividing by 60000 gives whole minutes rounded down, for
        // example 754000 ms becomes 12 min; the distance is in metres and printed without
        // decimals.
        report(String.format(Locale.US, "Route: %.0f m, %d min", best.getDistance(), best.getTime() / 60000));
    }

    @Override
    public void onDownloadProgress(Integer progress) {
        // Progress can arrive from the download poll's background thread, so the status update is
        // posted to the UI thread.
        runOnUiThread(() -> report("Download: " + progress + "%"));
    }

    @Override
    public void onRemovalCompleted() {
        report("Map removed");
    }
}

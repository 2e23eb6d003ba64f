/*
 * Shows results in a ListView built in code and backed by one adapter created with the fragment,
 * so the adapter and its data outlive each rebuilt view.
 */
package fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import adapters.SearchAdapter;

// The list of search results
public class SearchFragment extends Fragment {

    public List results;
    public List filteredResults;
    public final SearchAdapter adapter = new SearchAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        return list;
    }
}

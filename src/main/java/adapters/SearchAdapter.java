/*
 * Backs the search list with places, reading from filteredItems whenever it is non-null and from
 * items otherwise, so setting filteredItems back to null restores the full list. A row's id is
 * simply its position in whichever list is shown.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerostatmaps.munich.db.Place;

import java.util.ArrayList;
import java.util.List;

// Rows of the search list: the filtered items when set, else all items
public final class SearchAdapter extends BaseAdapter {

    public List items = new ArrayList<>();
    public List filteredItems;

    private List shown() {
        return filteredItems != null ? filteredItems : items;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Place getItem(int position) {
        return (Place) shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new TextView is built only when the list passes
        // none.
        TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(getItem(position).name);
        return row;
    }
}

/*
 * Holds a Context and provides a static splitter that breaks a query into words.
 */
package search;

import android.content.Context;

import java.util.ArrayList;

// Splits search queries into words
public final class SearchHelper {

    public final Context context;

    public SearchHelper(Context context) {
        this.context = context;
    }

    public static ArrayList<String> tokenize(String query) {
        ArrayList<String> words = new ArrayList<>();
        // Trimming first avoids a leading empty word, and the isEmpty check drops the one empty
        // word a blank query gives, so "  a  b " becomes [a, b] and "   " becomes [].
        for (String word : query.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}

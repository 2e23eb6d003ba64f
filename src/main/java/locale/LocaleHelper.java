/*
 * Returns the default locale's language code, such as "en", read afresh on each call.
 */
package locale;

import java.util.Locale;

// The language the app searches in
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}

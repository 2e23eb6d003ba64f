/*
 * Static helpers for the bundled region's name, for checking that a file lies inside a folder, and
 * for reading the download id stored in Prefs.
 */
package util;

import java.io.File;
import java.io.IOException;

import repository.Prefs;

public final class AppUtils {
    private AppUtils() {
    }

    // The region whose map comes with the app
    public static String currentRegionName() {
        return "munich";
    }

    /**
     * Compares canonical paths, so "..", "." and links are resolved first. The added separator
     * stops base /a/munich from matching /a/munich2. The comparison is a plain string test, so
     * base must already be canonical.
     */
    public static boolean isInside(File file, String base) throws IOException {
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    // The tracked map download, 0 when none
    public static long downloadId() {
        return Prefs.getLong(Prefs.DOWNLOAD_ID, 0L);
    }
}

/*
 * Holds only the Extractor interface, which reads a version string from a Context.
 */
package platform;

import android.content.Context;

// Version information read from the platform
public final class LibraryVersion {
    private LibraryVersion() {
    }

    public interface Extractor {
        String extract(Context context);
    }
}

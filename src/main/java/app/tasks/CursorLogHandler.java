/*
 * Holds one int kind, set once, and each interface method switches on it to pick a branch. accept
 * either logs a Throwable under the "MainModel" tag or drops a Boolean. apply reads a Cursor,
 * extract derives a string from a Context, and process returns a registrar's component list. The
 * kind values are shared across all methods, so a kind meant for one method falls into the default
 * branch of the others; kind 7, for example, reaches the default branch of apply.
 */
package app.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

// Error logging, cursor reads and app info lookups, chosen by kind
public final class CursorLogHandler implements reactive.ValueConsumer, persistence.EventStore.Operation, TextInputLayout.e_2, platform.LibraryVersion.Extractor, components.RegistrarProcessor {

    /**
     * Fixed at construction. Each method switches on it on its own, so a value a method does not
     * list takes that method's default branch.
     */
    public final int kind;
    public CursorLogHandler (int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object in) {
        switch (kind) {
            case 0: {
                Throwable throwable = (Throwable) in;
                StringBuilder stringBuilder = new StringBuilder();

                Log.e("MainModel", stringBuilder.append("Load all attractions: ").append(throwable.getLocalizedMessage()).toString());
                return;
            }

            // Kind 1, and any kind accept does not list, takes a Boolean result and drops it; only
            // kinds 0, 2 and 3 log anything.
            case 1: {
                Boolean resp = (Boolean) in;
                return;
            }

            case 2: {
                Throwable throwable = (Throwable) in;
                StringBuilder stringBuilder = new StringBuilder();

                Log.e("MainModel", stringBuilder.append("Load attractions cat: ").append(throwable.getLocalizedMessage()).toString());
                return;
            }
            case 3: {
                Throwable throwable = (Throwable) in;

                Log.e("MainModel", String.valueOf(throwable.getLocalizedMessage()));
                return;
            }

            default: {
                Boolean resp = (Boolean) in;
                return;
            }
        }
    }

    @Override
    public Object apply(Object in) {
        switch (kind) {
            // Reads column 0 of the next row as a long. An empty cursor yields null rather than 0,
            // and the cursor is not closed here.
            case 5: {
                Cursor cursor = (Cursor) in;
                Long id = null;

                if (cursor.moveToNext()) {
                    id = cursor.getLong(0);
                }
                return id;
            }

            case 6: {
                Cursor cursor = (Cursor) in;
                boolean hasRows = false;

                // A count above zero gives true. A count of 0 gives false, and the cursor position
                // is not moved in either case.
                if (cursor.getCount() > 0) {
                    hasRows = true;
                }
                return hasRows;
            }

            default: {
                Cursor cursor = (Cursor) in;
                // True exactly when another row can be read, so on a fresh cursor this tells
                // whether the query returned any row at all.
                return cursor.moveToNext();
            }
        }
    }

    @Override
    public String extract(android.content.Context context) {
        switch (kind) {
            case 9: {
                // Stays the empty string when getApplicationInfo returns null; otherwise holds the
                // target SDK level as decimal text, so 33 becomes "33".
                String sdkVersion = "";
                Object info = context.getApplicationInfo();

                if (info != null) {
                    sdkVersion = String.valueOf(((ApplicationInfo) info).targetSdkVersion);
                }
                return sdkVersion;
            }

            default: {
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                String installerPackageName = pm.getInstallerPackageName(packageName);
                String result = "";

                // An app with no recorded installer yields the empty string instead of passing
                // null on.
                if (installerPackageName != null) {
                    result = FirebaseCommonRegistrar.a(installerPackageName);
                }
                return result;
            }
        }
    }

    @Override
    public List process(ComponentRegistrar componentregistrar)
    {
        return componentregistrar.getComponents();
    }
}

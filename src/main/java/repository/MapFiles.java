/*
 * Checks for, copies and loads a region's map files. The database's presence is tested in the
 * folder saved in Prefs, bundled assets are copied into app storage, and loadMap passes the
 * region's osm file and graph folder to the shared GraphUtil.
 */
package repository;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import naming.FileNames;

// The region's map files on the device
public final class MapFiles {

    public final Context context;
    public final GraphUtil graphUtil;
    public boolean ready;

    public MapFiles(Context context, GraphUtil graphUtil) {
        this.context = context;
        this.graphUtil = graphUtil;
    }

    public boolean hasMap() {
        return new File(Prefs.getString("db_folder", null), FileNames.databaseName()).exists();
    }

    public void copyAsset(File outFile, String assetPath) {
        // Parent folders are made first because Files.copy does not create them; an existing file
        // is replaced, and an IOException is rethrown unchecked so it can leave a chain step.
        outFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath)) {
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void loadMap(String region) {
        File folder = new File(context.getFilesDir(), region);
        // Example: region Alps loads files/Alps/alps.osm and keeps its graph in files/Alps/graph.
        graphUtil.load(new File(folder, FileNames.forRegion(region) + ".osm"), new File(folder, "graph"));
    }
}

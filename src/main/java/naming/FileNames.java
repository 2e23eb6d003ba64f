/*
 * Builds every map file name from the current region name, lowercased with Locale.ROOT so names do
 * not change with the device language. Example: for region Alps the database is alps.sqlite and
 * the routing file is Alps/alps.osm; the folder keeps the region's case, but the file name does
 * not.
 */
package naming;

import java.util.Locale;

import util.AppUtils;

// Names of the map files of a region
public final class FileNames {
    private FileNames() {
    }

    public static String forRegion(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    public static String databaseName() {
        return forRegion(AppUtils.currentRegionName()) + ".sqlite";
    }

    // Routing data, in the region's folder
    public static String assetName() {
        return AppUtils.currentRegionName() + "/" + forRegion(AppUtils.currentRegionName()) + ".osm";
    }

    // Map style for the renderer, in the region's folder
    public static String extraAssetName() {
        return AppUtils.currentRegionName() + "/" + forRegion(AppUtils.currentRegionName()) + ".json";
    }

    // Map tiles for the renderer, in external storage
    public static String externalAssetName() {
        return forRegion(AppUtils.currentRegionName()) + ".mbtiles";
    }
}

/*
 * Holds the single GraphHopper instance of the open region, closing the previous one before
 * building the next so its storage is released.
 */
package repository;

import com.graphhopper.GraphHopper;
import com.graphhopper.reader.osm.GraphHopperOSM;
import com.graphhopper.routing.util.EncodingManager;

import java.io.File;

// The routing graph of the open region
public final class GraphUtil {

    public GraphHopper hopper;

    // Imports the OSM file into the graph folder the first time, and loads the stored graph after
    public void load(File osmFile, File graphFolder) {
        if (hopper != null) {
            hopper.close();
        }
        // Encodes car and foot, turns contraction hierarchies off so no preparation step is
        // needed, and sets the minimum network sizes to 0 so even tiny disconnected road pieces
        // are kept.
        hopper = new GraphHopperOSM()
                .setDataReaderFile(osmFile.getPath())
                .setGraphHopperLocation(graphFolder.getPath())
                .setEncodingManager(EncodingManager.create("car,foot"))
                .setCHEnabled(false)
                .setMinNetworkSize(0, 0)
                .importOrLoad();
    }
}

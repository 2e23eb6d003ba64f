/*
 * Keeps only the EventStore it is built with, in a public final field.
 */
package upload;

import persistence.EventStore;

// Sends stored events; what cannot be sent is recorded in the health store
public final class Uploader {
    public final EventStore healthStore;

    public Uploader(EventStore healthStore) {
        this.healthStore = healthStore;
    }
}

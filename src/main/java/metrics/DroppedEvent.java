/*
 * Only a holder for Reason, the cause stored with each dropped event.
 */
package metrics;

// An event that was dropped instead of sent
public final class DroppedEvent {
    private DroppedEvent() {
    }

    public enum Reason {
        INVALID_PAYLOD
    }
}

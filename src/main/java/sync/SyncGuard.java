/*
 * Callers pass a CriticalSection to runCriticalSection and get back whatever its execute returns.
 */
package sync;

// Runs work that must not be interrupted halfway
public interface SyncGuard {

    interface CriticalSection {
        Object execute();
    }

    Object runCriticalSection(CriticalSection section);
}

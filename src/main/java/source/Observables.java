/*
 * Wraps one value in an Observable that emits it once and then completes.
 */
package source;

import io.reactivex.rxjava3.core.Observable;

// Starts a chain
public final class Observables {
    private Observables() {
    }

    public static <T> Observable<T> of(T value) {
        return Observable.just(value);
    }
}

/*
 * Narrows RxJava's Consumer to Object and drops its checked exception, so lambdas need not declare
 * throws.
 */
package reactive;

import io.reactivex.rxjava3.functions.Consumer;

// The end of a chain, or its error handler
public interface ValueConsumer extends Consumer<Object> {
    @Override
    void accept(Object in);
}

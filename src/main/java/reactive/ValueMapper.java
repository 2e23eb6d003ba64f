/*
 * Narrows RxJava's Function to Object and drops its checked exception, so steps need not declare
 * throws.
 */
package reactive;

import io.reactivex.rxjava3.functions.Function;

// A step that maps one value of a chain to the next
public interface ValueMapper extends Function<Object, Object> {
    @Override
    Object apply(Object in);
}

// Stand-in for the hidden framework interface com.android.internal.util.Predicate. Fresco 1.8.1 uses it, and the
// android-all 15 jar that the build compiles and runs against no longer has it.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}

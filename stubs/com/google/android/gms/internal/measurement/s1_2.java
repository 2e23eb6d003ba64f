// Stand-in for the analytics stand-in's measurement settings: runs the setting changes it is given.
package com.google.android.gms.internal.measurement;

public final class s1_2 {

    // Whether analytics may collect data; null until the app sets it
    public Boolean collectionEnabled;

    public void b(c1 change) {
        change.run();
    }
}

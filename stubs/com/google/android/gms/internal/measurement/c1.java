// Stand-in for the analytics stand-in's change of the data collection setting.
package com.google.android.gms.internal.measurement;

public final class c1 implements Runnable {

    private final s1_2 target;
    private final Boolean enabled;

    public c1(s1_2 target, Boolean enabled, int unused) {
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        target.collectionEnabled = enabled;
    }
}

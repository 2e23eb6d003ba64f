// Stand-in for the analytics service: it sends nothing, and only keeps the measurement settings
// that the app hands it.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.s1_2;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final s1_2 a = new s1_2();

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored, while the real service uses it to set up measurement.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}

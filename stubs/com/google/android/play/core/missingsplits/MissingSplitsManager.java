// Stand-in for Play Core's MissingSplitsManager (com.google.android.play:core): this build is
// installed whole, as one apk, so no required split is ever missing.
package com.google.android.play.core.missingsplits;

public class MissingSplitsManager {

    MissingSplitsManager() {
    }

    /** false: nothing is missing, the app stays enabled. */
    public boolean disableAppIfMissingRequiredSplits() {
        return false;
    }
}

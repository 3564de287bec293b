// Stand-in for Play Core's MissingSplitsManagerFactory (com.google.android.play:core).
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {

    /**
     * The context is ignored; nothing is checked.
     */
    public static MissingSplitsManager create(Context context) {
        return new MissingSplitsManager();
    }
}

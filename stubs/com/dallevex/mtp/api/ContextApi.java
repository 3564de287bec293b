// Stand-in for the transport SDK's context hook interface (com.dallevex.mtp.api).
package com.dallevex.mtp.api;

import android.app.Application;
import android.content.Context;

public interface ContextApi {
    Application getApplication();

    Context getApplicationContext();
}

/*
 * Builds an Intent from a context and the long and string extras collected by the nested Builder,
 * then starts the given activity with it. getUrlType sorts a Uri by its scheme into deep link, web
 * or unknown. The Builder must receive a context through with() before build(), because launch
 * uses that context both to create the Intent and to start the activity.
 */
package com.dallevex.niko.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a screen with its parameters, and tells what kind of page a link leads to.
 */
public class PageDispatcher {
    /** A yomelive:// link that DeepLinkDispatcher opens. */
    public static final int URL_TYPE_DEEP_LINK = 1;
    /** A web page that opens in the app's browser. */
    public static final int URL_TYPE_WEB = 3;
    /**
     * Returned for a null Uri, a Uri without a scheme, or any scheme other than yomelive, http or
     * https.
     */
    public static final int URL_TYPE_UNKNOWN = 0;

    private final Context mContext;
    private final Bundle mParams;

    private PageDispatcher(Builder builder) {
        mContext = builder.mContext;
        mParams = builder.mParams;
    }

    public static int getUrlType(Uri uri) {
        // equalsIgnoreCase returns false for a null argument, so a null uri or scheme falls
        // through to URL_TYPE_UNKNOWN; an upper-case "HTTPS" still counts as web.
        String scheme = uri == null ? null : uri.getScheme();
        if ("yomelive".equalsIgnoreCase(scheme)) {
            return URL_TYPE_DEEP_LINK;
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return URL_TYPE_WEB;
        }
        return URL_TYPE_UNKNOWN;
    }

    public void launch(Class<? extends Activity> activity) {
        Intent intent = new Intent(mContext, activity);
        intent.putExtras(mParams);
        // A context that is not an Activity, such as the Application, has no task of its own to
        // start into, so Android needs the new-task flag before it will start the activity.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public static class Builder {
        private Context mContext;
        /**
         * One bundle belongs to each Builder and is handed to the PageDispatcher by reference. A
         * key added twice keeps its last value, and every dispatcher built from the same Builder
         * shares this bundle.
         */
        private final Bundle mParams = new Bundle();

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder addLongParams(String key, long value) {
            mParams.putLong(key, value);
            return this;
        }

        public Builder addStringParams(String key, String value) {
            mParams.putString(key, value);
            return this;
        }

        public PageDispatcher build() {
            return new PageDispatcher(this);
        }
    }
}

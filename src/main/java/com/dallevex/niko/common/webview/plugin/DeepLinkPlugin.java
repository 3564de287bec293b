package com.dallevex.niko.common.webview.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dallevex.niko.homepage.DeepLinkDispatcher;

/**
 * Opens the links of a page that aren't web pages: the app's own yomelive:// links through the
 * deep link dispatcher, other schemes (market:, mailto:...) in the app that takes them.
 */
public class DeepLinkPlugin extends BaseWebViewPlugin {

    @Override
    public void onWebViewCreate() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        Activity activity = webBrowserActivity == null ? null : webBrowserActivity.get();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (activity == null || scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)) {
            return false;
        }
        if ("yomelive".equalsIgnoreCase(scheme)) {
            return DeepLinkDispatcher.getInstance().launchUri(uri, activity);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no app for it: the page stays as it is
        }
        return true;
    }

    @Override
    public void onWebViewPageStarted(String url) {
    }

    @Override
    public void onWebViewDestroy() {
        webBrowserActivity = null;
        webpage = null;
    }
}

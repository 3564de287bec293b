package com.dallevex.niko.livingroom.widget.share;

import android.net.Uri;

import io.reactivex.functions.Consumer;

/**
 * An activity that shares to Twitter for a share dialog, and hands back whether it worked.
 */
public interface NikoShareTwitterDelegate {
    void shareToTwitter(String content, Uri imageUri, String link, Consumer<Boolean> callback);
}

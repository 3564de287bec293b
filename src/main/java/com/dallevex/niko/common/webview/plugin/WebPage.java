package com.dallevex.niko.common.webview.plugin;

/** A screen showing a web page: what its plugins and JS APIs may ask of it. */
public interface WebPage {

    /** The address of the page shown now. */
    String getCurrentUrl();

    /** Runs a script in the page. */
    void callJavaScript(String javaScript);

    /** The page offers something to share (shown as a share button). */
    void onShareMessage(String title, String description, String link, String imageUrl);

    void addPlugin(BaseWebViewPlugin plugin);
}

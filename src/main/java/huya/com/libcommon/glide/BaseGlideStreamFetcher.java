package huya.com.libcommon.glide;

import huya.com.libcommon.monitor.NikoMonitorManager;

/**
 * The base of the app's Glide stream fetchers: it times each image request from its start to the
 * fetcher's cleanup and reports it, with whether it worked and its size, to the image-load
 * collector. type names the fetcher.
 */
public abstract class BaseGlideStreamFetcher {

    protected static final String TAG = "GlideStreamFetcher";

    private String mUrl;
    private long mStartTime;
    private boolean mSuccess;
    private long mContentLength;

    public abstract String type();

    protected void onRequestEventStart(String url) {
        mUrl = url;
        mStartTime = System.currentTimeMillis();
        mSuccess = false;
        mContentLength = 0;
    }

    protected void onRespose(boolean success, long contentLength) {
        mSuccess = success;
        mContentLength = contentLength;
    }

    /** Reports the request, once; nothing when none was started. */
    protected void onRequestEventEnd() {
        if (mStartTime == 0) {
            return;
        }
        long duration = System.currentTimeMillis() - mStartTime;
        mStartTime = 0;
        NikoMonitorManager.getInstance().getNikoGlideLoadCollector().report(type(), mUrl, mSuccess, mContentLength, duration);
    }
}

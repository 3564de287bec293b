package huya.com.libcommon.glide;

/**
 * The base of the app's Glide stream fetchers; type names the fetcher in the logs.
 */
public abstract class BaseGlideStreamFetcher {

    protected static final String TAG = "GlideStreamFetcher";

    public abstract String type();
}

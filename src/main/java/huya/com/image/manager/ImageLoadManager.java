/*
 * Sets up and fronts image loading on Glide. init must run first: it stores a context and
 * registers fetchers for CustomSizeUrl and for plain GlideUrl models. Both fetchers use the client
 * from OkHttpUtil. Each with method returns a fresh RequestConfigureBuilder for one load.
 * clearMemory and clearDiskCache use the context that init stored.
 */
package huya.com.image.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import huya.com.image.config.RequestConfig;
import huya.com.image.util.CustomSizeUrl;
import huya.com.image.util.OkHttpUtil;
import huya.com.libcommon.glide.CustomSizeOkHttpStreamFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Entry point of image loading, over Glide. */
public class ImageLoadManager {
    private static final ImageLoadManager sInstance = new ImageLoadManager();
    private static Context sContext;

    public static ImageLoadManager getInstance() {
        return sInstance;
    }

    /**
     * Lets Glide load CustomSizeUrl models, trying the scaled copy before the original, and
     * fetch every other URL with the shared OkHttp client.
     */
    public static void init(Context context) {
        // Prefers the application context, which lives as long as the process; the given context
        // is kept only when that is null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Glide.get(sContext).register(CustomSizeUrl.class, InputStream.class, new ModelLoaderFactory<CustomSizeUrl, InputStream>() {
            @Override
            public ModelLoader<CustomSizeUrl, InputStream> build(Context c, GenericLoaderFactory factories) {
                return new ModelLoader<CustomSizeUrl, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(CustomSizeUrl model, int width, int height) {
                        // The requested width and height are ignored here; the size comes from the
                        // model itself.
                        return new CustomSizeOkHttpStreamFetcher(OkHttpUtil.getOkHttpClient(), model);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
        Glide.get(sContext).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory factories) {
                // Each load gets a new UrlFetcher, so call and response state are never shared
                // between loads.
                return (model, width, height) -> new UrlFetcher(model);
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** Fetches a URL with the shared OkHttp client. */
    private static class UrlFetcher implements DataFetcher<InputStream> {
        private final GlideUrl mUrl;
        /**
         * Volatile because cancel can run on a different thread from loadData. cancel copies the
         * field to a local, so the null check and the call see the same value.
         */
        private volatile Call mCall;
        private Response mResponse;

        UrlFetcher(GlideUrl url) {
            mUrl = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            mCall = OkHttpUtil.getOkHttpClient().newCall(new Request.Builder().url(mUrl.toStringUrl()).build());
            mResponse = mCall.execute();
            // A non-2xx response fails the load with an IOException naming the status code and the
            // URL, for example "HTTP 404 for ...". mResponse is set before this check, so cleanup
            // can close it either way.
            if (!mResponse.isSuccessful()) {
                throw new IOException("HTTP " + mResponse.code() + " for " + mUrl.toStringUrl());
            }
            return mResponse.body().byteStream();
        }

        @Override
        public void cleanup() {
            // Closing the response also closes the body stream that loadData returned, so that
            // stream must not be read after cleanup.
            if (mResponse != null) {
                mResponse.close();
            }
        }

        @Override
        public String getId() {
            // The GlideUrl's cache key is the id, so the same URL maps to the same cache entries.
            return mUrl.getCacheKey();
        }

        @Override
        public void cancel() {
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }
    }

    public RequestConfig.RequestConfigureBuilder with(Context context) {
        return new RequestConfig.RequestConfigureBuilder(context);
    }

    public RequestConfig.RequestConfigureBuilder with(Activity activity) {
        return new RequestConfig.RequestConfigureBuilder(activity);
    }

    public RequestConfig.RequestConfigureBuilder with(Fragment fragment) {
        // The builder gets only the fragment's Context, so Glide binds the load to that context,
        // not to the fragment. The fragment must be attached, or getContext returns null.
        return new RequestConfig.RequestConfigureBuilder(fragment.getContext());
    }

    /** Stops a load into the view and frees what it showed. */
    public void clearViewCache(View view) {
        if (view != null) {
            Glide.clear(view);
        }
    }

    public void clearMemory() {
        // Like clearDiskCache, this relies on init having stored sContext.
        Glide.get(sContext).clearMemory();
    }

    /** Empties the disk cache; call it off the main thread. */
    public void clearDiskCache() {
        Glide.get(sContext).clearDiskCache();
    }
}

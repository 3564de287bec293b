/*
 * Any load through this loader ends in an IOException unless Glide serves the model from its
 * caches first. The fetcher opens no connection, so cleanup and cancel have nothing to do.
 */
package huya.com.image.util;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

/** A Glide loader that never goes to the network, so only what is cached is shown. */
public class NetworkDisablingLoader implements StreamModelLoader<String> {
    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                throw new IOException("network disabled for " + model);
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // The model string itself is the cache id, so it must match the key the image was
                // stored under.
                return model;
            }

            @Override
            public void cancel() {
            }
        };
    }
}

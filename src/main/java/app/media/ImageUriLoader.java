/*
 * Glide model loader that turns MediaStore image URIs into InputStreams of their thumbnails.
 * Factory.build creates a new loader per call; handles picks the MediaStore URIs without a video
 * path segment, and buildLoadData serves them only at thumbnail sizes through Glide's
 * ThumbFetcher.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class ImageUriLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    @Override
    public boolean handles(Uri uri) {
        // Mirror of VideoUriLoader.handles: URIs with a "video" path segment are left to that loader, so
        // the two loaders never both accept one URI.
        return MediaStoreUtil.isMediaStoreUri(uri) && !uri.getPathSegments().contains("video");
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            // The URI alone is the key, and ThumbFetcher reads the stored image thumbnail for it.
            return new ModelLoader.LoadData<>(new ObjectKey(model), ThumbFetcher.buildImageFetcher(context, model));
        }
        // Null tells Glide this loader cannot serve a size beyond thumbnail bounds, leaving the
        // request to other loaders.
        return null;
    }

    public ImageUriLoader(Context context) {
        // Only the application context is kept, so a passed-in activity is not held.
        this.context = context.getApplicationContext();
    }


    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            super();
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}

/*
 * Glide model loader that gives thumbnail InputStreams for MediaStore URIs whose path has a video
 * segment, the counterpart to ImageUriLoader. buildLoadData returns a ThumbFetcher video fetcher
 * only when the size counts as a thumbnail and the request's VideoDecoder.TARGET_FRAME option
 * equals -1; every other request gets null, and Glide must load it some other way. Factory.build
 * makes a new loader per call.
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
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

public class VideoUriLoader implements ModelLoader<Uri, InputStream>{
    public final Context context;

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreUri(uri) && uri.getPathSegments().contains("video");
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            Long duration = options.get(VideoDecoder.TARGET_FRAME);
            // Only served when the option is set to -1
            boolean isLocalVideo = duration != null && duration == -1L;
            // The null check guards the unboxing; a frame of 1000000 fails the test and returns
            // null, while -1 reaches the video fetcher.
            if (isLocalVideo) {
                return new ModelLoader.LoadData<>(new ObjectKey(model), ThumbFetcher.buildVideoFetcher(context, model));
            }
        }
        return null;
    }

    public VideoUriLoader(Context context) {
        // Keeps the application context, as ImageUriLoader does.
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
            return new VideoUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}

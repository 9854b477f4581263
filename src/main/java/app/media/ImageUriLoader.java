package app.media;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import f2.e_2;
import l2.n_2;
import l2.o_2;
import l2.r_2;

public class ImageUriLoader implements n_2<Uri, InputStream> {
    public final Context context;

    @Override
    public boolean a(Uri uri) {
        // Mirror of VideoUriLoader.a: URIs with a "video" path segment are left to that loader, so
        // the two loaders never both accept one URI.
        return d.d_2.c(uri) && !uri.getPathSegments().contains("video");
    }

    @Override
    public n_2.a_2<InputStream> b(Uri model, int width, int height, e_2 options) {
        if (d.d_2.d(width, height)) {
            return new n_2.a_2<>(new a3.b_2(model), g2.b_2.c(context, model, new g2.b_2.a_2(context.getContentResolver())));
        }
        return null;
    }

    public ImageUriLoader(Context context) {
        // The application context is kept so the loader never holds on to the caller's own
        // context.
        this.context = context.getApplicationContext();
    }


    public static class Factory implements o_2<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            super();
            this.context = context;
        }

        @Override
        public n_2<Uri, InputStream> b(r_2 multiFactory) {
            return new ImageUriLoader(context);
        }
    }
}

package app.media;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import f2.e_2;
import l2.n_2;
import l2.o_2;
import l2.r_2;

import o2.a0_2;

public class VideoUriLoader implements n_2<Uri, InputStream>{
    public final Context context;

    @Override
    public boolean a(Uri uri) {
        // Accepts only the URIs that ImageUriLoader turns away for their "video" path segment.
        return d.d_2.c(uri) && uri.getPathSegments().contains("video");
    }

    @Override
    public n_2.a_2<InputStream> b(Uri model, int width, int height, e_2 options) {
        if (d.d_2.d(width, height)) {
            Long duration = options.c(a0_2.d);
            // Only served when the option is set to -1
            boolean isLocalVideo = duration != null && duration == -1L;
            if (isLocalVideo) {
                return new n_2.a_2<>(new a3.b_2(model), g2.b_2.c(context, model, new g2.b_2.b_3(context.getContentResolver())));
            }
        }
        // Reached when the size check fails or the option is anything other than -1.
        return null;
    }

    public VideoUriLoader(Context context) {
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
            return new VideoUriLoader(context);
        }
    }
}

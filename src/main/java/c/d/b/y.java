package c.d.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.IOException;
import java.util.Objects;

import okio.Source;

/**
 * Subclasses supply c and f; e, g and h return fixed defaults of 0, false and false unless
 * overridden.
 */
public abstract class y {

    public abstract boolean c(Request data);
    public abstract a_2 f(Request data, int networkPolicy) throws IOException;

    public int e() {
        return 0;
    }

    public boolean g(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public boolean h() {
        return false;
    }

    public static void b(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request){
        a(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
    }
    /**
     * Sample size is the whole-number ratio of bitmap to requested size. Example: 4000x3000 into
     * 1000x1000 gives ratios 4 and 3; request.j picks 4, otherwise 3.
     */
    public static void a(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
        // Calculate the dimensions using the scale mode, if necessary.
        int sampleSize = 1;
        // A bitmap no larger than the request in both dimensions keeps sample size 1.
        if (height > reqHeight || width > reqWidth) {
            // A zero request dimension leaves that side unconstrained, so only the other ratio is
            // used.
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0) {
                sampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {
                final int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
                final int widthRatio = (int) Math.floor((float) width / (float) reqWidth);
                sampleSize = request.centerInside
                        ? Math.max(heightRatio, widthRatio)
                        : Math.min(heightRatio, widthRatio);
            }
        }

        options.inSampleSize = sampleSize;
        // Cleared so the next decode with these options returns pixels, not just bounds.
        options.inJustDecodeBounds = false;

    }
    /** Lazily create {@link BitmapFactory.Options} based on the given {@link Request}. */
    public static BitmapFactory.Options d(Request data) {
        final boolean justBounds = data.hasSize();
        final boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        // Returns null unless bounds-only, a config or data.p is set, so callers must accept null.
        if (justBounds || hasConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            options.inPurgeable = data.purgeable;
            options.inInputShareable = data.purgeable;
            if (hasConfig) {
                options.inPreferredConfig = data.config;            }
        }
        return options;
    }


    public static final class a_2 {
        public final Bitmap b;
        public final Source c_4;
        public final Picasso.LoadedFrom a;
        public final int d;

        public a_2(Bitmap bitmap, Source source, Picasso.LoadedFrom loadedFrom, int exifOrientation) {
            // Exactly one of bitmap and source must be non-null; both or neither throws
            // AssertionError.
            if ((bitmap != null) == (source != null)) {
                throw new AssertionError();
            }
            this.b = bitmap;
            this.c_4 = source;
            this.a = Objects.requireNonNull(loadedFrom, "loadedFrom == null");
            this.d = exifOrientation;
        }

        /**
         * Source-only result: bitmap stays null and exif orientation is 0.
         */
        public a_2(Source source, Picasso.LoadedFrom loadedFrom) {
            this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
        }
    }
}

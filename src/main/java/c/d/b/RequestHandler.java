/*
 * Defines the contract for Picasso request loaders and adds static helpers for decoding bitmaps at
 * reduced size. A caller asks canHandleRequest first, then calls load with a network policy and
 * gets back a Result. The retry and replay hooks keep their fixed defaults unless a subclass
 * overrides them. createBitmapOptions and calculateInSampleSize work as a pair: the first can turn
 * on a bounds-only decode, which fills outWidth and outHeight, and the second reads those sizes,
 * sets inSampleSize and turns bounds-only off for the full decode.
 */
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
 * Subclasses supply canHandleRequest and load; getRetryCount, shouldRetry and supportsReplay
 * return fixed defaults of 0, false and false unless overridden.
 */
public abstract class RequestHandler {

    public abstract boolean canHandleRequest(Request data);
    public abstract Result load(Request data, int networkPolicy) throws IOException;

    public int getRetryCount() {
        return 0;
    }

    public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public boolean supportsReplay() {
        return false;
    }

    public static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request){
        // Takes the bitmap size from options.outWidth and outHeight, so it only gives a useful
        // answer after a decode has filled them.
        calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
    }
    /**
     * Sample size is the whole-number ratio of bitmap to requested size. Example: 4000x3000 into
     * 1000x1000 gives ratios 4 and 3; request.centerInside picks 4, otherwise 3.
     */
    public static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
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
                // Ratios are floored, so a side smaller than the request gives 0; for example
                // 500x1200 into 1000x1000 yields widthRatio 0 and heightRatio 1, and min picks 0,
                // which BitmapFactory treats as 1.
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
    public static BitmapFactory.Options createBitmapOptions(Request data) {
        // hasSize reports a target size; when one is set, the first decode reads only dimensions
        // for calculateInSampleSize.
        final boolean justBounds = data.hasSize();
        final boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        // Returns null unless bounds-only, a config or data.purgeable is set, so callers must accept null.
        if (justBounds || hasConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            // Both purge flags follow data.purgeable together.
            options.inPurgeable = data.purgeable;
            options.inInputShareable = data.purgeable;
            if (hasConfig) {
                options.inPreferredConfig = data.config;            }
        }
        return options;
    }


    public static final class Result {
        public final Bitmap bitmap;
        public final Source source;
        public final Picasso.LoadedFrom loadedFrom;
        public final int exifOrientation;

        public Result(Bitmap bitmap, Source source, Picasso.LoadedFrom loadedFrom, int exifOrientation) {
            // Exactly one of bitmap and source must be non-null; both or neither throws
            // AssertionError.
            if ((bitmap != null) == (source != null)) {
                throw new AssertionError();
            }
            this.bitmap = bitmap;
            this.source = source;
            // loadedFrom is required by both constructors; null throws NullPointerException with
            // this message.
            this.loadedFrom = Objects.requireNonNull(loadedFrom, "loadedFrom == null");
            this.exifOrientation = exifOrientation;
        }

        /**
         * Source-only result: bitmap stays null and exif orientation is 0.
         */
        public Result(Source source, Picasso.LoadedFrom loadedFrom) {
            // Arguments are evaluated before delegating, so a null source throws
            // NullPointerException here rather than the AssertionError the main constructor would
            // raise.
            this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
        }
    }
}

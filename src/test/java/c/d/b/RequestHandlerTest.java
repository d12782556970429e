/*
 * Tests RequestHandler's static helpers: the sample size it picks from requested and decoded
 * sizes, the BitmapFactory options it builds from a Picasso Request, and the Result constructors.
 * The private sampleSize helper passes raw sizes through the six-argument overload and returns the
 * options' inSampleSize. The four-argument overload instead reads the decoded size from options
 * the test fills in by hand.
 */
package c.d.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.torlavex.math.sudoku.AppTestBase;

import okio.Buffer;

import org.junit.Test;

/** RequestHandler's sample size and decode options for a Picasso request, and its result's one-of-bitmap-or-source rule. */
public class RequestHandlerTest extends AppTestBase {

    @Test
    public void sampleSizeAndDecodeOptions() {
        Request fit = new Request.Builder(1).resize(1000, 1000).build();
        Request inside = new Request.Builder(1).resize(1000, 1000).centerInside().build();
        // Without centerInside the smaller ratio wins: 3000/1000 = 3 against 5000/1000 = 5. With
        // centerInside, on the next line, the larger ratio 5 wins.
        assertEquals(3, sampleSize(1000, 1000, 5000, 3000, fit));
        assertEquals(5, sampleSize(1000, 1000, 5000, 3000, inside));
        // A zero requested height leaves only the width ratio, 5000/1000 = 5. A zero requested
        // width, on the next line, leaves only the height ratio, 3.
        assertEquals(5, sampleSize(1000, 0, 5000, 3000, fit));
        assertEquals(3, sampleSize(0, 1000, 5000, 3000, fit));
        // A source no larger than the request on either side keeps sample size 1, even with
        // centerInside.
        assertEquals(1, sampleSize(1000, 1000, 800, 1000, inside));
        // This overload takes the decoded size from outWidth and outHeight, so those are set by
        // hand first.
        BitmapFactory.Options bounds = RequestHandler.createBitmapOptions(fit);
        bounds.outWidth = 5000;
        bounds.outHeight = 3000;
        RequestHandler.calculateInSampleSize(1000, 1000, bounds, inside);
        assertEquals(5, bounds.inSampleSize);
        // Both overloads clear inJustDecodeBounds, so the same options can serve the full decode
        // that follows.
        assertFalse(bounds.inJustDecodeBounds);

        // A request with no resize, config or purgeable flag gets null instead of options.
        assertNull(RequestHandler.createBitmapOptions(new Request.Builder(1).build()));
        // A resize needs the bounds before the real decode, hence inJustDecodeBounds.
        assertTrue(RequestHandler.createBitmapOptions(fit).inJustDecodeBounds);
        BitmapFactory.Options config = RequestHandler.createBitmapOptions(new Request.Builder(1).config(Bitmap.Config.RGB_565).build());
        assertEquals(Bitmap.Config.RGB_565, config.inPreferredConfig);
        assertFalse(config.inJustDecodeBounds || config.inPurgeable);
        BitmapFactory.Options purgeable = RequestHandler.createBitmapOptions(new Request.Builder(1).purgeable().build());
        assertTrue(purgeable.inPurgeable && purgeable.inInputShareable && !purgeable.inJustDecodeBounds);

        // A Result built from a source has no bitmap and orientation 0. Giving it neither a bitmap
        // nor a source throws AssertionError.
        RequestHandler.Result result = new RequestHandler.Result(new Buffer(), Picasso.LoadedFrom.NETWORK);
        assertNull(result.bitmap);
        assertEquals(0, result.exifOrientation);
        assertThrows(AssertionError.class, () -> new RequestHandler.Result(null, null, Picasso.LoadedFrom.DISK, 0));
    }

    private static int sampleSize(int reqWidth, int reqHeight, int width, int height, Request request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        RequestHandler.calculateInSampleSize(reqWidth, reqHeight, width, height, options, request);
        assertFalse(options.inJustDecodeBounds);
        return options.inSampleSize;
    }
}

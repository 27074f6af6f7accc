package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the images that JS pages name by URL, on the calling thread.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** The image at the URL, or null when it cannot be read. */
    public static Bitmap loadBitmap(IAjxContext context, String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}

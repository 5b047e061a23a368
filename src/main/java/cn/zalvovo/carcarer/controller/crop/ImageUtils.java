package cn.zalvovo.carcarer.controller.crop;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers.
 */
public class ImageUtils {

    /** Writes the bitmap as a PNG file; false when it can't be written. */
    public static boolean saveBitmap2file(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG ignores the quality value. Returns false when compress fails or the file can't
            // be opened or closed.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Resolves the image returned by the camera or gallery to a file path. When no path is available,
 * it copies the image into the app's cache directory. Both methods return null when nothing could
 * be found or written.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.zalvovo.carcarer.controller.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MediaStoreUtils {

    /** 相机返回: 有 Uri 时按图库处理, 否则把缩略图 "data" 存成文件 */
    public static String getCapturePathFromCamera(Context context, Intent data) {
        // data must not be null; a result that carries a Uri takes the gallery route.
        if (data.getData() != null) {
            return getCapturePathFromPicture(context, data.getData());
        }
        // Without a Uri, only the small bitmap under the "data" extra is available, and it is
        // saved as a JPEG at quality 100.
        Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (bitmap == null) return null;
        File file = newFile(context);
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 图库返回的 Uri 对应的文件路径; 没有路径时把内容复制成文件 */
    public static String getCapturePathFromPicture(Context context, Uri uri) {
        // A file Uri already names a path and needs no query.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            // Uses the DATA column of the first row; an empty cursor or a null value falls through
            // to the copy below.
            String path = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            if (path != null) return path;
        }
        File file = newFile(context);
        try {
            FileUtil.copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File newFile(Context context) {
        return new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
    }
}

/*
 * File helpers: one copies a stream fully and closes both ends, another copies one path to another
 * after creating any missing parent folders. A fixed external-storage path is kept for a
 * registration photo.
 */
package cn.zalvovo.carcarer.controller.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** 已上传的证件/机构照片的本地副本 */
    public static final String REGISTER_PHOTO = Environment.getExternalStorageDirectory().getPath()
            + "/carseller/register_photo.jpg";

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        // Parent folders are created first. If that fails, the output stream's IOException reports
        // it.
        target.getParentFile().mkdirs();
        try {
            copy(new FileInputStream(from), new FileOutputStream(target));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 把输入流全部写入输出流，然后关闭两者 */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Both streams are closed only after a complete copy; the caller hands over both.
        in.close();
        out.close();
    }
}

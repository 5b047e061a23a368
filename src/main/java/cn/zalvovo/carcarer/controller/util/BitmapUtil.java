/*
 * Decodes images from a file path or a byte array, with optional downsampling in two passes. A
 * bounds-only decode first reads the image size, then inSampleSize is set from the larger of the
 * width and height ratios before the real decode. It also encodes a Bitmap to bytes at quality
 * 100, optionally recycling it afterwards.
 */
package cn.zalvovo.carcarer.controller.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * @declaration 有关Bitmap的升级解析在这里
 */
public class BitmapUtil {

  /**
   * 按照指定路径读取图片
   * 
   * @param path 目标文件的路径
   * @param outWidth 转化为图片之后允许的最大宽度
   * @param outHeight 转化为图片之后允许的最大高度
   * @return
   */
  public static Bitmap decodeBitmap(String path, int outWidth, int outHeight) {
    Bitmap resBitmap = null;
    try {
      BitmapFactory.Options op = new BitmapFactory.Options();
      op.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, this call fills only outWidth and outHeight and does not
      // return a usable bitmap.
      resBitmap = BitmapFactory.decodeFile(path, op); // 获取尺寸信息
      // Integer division. Example: a 4000x3000 image with targets 800x800 gives ratios 5 and 3, so
      // inSampleSize becomes 5. A target of zero throws here; the catch block then makes the
      // method return null.
      int widthRatio = op.outWidth / outWidth;
      int heightRatio = op.outHeight / outHeight;
      if (widthRatio > heightRatio) {
        op.inSampleSize = widthRatio;
      } else {
        op.inSampleSize = heightRatio;
      }
      op.inJustDecodeBounds = false;
      resBitmap = BitmapFactory.decodeFile(path, op);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return resBitmap;
  }

  /**
   * 加载指定路径的图片
   * 
   * @param filePath
   * @return 如果该路径不正确,则会返回null
   */
  public static Bitmap loadBitmap(String filePath) {
    // Only checks that the file exists; decodeFile can still return null for content it cannot
    // decode.
    File file = new File(filePath);
    if (file.exists()) {
      return BitmapFactory.decodeFile(filePath);
    }
    return null;
  }

  /**
   * 将字节数组在转换成Bitmap时候进行压缩
   * 
   * @param data 字节数组
   * @param pixWidth 指定转换后图片的宽度
   * @param pixHeight 指定转换后图片的高度
   * @return
   */
  public static Bitmap loadBitmap(byte[] data, int pixWidth, int pixHeight) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;
    Bitmap resBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);// 获取尺寸信息
    // Unlike decodeBitmap there is no try block here, so a zero target size, or null data at
    // data.length, throws to the caller.
    int widthRatio = opts.outWidth / pixWidth;
    int heightRatio = opts.outHeight / pixHeight;
    if (widthRatio > heightRatio) {
      opts.inSampleSize = widthRatio;
    } else {
      opts.inSampleSize = heightRatio;
    }
    opts.inJustDecodeBounds = false;
    resBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    return resBitmap;
  }

  /**
   * 把图片位图转化为byte[]
   * 
   * @param bmp 源图片
   * @param format {@link Bitmap.CompressFormat}
   * @param isNeedReclycle 源图片是否需要释放。。
   * @return
   */
  public static byte[] bitmap2Bytes(Bitmap bmp, Bitmap.CompressFormat format,
      boolean isNeedReclycle) {
    byte[] result = null;
    ByteArrayOutputStream baos = null;
    try {
      baos = new ByteArrayOutputStream();
      bmp.compress(format, 100, baos);
      result = baos.toByteArray();
      if (isNeedReclycle) {// 释放图片占用的内存
        // Runs only after the bytes have been copied out; the caller must not draw or compress bmp
        // after it is recycled.
        bmp.recycle();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (baos != null) {
        try {
          baos.close();// 释放资源
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // Null when compression threw; otherwise the encoded bytes.
    return result;
  }
}

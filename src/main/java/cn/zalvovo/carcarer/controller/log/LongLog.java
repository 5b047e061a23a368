/*
 * Wraps android.util.Log behind one global switch that stays off until setLogAllowed(true) is
 * called. It splits each message into chunks of 3500 characters and logs every chunk separately
 * under an indexed tag. split strips newline characters before chunking, so the logged text loses
 * its line breaks. It can also dump an object's fields as text through reflection, and write a
 * string to a file on external storage.
 */
package cn.zalvovo.carcarer.controller.log;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LongLog {

  /**
   * Static state shared by every caller; while it is false, every output method, including syso,
   * does nothing.
   */
  private static boolean mIsLogAllowed = false;// 默认关闭log

  /**
   * 是否开启debug模式-log
   * 
   */
  public static void setLogAllowed(boolean isAllowed) {
    mIsLogAllowed = isAllowed;
    // This notice goes out through Log.w whatever the flag value, so turning logging off is still
    // recorded.
    android.util.Log.w("LongLog", "Long log..." + (isAllowed ? "opened" : "closed"));
  }

  /**
   * 是否 允许 log
   * 
   */
  public static boolean isLogAllow() {
    return mIsLogAllowed;
  }

  /**
   * 输出Debug日志
   * 
   */
  public static void d(String tag, String msg) {
    if (mIsLogAllowed) {
      // Example: an 8000-character message becomes chunks of 3500, 3500 and 1000 characters,
      // logged under tag[0], tag[1] and tag[2]; a message that stays in one chunk keeps the plain
      // tag.
      int segmentSize = 3500;
      List<String> msgaArray = split(msg, segmentSize);
      if (msgaArray.size() == 1) {
        android.util.Log.d(tag, msgaArray.get(0));
      } else {
        for (int i = 0; i < msgaArray.size(); i++) {
          android.util.Log.d(tag + "[" + i + "]", msgaArray.get(i));
        }
      }
    }
  }

  /**
   * 输出Info日志
   * 
   */
  public static void i(String tag, String msg) {
    if (mIsLogAllowed) {
      int segmentSize = 3500;
      List<String> msgaArray = split(msg, segmentSize);
      if (msgaArray.size() == 1) {
        android.util.Log.i(tag, msgaArray.get(0));
      } else {
        for (int i = 0; i < msgaArray.size(); i++) {
          android.util.Log.i(tag + "[" + i + "]", msgaArray.get(i));
        }
      }
    }
  }

  /**
   * 输出Verbose日志
   * 
   */
  public static void v(String tag, String msg) {
    if (mIsLogAllowed) {
      int segmentSize = 3500;
      List<String> msgaArray = split(msg, segmentSize);
      if (msgaArray.size() == 1) {
        android.util.Log.v(tag, msgaArray.get(0));
      } else {
        for (int i = 0; i < msgaArray.size(); i++) {
          android.util.Log.v(tag + "[" + i + "]", msgaArray.get(i));
        }
      }
    }
  }

  /**
   * 输出warning日志
   * 
   */
  public static void w(String tag, String msg) {
    if (mIsLogAllowed) {
      int segmentSize = 3500;
      List<String> msgaArray = split(msg, segmentSize);
      if (msgaArray.size() == 1) {
        android.util.Log.w(tag, msgaArray.get(0));
      } else {
        for (int i = 0; i < msgaArray.size(); i++) {
          android.util.Log.w(tag + "[" + i + "]", msgaArray.get(i));
        }
      }
    }
  }

  /**
   * 输出error日志
   * 
   */
  public static void e(String tag, String msg) {
    if (mIsLogAllowed) {
      int segmentSize = 3500;
      List<String> msgaArray = split(msg, segmentSize);
      if (msgaArray.size() == 1) {
        android.util.Log.e(tag, msgaArray.get(0));
      } else {
        for (int i = 0; i < msgaArray.size(); i++) {
          android.util.Log.e(tag + "[" + i + "]", msgaArray.get(i));
        }
      }
    }
  }

  /**
   * 模拟输出
   * 
   * @param tag
   * @param msg
   */
  public static void syso(String tag, String msg) {
    if (mIsLogAllowed) {
      int segmentSize = 3500;
      List<String> msgaArray = split(msg, segmentSize);
      if (msgaArray.size() == 1) {
        // A message that fits in one chunk is printed without its tag; only the multi-chunk path
        // adds a header line.
        System.out.println(msgaArray.get(0));
      } else {
        for (int i = 0; i < msgaArray.size(); i++) {
          System.out.println("Long log>" + tag + "[" + i + "]" + "\n" + msgaArray.get(i));
        }
      }
    }
  }

  /**
   * 把一个字符串分割成指定大小的List字符串
   * 
   * @param str 目标字符串
   * @param segmentSize 每个段的长度
   * @return
   */
  public static List<String> split(String str, int segmentSize) {
    final List<String> strList = new ArrayList<String>();
    if (segmentSize <= 0) {
      segmentSize = 0;
    }
    // 计算 分割的 段
    int remS = 0;
    // The null and empty cases each return one placeholder entry, so callers always get at least
    // one element and can call get(0) safely.
    if (str == null) {
      strList.add("null");
      return strList;
    } else if (str.length() == 0) {
      strList.add("[empty string,length 0]");
      return strList;
    }
    // replaceAll takes a regular expression; this one removes only line feeds, so carriage returns
    // stay, and the chunk lengths are counted after the removal.
    str = str.replaceAll("\n", "");// 去除回车符
    // The loop runs while a full segment still fits. Example: length 7000 with size 3500 gives
    // chunks at 0 and 3500, then remS is 7000 and 10500 exceeds 7000, so the loop stops.
    while (remS + segmentSize - str.length() <= 0) {
      final String substr = str.substring(remS, remS + segmentSize);
      remS += segmentSize;// 位游标
      strList.add(substr);
    }
    final String substr = str.substring(remS, str.length());
    // In that example the remainder is empty and is not added, so exactly two chunks are returned.
    if (substr.length() > 0) {// 剩余的字符串如果长度为0 ，就不分割了
      strList.add(substr);
    }
    return strList;
  }

  /**
   * 获取Object成员的属性和值 的字符串描述信息（比如用于打印信息）
   * 
   * @param obj
   * @return 类似与json：["ActivityCode":k931_29]["message":测试Activity消息]["appId":k931]["versionCode":29]
   */
  public static String getObjectString(Object obj) {
    final StringBuilder strBuilder = new StringBuilder();
    if (obj != null) {
      // Lists only the class's own declared fields, static ones included, and none from
      // superclasses.
      final Field[] fields = obj.getClass().getDeclaredFields();
      for (Field field : fields) {
        field.setAccessible(true);
        try {
          // Example output for a field code holding 7: ["code":7]. A field whose read fails prints
          // a stack trace and is left out.
          strBuilder.append("[\"" + field.getName() + "\":" + field.get(obj) + "]");
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    } else {
      strBuilder.append("null");
    }
    return strBuilder.toString();
  }

  public static void file(String byteLogPath, String domxmlStringStr) {
    try {
      final File sdcardFile = Environment.getExternalStorageDirectory();
      if (sdcardFile != null) {
        d("OOOOO", "file log start");
        // The file is always log.txt at the root of external storage; FileOutputStream without
        // append replaces any earlier content.
        final File logFile = new File(sdcardFile, "log.txt");
        final OutputStreamWriter stream = new OutputStreamWriter(new FileOutputStream(logFile));
        // Closing the BufferedWriter also closes the wrapped stream writer and the file stream.
        try (BufferedWriter bufferedWriter = new BufferedWriter(stream)) {
          bufferedWriter.write(domxmlStringStr);
          bufferedWriter.flush();
        }
        d("OOOOO", "file log succeed");
      }

    } catch (Exception e) {
      // Failures such as missing storage permission are only printed, never passed to the caller.
      e.printStackTrace();
    }
  }
}

/*
 * Opens the app database at version 1. When the database is first created, it builds the schema by
 * running each statement of a raw resource script. isBasicType is a separate helper that tells
 * whether a class is a primitive, a primitive wrapper or String.
 */
package cn.zalvovo.carcarer.controller.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zalvovo.carcarer.controller.util.FileUtil;
import cn.zalvovo.carseller.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 数据库: 表由 res/raw/dbscript 的语句(以 ; 分隔)创建
 */
public class SqliteHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "carseller.db";
  private static final int DB_VERSION = 1;

  private final Context mContext;

  public SqliteHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
    mContext = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Splits on every semicolon, so the script must not contain one inside a literal or statement
    // body. Blank pieces, such as the text after the final semicolon, are skipped.
    for (String sql : readScript().split(";")) {
      if (sql.trim().length() > 0) db.execSQL(sql);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  private String readScript() {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      FileUtil.copy(mContext.getResources().openRawResource(R.raw.dbscript), out);
      // Decoded as UTF-8. A read failure is rethrown unchecked, which fails database creation.
      return out.toString("UTF-8");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /** 基本类型、其包装类和 String */
  public static boolean isBasicType(Class<?> cls) {
    // For example, int.class and Integer.class both give true, while Integer[].class and
    // Object.class give false.
    return cls.isPrimitive() || cls == String.class || cls == Integer.class || cls == Long.class
        || cls == Short.class || cls == Byte.class || cls == Float.class || cls == Double.class
        || cls == Boolean.class || cls == Character.class;
  }
}

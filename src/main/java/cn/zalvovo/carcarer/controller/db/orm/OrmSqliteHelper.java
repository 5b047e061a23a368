/*
 * Database access for the whole process, built on SqliteHelper. init creates the one instance, and
 * getInstance returns it, or null before init. Reads run the DBModel's query parts and fill new
 * instances of the target class by reflection, matching each annotated field's column name. Writes
 * take the table name, content values and where clause from the model. The bulk methods wrap their
 * per-row calls in one transaction.
 */
package cn.zalvovo.carcarer.controller.db.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zalvovo.carcarer.controller.db.DbFieldInfo;
import cn.zalvovo.carcarer.controller.db.SqliteHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * IOrmCURD 的 sqlite 实现; 行按 @DbFieldInfo 的列名映射回字段
 */
public class OrmSqliteHelper implements IOrmCURD {

  /**
   * Set by init; null until then.
   */
  private static OrmSqliteHelper sInstance;

  private final SqliteHelper mHelper;

  private OrmSqliteHelper(Context context) {
    mHelper = new SqliteHelper(context);
  }

  /** 由 Application 调用一次 */
  public static void init(Context context) {
    // Uses the application context, so the instance holds no reference to an activity.
    sInstance = new OrmSqliteHelper(context.getApplicationContext());
  }

  public static OrmSqliteHelper getInstance() {
    return sInstance;
  }

  @Override
  public <T> List<T> queryList(DBModel model, Class<T> cls) {
    List<T> list = new ArrayList<T>();
    Cursor cursor = mHelper.getReadableDatabase().query(model.distinct, model.getTableName(),
        model.columns, model.selection, model.selectionArgs, model.groupBy, model.having,
        model.orderBy, model.limit);
    try {
      while (cursor.moveToNext()) {
        // The target class needs an accessible no-argument constructor. Reflection and parse
        // failures are rethrown unchecked after the cursor closes.
        T bean = cls.newInstance();
        for (Field field : cls.getDeclaredFields()) {
          DbFieldInfo info = field.getAnnotation(DbFieldInfo.class);
          // Fields without @DbFieldInfo, or whose column is missing from the result, keep their
          // default values.
          int index = info == null ? -1 : cursor.getColumnIndex(info.columnName());
          // NULL columns are skipped too, so a wrapper field stays null and a primitive stays 0 or
          // false.
          if (index >= 0 && !cursor.isNull(index)) {
            field.setAccessible(true);
            field.set(bean, toValue(field.getType(), cursor.getString(index)));
          }
        }
        list.add(bean);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      cursor.close();
    }
    return list;
  }

  /**
   * Parses column text into the field's type. A bad number throws; "abc" for an int field gives
   * NumberFormatException. Boolean.valueOf is true only for "true" in any case, so the text "1"
   * gives false. char takes the first character, and any other type gets the raw string.
   */
  private static Object toValue(Class<?> type, String s) {
    if (type == int.class || type == Integer.class) return Integer.valueOf(s);
    if (type == long.class || type == Long.class) return Long.valueOf(s);
    if (type == short.class || type == Short.class) return Short.valueOf(s);
    if (type == byte.class || type == Byte.class) return Byte.valueOf(s);
    if (type == float.class || type == Float.class) return Float.valueOf(s);
    if (type == double.class || type == Double.class) return Double.valueOf(s);
    if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(s);
    if (type == char.class || type == Character.class) return s.charAt(0);
    return s;
  }

  @Override
  public <T> T query(DBModel model, Class<T> cls) {
    List<T> list = queryList(model, cls);
    // Returns only the first row, or null when there are none. All matching rows are still loaded
    // and mapped.
    return list.isEmpty() ? null : list.get(0);
  }

  @Override
  public long insert(DBModel ormModel) {
    // Returns the new row id, or -1 when the insert fails.
    return mHelper.getWritableDatabase().insert(ormModel.getTableName(), null, ormModel.toContentValues());
  }

  @Override
  public long replace(DBModel ormModel) {
    // A conflicting row is deleted and the new one inserted. Returns the row id, or -1.
    return mHelper.getWritableDatabase().replace(ormModel.getTableName(), null, ormModel.toContentValues());
  }

  @Override
  public int bulkInsert(List<? extends DBModel> ormModels) {
    return bulk(ormModels, false);
  }

  @Override
  public int bulkReplace(List<? extends DBModel> ormModels) {
    return bulk(ormModels, true);
  }

  /** 在一个事务里写入, 返回成功的行数 */
  private int bulk(List<? extends DBModel> ormModels, boolean replace) {
    SQLiteDatabase db = mHelper.getWritableDatabase();
    int count = 0;
    db.beginTransaction();
    try {
      for (DBModel model : ormModels) {
        if ((replace ? replace(model) : insert(model)) != -1) count++;
      }
      db.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached. An exception rolls back every row.
      db.endTransaction();
    }
    return count;
  }

  @Override
  public int bulkUpdate(List<? extends DBModel> ormModels) {
    SQLiteDatabase db = mHelper.getWritableDatabase();
    int count = 0;
    db.beginTransaction();
    try {
      for (DBModel model : ormModels) {
        // Adds the rows each model's update affected; a model that matches nothing adds 0.
        count += update(model);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return count;
  }

  @Override
  public int delete(DBModel ormModel) {
    // A null whereClause deletes every row in the table.
    return mHelper.getWritableDatabase().delete(ormModel.getTableName(), ormModel.whereClause, ormModel.whereArgs);
  }

  @Override
  public int update(DBModel ormModel) {
    return mHelper.getWritableDatabase().update(ormModel.getTableName(), ormModel.toContentValues(),
        ormModel.whereClause, ormModel.whereArgs);
  }
}

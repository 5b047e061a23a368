/*
 * Describes one table operation: the table name, the query and where clauses as public fields, and
 * an optional entity whose annotated fields become the values to write. Each constructor sets
 * exactly one table-name source. getTableName resolves the name lazily in a fixed order and caches
 * it in tableName. object2ContentValues turns an entity into ContentValues through reflection,
 * reading DbFieldInfo annotations, and toContentValues applies it to the stored entity with the
 * ingoreColums filter.
 */
package cn.zalvovo.carcarer.controller.db.orm;

import android.content.ContentValues;

import cn.zalvovo.carcarer.controller.db.DbClassInfo;
import cn.zalvovo.carcarer.controller.db.DbFieldInfo;
import cn.zalvovo.carcarer.controller.db.SqliteHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * @declaration sqlite数据库的操作model抽象
 */
public class DBModel {
  /** 表名 */
  public String tableName;

  public boolean distinct; // 条件-是否去重
  public String[] columns; // 查询结果的字段列表
  public String selection;
  public String[] selectionArgs;
  public String groupBy; // grouping分链
  public String having; // grouping分链
  public String orderBy; // 排序方式
  public String limit;

  /**
   * Entries are matched against DbFieldInfo.columnName, not against Java field names.
   */
  public String[] ingoreColums; // 过滤字段，只针对于 contentValueEntity—object2ContentValues;
  public String whereClause;
  public String[] whereArgs; // 过滤条件

  /**
   * Set only by the Class constructor; getTableName reads its DbClassInfo annotation.
   */
  private Class<?> tableNameClass;
  /**
   * Set only by the Object constructor; used both for the table name and as the source of values
   * in toContentValues.
   */
  private Object contentValueEntity;

  public DBModel(String tableName) {
    if (tableName == null) throw new IllegalArgumentException("Param: tableName could not be none");
    this.tableName = tableName;
  }

  public DBModel(Class<?> tableNameClass) {
    if (tableNameClass == null)
      throw new IllegalArgumentException("Param: tableNameClass could not be none");
    this.tableNameClass = tableNameClass;
  }

  public DBModel(Object contentValueEntity) {
    if (contentValueEntity == null)
      throw new IllegalArgumentException("Param: contentValueEntity could not be none");
    this.contentValueEntity = contentValueEntity;
  }

  public String getTableName() {
    // Resolution order: an explicit name, then the given class, then the entity's runtime class,
    // then this object's own class, so a DBModel subclass annotated with DbClassInfo can use any
    // constructor. The result is stored in tableName, so the reflection runs at most once per
    // instance.
    if (tableName == null) {// 依次检查
      Class<?> nameGetClass = null;
      Annotation anno = null;
      if (tableNameClass != null) {
        nameGetClass = tableNameClass;
      } else if (contentValueEntity != null) {
        nameGetClass = contentValueEntity.getClass();
      } else {
        nameGetClass = this.getClass();
      }
      anno = nameGetClass.getAnnotation(DbClassInfo.class);

      // Fails fast when the chosen class has no DbClassInfo, rather than returning a null table
      // name.
      if (anno == null) { throw new IllegalArgumentException("Class："
          + nameGetClass.getSimpleName() + " not found TABLENAME， please set [DbClassInfo] annotation 。"); }
      tableName = ((DbClassInfo) anno).tableName();
    }
    return tableName;
  }

  public ContentValues toContentValues() {
    // When the model was built from a table name or a class, contentValueEntity is null, the
    // getClass call inside object2ContentValues throws, that exception is caught there, and an
    // empty ContentValues is returned.
    return DBModel.object2ContentValues(contentValueEntity, ingoreColums);
  }

  /**
   * 把一个对象转换为contentValues（仅用于sqlite）
   * 
   * @param obj
   * @param ingoreFields 需要忽略的列
   * @return
   */
  public static ContentValues object2ContentValues(Object obj, String[] ingoreFields) {
    ContentValues values = new ContentValues();
    try {
      // getDeclaredFields covers only the entity's own class, so annotated fields inherited from a
      // superclass are not copied.
      Field[] fields = obj.getClass().getDeclaredFields();
      for (Field field : fields) {
        // Private and protected fields need setAccessible before field.get can read them.
        if (!Modifier.isPublic(field.getModifiers())) field.setAccessible(true);
        DbFieldInfo fieldInfo = null;
        Annotation anno = null;
        anno = field.getAnnotation(DbFieldInfo.class);
        if (null != anno) {// 过滤注解一致的
          if (SqliteHelper.isBasicType(field.getType())) {
            // Null values and Boolean values are both skipped, so neither ever appears in the
            // result.
            if (field.get(obj) != null && !(field.get(obj) instanceof Boolean)) {
              fieldInfo = (DbFieldInfo) anno;
              boolean ignored = false;
              if(null!=ingoreFields){
                for(String ignoreField:ingoreFields){
                  // Example: with ingoreFields {"id"}, a field annotated columnName "id" is left
                  // out, while @DbFieldInfo(columnName="age") Integer age = 5 becomes put("age",
                  // "5").
                  if(fieldInfo.columnName().equals(ignoreField)) ignored = true;
                }
              }
              if (!ignored) {
                // Every value is stored as its toString text, not as a typed number.
                values.put(fieldInfo.columnName(), field.get(obj).toString());
              }
            }
          } else {
            continue;// 非基本类型
          }
        } else {// 没有字段注解的不属于表字段
          continue;
        }
      }
    } catch (Exception e) {
      // Any exception ends the loop, and the values gathered so far are still returned.
      e.printStackTrace();
    }

    return values;
  }
}

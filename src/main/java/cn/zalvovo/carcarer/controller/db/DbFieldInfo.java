/*
 * Runtime-retained field annotation marking which fields map to table columns, so that
 * DBModel.object2ContentValues copies only annotated fields, each keyed by its columnName.
 */
package cn.zalvovo.carcarer.controller.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @declaration 数据库字段相关信息
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface DbFieldInfo {
  /**
   * 字段名字
   */
  abstract String columnName();

  /**
   * Of these members, object2ContentValues reads only columnName; the rest keep their false, empty
   * or zero defaults unless set.
   */
  abstract boolean isPrimaryKey() default false; // 是否是主键

  abstract String comment() default ""; // "对当前字段的意义说明"

  abstract String defaultValue() default ""; // 字段默认值

  abstract String[] aliasNames() default {};// 字段别名

  int columnLength() default 0;// 字段数据长度

}

/*
 * Runtime-retained class annotation that supplies a table name, which DBModel.getTableName reads
 * by reflection when no name was passed in.
 */
package cn.zalvovo.carcarer.controller.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @declaration 数据库类相关信息
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface DbClassInfo {
  /**
   * Has no default, so every annotated class must set it.
   */
  abstract String tableName();
}

/*
 * Runtime-retained field annotation carrying a required name and an optional description, readable
 * through reflection while the program runs.
 */
package cn.zalvovo.carcarer.controller.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @declaration 复杂bean（一般指嵌套bean对象）通过Json方式序列化的时候，重设的字段名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface JsonColunm {
  /**
   * Has no default, so each annotated field must set it.
   */
  abstract String name(); // "字段名字"

  abstract String description() default ""; // "对当前字段的意义说明"
}

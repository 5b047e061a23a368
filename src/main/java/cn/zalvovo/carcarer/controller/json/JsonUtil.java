/*
 * Builds an instance of the class from JSON object text by reflection. Each non-static declared
 * field is looked up by its annotation name or its field name. Missing or null keys are skipped,
 * and every other value is set on the field.
 */
package cn.zalvovo.carcarer.controller.json;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON 转对象: 字段按 @JsonColunm 的名字(没有时按字段名)取值; String 字段取值的原始 JSON 文本
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> cls) throws Exception {
        JSONObject object = new JSONObject(json);
        T bean = cls.newInstance();
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            JsonColunm colunm = field.getAnnotation(JsonColunm.class);
            String name = colunm != null ? colunm.name() : field.getName();
            // isNull is true both for a missing key and for JSON null, so the field keeps its
            // default.
            if (object.isNull(name)) continue;
            Object value = object.get(name);
            field.setAccessible(true);
            if (field.getType() == String.class) {
                field.set(bean, value.toString());
            } else {
                // Gson parses the value's JSON text with the field's generic type, so a List<Foo>
                // field gets Foo elements.
                field.set(bean, new Gson().fromJson(value.toString(), field.getGenericType()));
            }
        }
        return bean;
    }
}

/*
 * Callback base with success, error and finish hooks, whose result type is read at construction.
 */
package cn.zalvovo.carcarer.web;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 接口回调; type 是子类给出的泛型参数, Gson 按它解析 data
 */
public abstract class ObtainListener<T> {

    public Type type;

    public ObtainListener() {
        // Works only for a direct subclass naming a concrete type, e.g. new
        // ObtainListener<String>(){} gives String.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSucceed(Context context, T result);

    public abstract void onError(Context context, ResultCode code);

    public abstract void onFinished(Context context, ResultCode code);
}

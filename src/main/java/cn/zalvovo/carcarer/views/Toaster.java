/*
 * Shows short toasts in the app's toast layout from anywhere, using a context stored once by init.
 */
package cn.zalvovo.carcarer.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalvovo.carseller.R;

/**
 * 全局提示，使用应用的Context显示 toast 布局
 */
public class Toaster {

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context, so the static field holds no activity; init must run
        // before any toast call.
        sContext = context.getApplicationContext();
    }

    public static void toast(int resId) {
        toast(sContext.getString(resId));
    }

    public static void toast(String text) {
        // A new view and Toast are built on each call.
        View view = LayoutInflater.from(sContext).inflate(R.layout.toast, null);
        ((TextView) view.findViewById(R.id.text_view_message)).setText(text);
        Toast toast = new Toast(sContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Static helpers for converting dip to pixels, reading the screen width, and registering or
 * unregistering with PushClient.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;

import standin.push.PushClient;

public class CommonUtil {

    public static int convertDipToPx(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static int dip2px(Context context, float dip) {
        // Rounds by adding 0.5 before truncating: 3 dip at density 1.5 is 4.5, which gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 以登录名为别名注册推送 */
    public static void registerPush(Context context, String alias) {
        PushClient.register(context, alias);
    }

    public static void unRegisterPush(Context context) {
        PushClient.unregister(context);
    }
}

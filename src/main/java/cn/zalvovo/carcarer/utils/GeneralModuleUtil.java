/*
 * Static helpers for the app's version code and for formatting fen amounts as yuan.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigDecimal;

public class GeneralModuleUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 分转元, 保留两位小数: 1230 -> "12.30" */
    public static String saveTwoDecimals(long fen) {
        // Scale 2 moves the decimal point two places, so 5 gives "0.05"; toPlainString avoids
        // exponent notation.
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}

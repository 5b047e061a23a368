/*
 * Stores a single boolean switch state under the key "isChecked" in the private preferences file
 * "carcar_config". Reading it gives false until a value has been saved.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefenceUtils {

  public static void saveSwitchButtonState(Context context, boolean isChecked) {

    SharedPreferences preferences = context.getSharedPreferences("carcar_config",
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();

    editor.putBoolean("isChecked", isChecked);

    // commit writes synchronously and returns only after the write has finished.
    editor.commit();
  }

  public static boolean readSwitchButtonState(Context context) {
    return context.getSharedPreferences("carcar_config",
        Context.MODE_PRIVATE).getBoolean("isChecked", false);
  }

}

/*
 * Saves and restores a UserInfo bean through SharePreferencePersistance under the name
 * "user_info". Clearing bypasses that class and removes every key from the private
 * SharedPreferences file named "user_info".
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zalvovo.carcarer.controller.persistance.SharePreferencePersistance;
import cn.zalvovo.carcarer.entity.UserInfo;

public class UserInfoDAO {

  public static void saveUserInfo(Context context, UserInfo userInfo) {

    SharePreferencePersistance sPersistance = new SharePreferencePersistance();
    sPersistance.saveBean(context, "user_info", userInfo);
  }

  /**
   * The class argument is passed straight to restoreBean, which builds the returned object.
   */
  public static UserInfo readUserInfo(Context context,
      Class<UserInfo> classz) {

    SharePreferencePersistance sPersistance = new SharePreferencePersistance();

    return sPersistance.restoreBean(context, "user_info", classz);
  }

  public static void clearUserInfo(Context context) {
    SharedPreferences userInfo = context.getSharedPreferences("user_info",
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userInfo.edit();
    // clear takes effect only once the editor is committed on the next line.
    editor.clear();

    editor.commit();
  }
}

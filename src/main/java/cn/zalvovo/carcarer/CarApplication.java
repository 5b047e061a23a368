/*
 * Sets up app-wide services when the process starts, then sets the initial login state from the
 * saved user record. These init calls run before any activity exists, so later code can use the
 * request queue, toasts, database and address data without setting them up again.
 */
package cn.zalvovo.carcarer;

import android.app.Application;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.controller.db.orm.OrmSqliteHelper;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.utils.AddressController;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.VolleyRequest;

/**
 * 应用启动：请求队列、提示、数据库、城市数据和登录状态
 */
public class CarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VolleyRequest.getInstance().initRequestQueue(this);
        Toaster.init(this);
        OrmSqliteHelper.init(this);
        AddressController.init(this);
        // A record that GeneralUtil.isNull treats as null puts observers in NO_LOGIN. Any other
        // stored record counts as LOGINED.
        UserInfo userInfo = UserInfoDAO.readUserInfo(this, UserInfo.class);
        LoginConcreteSubject.getInstance().setLoginStatus(GeneralUtil.isNull(userInfo)
                ? Global.LoginState.NO_LOGIN : Global.LoginState.LOGINED);
    }
}

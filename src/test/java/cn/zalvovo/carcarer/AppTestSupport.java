/*
 * Shared helpers for the Robolectric job tests. A test starts MainActivity through startApp,
 * drives the main looper with idle or waitUntil, and can log in a freshly registered dealer
 * through the real ServerAPI calls. startApp first empties the observer lists of the login and
 * order subjects, which are singletons that outlive one test's activity. It keeps the controller
 * in started so a test can pause, stop and destroy it. Network replies are posted to the main
 * looper, so waitUntil both advances that looper's clock and sleeps to give other threads real
 * time.
 */
package cn.zalvovo.carcarer;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.carinterface.loginmanager.LoginSubject;
import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.utils.DesUtils;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the job tests; the API stand-in must be running (stubs/with-server.sh). */
public class AppTestSupport {

    /** The last started app, to close it. */
    public static ActivityController<MainActivity> started;

    public static MainActivity startApp() {
        // The lists are cleared before setup, so only observers added by the new activity remain.
        // Clearing after setup would remove those too.
        detachEarlierPages();
        // setup takes the activity through create, start, resume and visible. The controller is
        // kept in started for tests that end the lifecycle themselves.
        started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = started.get();
        // One idle runs the tasks posted during start-up that are already due.
        idle();
        return activity;
    }

    /** Pages of earlier tests' activities stay attached to the process-wide subjects. */
    private static void detachEarlierPages() {
        try {
            // The private fields are read by name, so renaming observers or orderObservers in the
            // subject classes makes this throw a RuntimeException.
            Field observers = LoginSubject.class.getDeclaredField("observers");
            observers.setAccessible(true);
            ((List<?>) observers.get(LoginConcreteSubject.getInstance())).clear();
            observers = MyOrderSubject.class.getDeclaredField("orderObservers");
            observers.setAccessible(true);
            ((List<?>) observers.get(MyOrderSubject.getIntance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper, its clock 20 ms on a step, until the condition holds (network replies
     * arrive there), 10 s at most.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The condition is checked before each step, so a condition that already holds costs
        // nothing. The 10 s limit comes from 500 steps of 20 ms.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                // The real sleep gives network threads time to deliver; advancing only the
                // looper's fake clock would not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails the test with
        // "timed out" instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Text of the last Toaster toast, or null. */
    public static String lastToast() {
        // Reads the text from the toast's custom view, through its message TextView, not from a
        // plain toast text.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_view_message)).getText().toString();
    }

    /** Registers a new dealer of the city on the stand-in and logs it in as LoginFragment does. */
    public static UserInfo loginNewDealer(String city) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RequestData request = new RequestData();
        request.brhSeqNo = SeqNoUtils.createSeqNo(context);
        // The login name is 139 followed by the last eight digits of nanoTime. For example,
        // nanoTime 123456789012 gives 13956789012, and a remainder of 1234 gives the shorter
        // 1391234.
        request.brhLoginName = "139" + (System.nanoTime() % 100000000L);
        // The password is sent encrypted with DesUtils under the given key string.
        request.brhPassWord = DesUtils.encrypt("abc123", "YOUR_DES_KEY");
        request.brhCity = city;
        request.brhName = "测试车行";
        request.brhType = "1";
        // A one-slot array lets the listener store a result that the lambda passed to waitUntil
        // can read.
        final Object[] result = new Object[1];
        ServerAPI.regist(context, request, new Listener<List<Object>>(result) {});
        waitUntil(() -> result[0] != null);
        // The slot is reset, so the second wait sees the login reply and not the registration
        // reply.
        result[0] = null;
        ServerAPI.login(context, request, new Listener<List<UserInfo>>(result) {});
        waitUntil(() -> result[0] != null);
        UserInfo user = ((List<UserInfo>) result[0]).get(0);
        // Saving the user and setting LOGINED is what lets the next app start, or a rerun of the
        // application's onCreate, find a logged-in dealer.
        UserInfoDAO.saveUserInfo(context, user);
        LoginConcreteSubject.getInstance().setLoginStatus(Global.LoginState.LOGINED);
        return user;
    }

    /**
     * On success it writes the reply into the shared slot. An error fails at once with the
     * server's message. onFinished does nothing.
     */
    private static class Listener<T> extends ObtainListener<T> {
        private final Object[] result;

        Listener(Object[] result) {
            this.result = result;
        }

        public void onSucceed(Context c, T r) { result[0] = r; }
        public void onError(Context c, ResultCode code) { throw new AssertionError(code.msg); }
        public void onFinished(Context c, ResultCode code) { }
    }
}

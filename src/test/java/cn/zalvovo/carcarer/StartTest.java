/*
 * Robolectric tests of app start-up. They cover a stored dealer being restored as logged in, row
 * timer threads ending once the activity is destroyed, a delivered push message opening the
 * message list, a rightward swipe closing a page, and the update offer leading to an install
 * intent. Each test goes through AppTestSupport: loginNewDealer registers and stores a dealer,
 * startApp builds MainActivity after clearing the subjects' observers, and waitUntil pumps the
 * main looper until replies show up.
 */
package cn.zalvovo.carcarer;

import static cn.zalvovo.carcarer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.entity.Message;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.MainFragment;
import cn.zalvovo.carcarer.ui.message.MessageFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carseller.R;

import standin.push.PushClient;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void storedDealerIsRestoredAndSeesHomeOrdersAndDrawer() throws Exception {
        loginNewDealer("北京-北京");
        // The state is reset to NO_LOGIN and the application's onCreate is run again. The LOGINED
        // check then proves that onCreate restores the login from the saved user.
        LoginConcreteSubject.getInstance().setLoginStatus(Global.LoginState.NO_LOGIN);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(Global.LoginState.LOGINED, LoginConcreteSubject.getInstance().getLoginStatus());

        MainActivity activity = startApp();
        assertNotNull(activity.findViewById(R.id.banner));
        ListView list = (ListView) activity.findViewById(R.id.xlistview_home);
        // The list's adapter is a HeaderViewListAdapter, as the next test casts it, so this count
        // includes header and footer entries as well as order rows.
        waitUntil(() -> list.getAdapter().getCount() > 2);
        // The name is the one loginNewDealer registered. The state is the pending-review text of a
        // new dealer.
        assertEquals("测试车行", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待审核", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerlayout);
        activity.findViewById(R.id.toggle_tag).performClick();
        waitUntil(() -> {
            drawer.computeScroll(); // the settle step that drawing would run
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /** The timer threads of the adapter's rows. */
    private static List<Thread> rowTimers(Object adapter) {
        // Finds live threads by their nested class name, then matches each one to this adapter
        // through two reflected fields: this$0, the enclosing ViewHolder, and then its adapter
        // field. The identity check leaves out threads from adapters of earlier tests.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().endsWith("HomeOrderAdapter$ViewHolder$ShopThread")
                        && ReflectionHelpers.getField(ReflectionHelpers.getField(t, "this$0"), "adapter") == adapter)
                .collect(Collectors.toList());
    }

    @Test
    public void closedAppLeavesTheLoginSubjectAndStopsItsRowTimers() throws Exception {
        loginNewDealer("北京-北京");
        ListView list = (ListView) startApp().findViewById(R.id.xlistview_home);
        Object adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits until at least one row has started its timer, so the list taken next is not empty
        // and the joins below have something to check.
        waitUntil(() -> !rowTimers(adapter).isEmpty());
        List<Thread> timers = rowTimers(adapter);
        // The controller is taken through pause, stop and destroy in lifecycle order.
        started.pause().stop().destroy();
        LoginConcreteSubject.getInstance().Notify(Global.LoginState.LOGINED); // a later login reaches no closed page
        // Each timer gets up to 3 s to end after the destroy. A timer still alive then fails the
        // test.
        for (Thread timer : timers) {
            timer.join(3000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void pushedMessageIsStoredAndOpensInMessageList() throws Exception {
        UserInfo user = loginNewDealer("广州-广东");
        MainActivity activity = startApp();
        // Push is registered under the dealer's login name before the delivery. deliver must
        // report true.
        CommonUtil.registerPush(activity, user.getBrhLoginName());
        assertTrue(PushClient.deliver(activity, "订单通知", "您有新的订单"));
        // The delivered notification must put MessageFragment in the container. Its list then
        // holds exactly one message, stored with the pushed content.
        waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof MessageFragment);
        ListView list = (ListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView().findViewById(R.id.message_listview);
        assertEquals(1, list.getCount());
        assertEquals("您有新的订单", ((Message) list.getItemAtPosition(0)).content);
    }

    @Test
    public void swipeToTheRightClosesASlidingPage() {
        MainActivity activity = startApp();
        activity.findViewById(R.id.contact_server_layout).performClick();
        idle();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The x positions are 20, 60, 120 and 250. DOWN is at 20, MOVE at 60 and 120, and UP at
        // 250, with event times 20 ms apart and y fixed at 200: a 230 px drag to the right.
        float[] xs = {20, 60, 120, 250};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            page.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], 200, 0));
        }
        idle();
        // Closing the page leaves MainFragment in the container again.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
    }

    @Test
    public void higherServerVersionOffersUpdateThatDownloadsAndInstalls() {
        MainActivity activity = startApp();
        // No request is made by the test; the update dialog comes from start-up alone once the
        // server reports a higher version.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否立即更新？",
                ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
        // The right button accepts the update. The download then ends in an ACTION_VIEW intent of
        // the APK type.
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        // peek in the condition leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}

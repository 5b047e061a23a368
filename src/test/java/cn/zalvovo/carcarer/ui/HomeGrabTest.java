/*
 * Robolectric tests of the home order list and the grab flow, using dealers registered through
 * AppTestSupport. They cover pull-to-refresh, load-more and the timed reload, the row and detail
 * countdowns, the relogin and empty pages, and the price dialog of a grab whose success refreshes
 * both the home list and UserOrderFragment. Helpers read Order items from list adapters, turn
 * countdown texts into seconds and move the looper's fake clock one second at a time. The grab
 * test sends a cancel of its grabbed order in a finally block whether or not its checks pass.
 */
package cn.zalvovo.carcarer.ui;

import static cn.zalvovo.carcarer.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvovo.carcarer.MainActivity;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.orders.UserOrderFragment;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.SharePrefenceUtils;
import cn.zalvovo.carcarer.views.xlistview.XListView;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** Home list, row and detail countdowns, grab, polling, UserOrderFragment (北京 orders of the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class HomeGrabTest {

    static List<?> rows(ListView list) {
        // Counts only Order items, so header and footer entries are skipped. A list that has no
        // adapter yet counts as empty instead of failing.
        return list.getAdapter() == null ? List.of() : IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> list.getAdapter().getItem(i)).filter(o -> o instanceof Order).toList();
    }

    static View firstRow(ListView list) {
        // Walks the list's children until it finds one with the order row id, which skips any
        // header views above the rows.
        for (int i = 0; ; i++)
            if (list.getChildAt(i).getId() == R.id.order_item_relative) return list.getChildAt(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** "1天2时3分4秒" and "1天2小时3分4秒" in seconds. */
    static long secs(String t) {
        // Splits on runs of non-digits, so the unit words do not matter, but the text must start
        // with a digit and hold four numbers. For example, 1天2小时3分4秒 gives 1, 2, 3, 4 and
        // ((1*24+2)*60+3)*60+4 = 93784 s.
        String[] n = t.split("\\D+");
        return ((Long.parseLong(n[0]) * 24 + Long.parseLong(n[1])) * 60 + Long.parseLong(n[2])) * 60 + Long.parseLong(n[3]);
    }

    /** Runs the main looper clock on by whole seconds (a timer that reposts itself ticks each one). */
    static void later(int seconds) {
        // Each step runs everything due within that second, so a task that reposts itself one
        // second ahead runs once per step.
        for (int i = 0; i < seconds; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void homeListRefreshLoadMoreRowCountdownAndPolling() throws Exception {
        loginNewDealer("北京-北京");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // else the list selects row 1 and hides its header
        MainActivity activity = startApp();
        ListView list = (ListView) activity.findViewById(R.id.xlistview_home);
        waitUntil(() -> rows(list).size() > 2);
        int size = rows(list).size();
        View row = firstRow(list);
        // Waits until the row shows a countdown ending in the seconds unit, which secs can parse.
        waitUntil(() -> text(row, R.id.available_time).endsWith("秒"));
        long left = secs(text(row, R.id.available_time));
        waitUntil(() -> secs(text(row, R.id.available_time)) < left); // the row timers tick on the wall clock

        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 400 pulls the list's header. Releasing it starts a refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        // The refresh empties the list at once. The reload must then bring back the same number of
        // rows.
        assertEquals(0, rows(list).size());
        waitUntil(() -> rows(list).size() == size);

        // fewer than 10 北京 orders: one page, load-more is off; page 2 adds nothing
        View footer = activity.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.GONE, footer.getVisibility());
        ((XListView) list).setPullLoadEnable(true);
        footer.performClick();
        waitUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals(size, rows(list).size());

        // The saved switch state and its broadcast turn on the timed reload. The adapter is then
        // cleared, so only a reload can refill it.
        SharePrefenceUtils.saveSwitchButtonState(activity, true);
        activity.sendBroadcast(new Intent("action_changed").putExtra("check_state", true));
        idle();
        ((HomeOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).clear();
        // After 29 s the list is still empty, and the 30th second brings the rows back, so the
        // reload period is 30 s.
        later(29);
        assertEquals(0, rows(list).size());
        later(1);
        waitUntil(() -> rows(list).size() == size);
    }

    @Test
    public void guestGetsReloginPageAndDealerWithoutOrdersTheEmptyPage() throws Exception {
        // No dealer has been logged in during this test, so home shows the relogin text.
        View home = startApp().findViewById(R.id.home_failed_layout);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals("未登录,点击屏幕登录", text(home, R.id.home_failed_txt));

        // A dealer of a city with no orders gets the empty-orders text instead.
        loginNewDealer("南京-江苏");
        View empty = startApp().findViewById(R.id.home_failed_layout);
        waitUntil(() -> "您暂无订单哦！".equals(text(empty, R.id.home_failed_txt)));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void detailCountdownGrabWithPriceDialogRefreshesHomeAndUserOrders() throws Exception {
        UserInfo user = loginNewDealer("北京-北京");
        MainActivity activity = startApp();
        ListView list = (ListView) activity.findViewById(R.id.xlistview_home);
        waitUntil(() -> rows(list).size() > 0);
        // MainFragment is found by tag and opens UserOrderFragment. That fragment must first show
        // its empty state, since this dealer has grabbed nothing yet.
        BaseFragment main = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        main.startFragment(new UserOrderFragment(), null);
        waitUntil(() -> activity.findViewById(R.id.user_order_failed_layout) != null
                && "您暂无订单哦！".equals(text(activity.findViewById(R.id.user_order_failed_layout), R.id.order_failed_txt)));

        View row = firstRow(list);
        // The order is read at the row's list position, which counts header entries, so it is the
        // order of the tapped row.
        Order order = (Order) list.getItemAtPosition(list.getPositionForView(row));
        row.performClick();
        idle();
        assertEquals(order.getCarNumber(), text(activity.findViewById(R.id.user_order_detail_car_num), R.id.user_order_detail_car_num));
        TextView stop = (TextView) activity.findViewById(R.id.user_order_detail_stop_time);
        long left = secs(stop.getText().toString());
        // Five fake seconds must take exactly 5 off the detail countdown; this timer follows the
        // looper clock.
        later(5);
        assertEquals(left - 5, secs(stop.getText().toString()));

        View grab = activity.findViewById(R.id.grab_order_btn);
        grab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView price = (TextView) dialog.findViewById(R.id.dialog_edit_content);
        String base = price.getText().toString();
        // The dialog starts at the violation price in yuan, while the order's price is in cents,
        // hence the ×100 and the rounding. For example, 150.5 gives 15050.
        assertEquals(order.getViolationPrice(), Math.round(Double.parseDouble(base) * 100));
        // Reducing from the starting price would go below it, so the value stays and the
        // below-price toast shows.
        dialog.findViewById(R.id.dialog_edit_btn_reduce).performClick();
        assertEquals("抢单金额不能低于违章金额", lastToast());
        assertEquals(base, price.getText().toString());
        // One step is 1 yuan, as the add, add, reduce check below shows. With a price of 15050
        // cents this field becomes 151.0, and a step down would give 150.0, below 150.5.
        String half = String.valueOf(order.getViolationPrice() / 100.0 + 0.5); // reduce would go below the price
        price.setText(half);
        dialog.findViewById(R.id.dialog_edit_btn_reduce).performClick();
        assertEquals("抢单金额不能低于违章金额", lastToast());
        assertEquals(half, price.getText().toString());
        // With an empty field, both add and confirm ask for an amount.
        price.setText("");
        dialog.findViewById(R.id.dialog_edit_btn_add).performClick();
        assertEquals("请输入抢单金额", lastToast());
        dialog.findViewById(R.id.dialog_edit_btn_left).performClick();
        assertEquals("请输入抢单金额", lastToast());
        // One yuan under the price is refused at confirm with the loss warning.
        price.setText(String.valueOf(order.getViolationPrice() / 100.0 - 1));
        dialog.findViewById(R.id.dialog_edit_btn_left).performClick();
        assertEquals("价格比违章金额低您要归本哦", lastToast());

        // A second dialog starts at the price again. Two adds and one reduce leave it one step,
        // 100 cents, above the price.
        grab.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialog_edit_btn_add).performClick();
        again.findViewById(R.id.dialog_edit_btn_add).performClick();
        again.findViewById(R.id.dialog_edit_btn_reduce).performClick();
        assertEquals(order.getViolationPrice() + 100,
                Math.round(Double.parseDouble(((TextView) again.findViewById(R.id.dialog_edit_content)).getText().toString()) * 100));
        ((TextView) again.findViewById(R.id.dialog_edit_content)).setText("260.4"); // 260.4 * 100 is 26039.999... in a double
        again.findViewById(R.id.dialog_edit_btn_left).performClick();
        try {
            waitUntil(() -> "您已抢单成功,我们会在7个工作日内进行审核分单处理，请耐心等待".equals(lastToast()));
            ListView mine = (ListView) activity.findViewById(R.id.order_list);
            // The grab success refreshes UserOrderFragment, whose list then holds exactly the
            // grabbed order.
            waitUntil(() -> rows(mine).size() == 1);
            assertEquals(order.getOrderId(), ((Order) rows(mine).get(0)).getOrderId());
            // The row shows 260.40, not 260.39, for the amount typed above.
            assertEquals("260.40元", text(mine, R.id.order_item_price));
            // Home reloads without the grabbed order. The non-empty check keeps a list caught in
            // the middle of a refresh from passing.
            waitUntil(() -> !rows(list).isEmpty()
                    && rows(list).stream().noneMatch(o -> ((Order) o).getOrderId().equals(order.getOrderId())));
            grab.performClick();
            // A second grab from the detail page, which is still open, is refused with the
            // already-grabbed toast.
            assertEquals("您已抢过此订单", lastToast());
            activity.getSupportFragmentManager().popBackStackImmediate(); // leaving stops the countdown
            String shown = stop.getText().toString();
            // Two fake seconds after leaving must leave the text unchanged.
            later(2);
            assertEquals(shown, stop.getText().toString());
        } finally {
            // The grab is cancelled with finish_status 1 even when a check above failed, and the
            // test fails unless the server reports SUCCESS.
            RequestData cancel = new RequestData();
            cancel.brhSeqNo = SeqNoUtils.createSeqNo(activity);
            cancel.brhLoginName = user.getBrhLoginName();
            cancel.orderId = order.getOrderId();
            cancel.itemId = order.getItemId();
            cancel.finish_status = 1;
            ResultCode[] done = new ResultCode[1];
            // Only onFinished is recorded, so both success and error end the wait. The code is
            // then checked against SUCCESS.
            ServerAPI.requestFinishOrder(activity, cancel, new ObtainListener<List<Object>>() {
                public void onSucceed(Context c, List<Object> r) { }
                public void onError(Context c, ResultCode code) { }
                public void onFinished(Context c, ResultCode code) { done[0] = code; }
            });
            waitUntil(() -> done[0] != null);
            assertEquals(ResultCode.SUCCESS, done[0]);
        }
    }
}

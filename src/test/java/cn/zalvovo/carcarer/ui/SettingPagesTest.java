/*
 * Robolectric tests that drive the drawer menu and the settings pages through MainActivity. Each
 * test sets a login state, starts the app, clicks rows or buttons and lets the main looper run. It
 * then checks which fragment sits in the container, along with the latest toast, dialog or popup
 * and the stored data. The helpers top, click and route all read the fragment in
 * R.id.fragment_container, so they only work after startApp has set the activity field. The login
 * state set before startApp decides which page each drawer row opens.
 */
package cn.zalvovo.carcarer.ui;

import static cn.zalvovo.carcarer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.zalvovo.carcarer.MainActivity;
import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.entity.Message;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.drawer.AboutUsFragment;
import cn.zalvovo.carcarer.ui.drawer.AppSettingFragment;
import cn.zalvovo.carcarer.ui.drawer.FeedBackFragment;
import cn.zalvovo.carcarer.ui.mybusiness.MyBusinessFragment;
import cn.zalvovo.carcarer.ui.orders.MyOrderFragment;
import cn.zalvovo.carcarer.ui.text.TextFragment;
import cn.zalvovo.carcarer.ui.user.LoginFragment;
import cn.zalvovo.carcarer.ui.user.UserMessageFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.DialogUtils;
import cn.zalvovo.carcarer.utils.MessageDao;
import cn.zalvovo.carcarer.utils.SharePrefenceUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.newwheelview.WheelView;
import cn.zalvovo.carseller.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.analytics.EventTracker;
import standin.push.PushClient;

@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * Each test assigns this from startApp before it calls any helper, and the helpers use it
     * without a null check.
     */
    private MainActivity activity;

    /**
     * Returns the fragment attached to the main container, which is the visible page; it is null
     * until the first page is added.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Idles after the click so that any fragment transaction or toast posted by the click has run
     * before the caller asserts.
     */
    private void click(int id) {
        top().getView().findViewById(id).performClick();
        idle();
    }

    /** Clicks the drawer row and checks the page it opened, then goes back. */
    private void route(int row, Class<?> page) {
        // Drawer rows belong to the activity layout, not to a fragment, so they are looked up on
        // the activity.
        activity.findViewById(row).performClick();
        idle();
        assertEquals(page, top().getClass());
        // The pop runs at once rather than being queued, so the next route call starts again from
        // the home page.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void guestRowsLeadToLoginAndFeedbackIsChecked() {
        // The login state is a singleton read while the activity starts, so it has to be set
        // before startApp.
        LoginConcreteSubject.getInstance().setLoginStatus(Global.LoginState.NO_LOGIN);
        activity = startApp();
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // Each of these four rows must send a guest to the login page, and route pops back after
        // each one.
        for (int row : new int[] {R.id.user_center_layout, R.id.my_order_layout, R.id.my_business_layout, R.id.setting_layout}) {
            route(row, LoginFragment.class);
        }
        activity.findViewById(R.id.contact_server_layout).performClick();
        idle();
        assertTrue(top() instanceof FeedBackFragment);
        EditText text = (EditText) top().getView().findViewById(R.id.et_feedback);
        // All spaces gives the empty-content toast, so blank text counts as empty.
        text.setText("    ");
        click(R.id.btn_feedback);
        assertEquals("请填写反馈内容", lastToast());
        // This text is five characters with its spaces but three once trimmed, and it is rejected
        // as under five, so the length check works on trimmed text.
        text.setText(" 太慢了 ");
        click(R.id.btn_feedback);
        assertEquals("内容不能小于5字。", lastToast());
        // Eight characters passes both checks, the submit is recorded as the newest analytics
        // event, and the feedback page closes.
        text.setText("希望增加更多城市");
        click(R.id.btn_feedback);
        assertEquals("意见反馈|意见反馈|{内容：=希望增加更多城市}", EventTracker.EVENTS.get(EventTracker.EVENTS.size() - 1));
        assertFalse(top() instanceof FeedBackFragment);
    }

    @Test
    public void dealerRowsOpenPages() throws Exception {
        // With a dealer logged in, each row opens its own page, while the user-centre row leaves
        // MainFragment on top.
        loginNewDealer("广州-广东");
        activity = startApp();
        route(R.id.my_order_layout, MyOrderFragment.class);
        route(R.id.my_business_layout, MyBusinessFragment.class);
        route(R.id.setting_layout, AppSettingFragment.class);
        route(R.id.user_center_layout, MainFragment.class);
    }

    @Test
    @Config(qualifiers = "h300dp") // the about text is taller than the page: it scrolls
    public void appSettingsSwitchShareAboutAndLogout() throws Exception {
        UserInfo user = loginNewDealer("广州-广东");
        // Registers the dealer's push alias, so the end of the test can show that logout stops
        // delivery.
        CommonUtil.registerPush(RuntimeEnvironment.getApplication(), user.getBrhLoginName());
        activity = startApp();
        activity.findViewById(R.id.setting_layout).performClick();
        // Advances the main looper by 500 ms so that tasks posted with a delay after the click
        // have run before the page is inspected.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The home fragment keeps a Handler and a polling Runnable in private fields, which are
        // read by reflection to see whether the switch schedules or removes the poll.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.FRAGMENT_TAG);
        Handler handler = ReflectionHelpers.getField(home, "mHander");
        Runnable poll = ReflectionHelpers.getField(home, "mRunnable");
        // The first click turns the switch on and the second turns it off. Each time, the stored
        // preference and the pending callback must both follow.
        for (boolean on : new boolean[] {true, false}) {
            click(R.id.switch_button);
            assertEquals(on, SharePrefenceUtils.readSwitchButtonState(activity));
            assertEquals(on, handler.hasCallbacks(poll));
        }

        // Makes sure the external DCIM folder exists before sharing, because each recorded share
        // must end in the path of a non-empty file.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        click(R.id.share_layout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // These are the expected prefixes of the recorded share, one per platform. Each holds the
        // platform, title, text and URL, each followed by a bar. For the weibo entry the title and
        // URL are null and the link sits in the text.
        String[] shared = {"SinaWeibo|null|爱车坊http://www.baidu.com|null|", "Wechat|爱车坊|测试分享文字 |http://www.baidu.com|",
                "WechatMoments|爱车坊|测试分享文字 |http://www.baidu.com|"};
        int[] platforms = {R.id.ll_xinlang, R.id.ll_weixin, R.id.ll_wechatMoments};
        for (int i = 0; i < 3; i++) {
            popup.getContentView().findViewById(platforms[i]).performClick();
            assertTrue(OnekeyShare.lastShared, OnekeyShare.lastShared.startsWith(shared[i]));
            // Cutting the known prefix off leaves the image path, and that file must have content.
            assertTrue(new File(OnekeyShare.lastShared.substring(shared[i].length())).length() > 0);
        }
        popup.getContentView().findViewById(R.id.tv_share_cancle).performClick();
        assertFalse(popup.isShowing());

        // The about page is opened from the settings page that is still on top after the popup
        // closes.
        click(R.id.about_us_layout);
        assertTrue(top() instanceof AboutUsFragment);
        TextView about = (TextView) top().getView().findViewById(R.id.about_us_content);
        assertTrue(about.getText().toString().startsWith("关于我们\n\n车商宝是为汽车经销商提供违章代办订单的服务平台。"));
        // Idling one second lets the page scroll on its own. On the short h300dp screen the text
        // overflows, so the offset passes 20 pixels.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((ScrollView) top().getView().findViewById(R.id.scrollview)).getScrollY() > 20);
        click(R.id.back_tag);

        // Logout clears the stored user, resets the login state, puts back the guest name, stops
        // push delivery and returns to the main page.
        click(R.id.exit_account_layout);
        assertNull(UserInfoDAO.readUserInfo(activity, UserInfo.class));
        assertEquals(Global.LoginState.NO_LOGIN, LoginConcreteSubject.getInstance().getLoginStatus());
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(PushClient.deliver(activity, "t", "c"));
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void storedMessagesAreListedAndDeleted() throws Exception {
        // Stores three messages before startup so the message page finds them. The asserts below
        // expect the list in insertion order a, b, c.
        for (String title : new String[] {"a", "b", "c"}) {
            Message message = new Message();
            message.title = title;
            message.content = "内容" + title;
            message.time = "2024-05-01 10:00:00";
            MessageDao.saveMessage(message);
        }
        loginNewDealer("广州-广东");
        activity = startApp();
        activity.findViewById(R.id.mymessage_layout).performClick();
        idle();
        ListView list = (ListView) top().getView().findViewById(R.id.message_listview);
        assertEquals(3, list.getCount());
        // Each row shows the title and the content on two lines.
        assertEquals("a\n内容a", ((TextView) list.getChildAt(0).findViewById(R.id.message_content)).getText().toString());
        ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        // The click above hits the first child of the second row's second child, which deletes row
        // b. Both the table and the adapter are left with a then c.
        List<Message> left = MessageDao.queryMessages();
        assertEquals("ac", left.get(0).title + left.get(1).title);
        assertEquals(2, list.getCount());

        ((ViewGroup) top().getView().findViewById(R.id.title_bar)).getChildAt(1).performClick();
        // The title bar's second child, clicked above, opens a confirm dialog. Its right button
        // deletes every message, which empties both the list and the table.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除所有消息?", ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        assertEquals(0, list.getCount());
        assertTrue(MessageDao.queryMessages().isEmpty());
    }

    @Test
    public void textPageDialogsAndUserMessagePage() {
        activity = startApp();
        // The main fragment, found by its tag, pushes pages directly without going through the
        // drawer.
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        main.startFragment(new UserMessageFragment(), null);
        idle();
        assertTrue(top() instanceof UserMessageFragment);
        click(R.id.back_tag);
        main.startFragment(new TextFragment(), null);
        idle();

        // At each index, the test clicks the page button to open a dialog, presses the dialog
        // button and then expects the toast at the same index.
        int[][] steps = { // page button, dialog button
                {R.id.dialog_tips, R.id.tips_ok}, {R.id.dialog_anim_1_button, R.id.dialog_center_btn},
                {R.id.dialog_textview_2_button, R.id.dialog_btn_left}, {R.id.dialog_edittext_2_button, R.id.dialog_edit_btn_reduce},
                {R.id.dialog_edittext_2_button, R.id.dialog_edit_btn_add}, {R.id.dialog_choose_city_button, R.id.dialog_choose_city_right_btn}};
        String[] toasts = {"确定", "好", "取消", "抢单金额不能低于违章金额", "确定:2.0", "省:北京市:北京"};
        for (int i = 0; i < steps.length; i++) {
            click(steps[i][0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(steps[i][1]).performClick();
            if (steps[i][1] == R.id.dialog_center_btn) {
                // After the centre button the dialog's frame animation must be running.
                assertTrue(((AnimationDrawable) dialog.findViewById(R.id.anim_tip).getBackground()).isRunning());
            } else if (steps[i][1] == R.id.dialog_edit_btn_add) {
                // The add button only changes the amount, and the right button then confirms it,
                // which gives the 2.0 toast.
                dialog.findViewById(R.id.dialog_edit_btn_right).performClick();
            }
            assertEquals(toasts[i], lastToast());
        }
    }

    @Test
    public void timePickerOffersTheDaysOfTodaysMonth() {
        activity = startApp();
        // days is the length of today's month, for example 31 in May. other is the month index 0
        // (January) when today is February and 1 (February) otherwise, so its length always
        // differs.
        Calendar today = Calendar.getInstance();
        int days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // a month of another length picked in an earlier dialog
        int other = today.get(Calendar.MONTH) == Calendar.FEBRUARY ? 0 : 1;
        // This first dialog's month wheel is moved to the other month. The day wheel of the dialog
        // built next must still be sized by today's month.
        Dialog earlier = DialogUtils.buildChooseTimeDialog(activity, (y, m, d) -> { });
        ((WheelView) earlier.findViewById(R.id.wv_chose_month)).setCurrentItem(other);
        WheelView day = (WheelView) DialogUtils.buildChooseTimeDialog(activity, (y, m, d) -> { }).findViewById(R.id.wv_chose_day);
        // In May the day indices run from 0 to 30, so setting item 31 lands on 0 only if the wheel
        // has exactly 31 days.
        day.setCurrentItem(days); // one past the last day: the cyclic wheel comes round to day 1
        assertEquals(0, day.getCurrentItem());
    }
}

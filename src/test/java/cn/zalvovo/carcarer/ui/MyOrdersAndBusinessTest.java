/*
 * Robolectric tests of the my-orders tabs and the my-business pages, run against the server
 * through the real ServerAPI. Orders are set up through the API before the app starts. grab
 * registers a dealer, lists the open orders of its city and grabs the first n at their violation
 * price; finish completes or cancels one, as another device would. startApp sets the activity
 * field used by the click, text, type, shown and dialogOf helpers, while grab or openMyBusiness
 * sets user, which request reads. Photos are fed in by answering the popup's gallery start and
 * crop start with one small PNG file.
 */
package cn.zalvovo.carcarer.ui;

import static cn.zalvovo.carcarer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvovo.carcarer.MainActivity;
import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.controller.crop.CropImageActivity;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.entity.listQueryBrhOrder;
import cn.zalvovo.carcarer.tab.FragmentPagerTabGroup;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.newwheelview.WheelView;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My orders (grabbing 上海 orders first) and my business, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersAndBusinessTest {
    /**
     * The application context, used for API calls and the stored user outside any activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private UserInfo user;
    private MainActivity activity;

    @Test
    public void myOrdersTabsDetailCancelAndCompleteWithPhotos() throws Exception {
        grabAndOpenMyOrders(2);
        ListView all = activity.findViewById(R.id.order_state_all_xlistview);
        // The 8 tab holds both grabbed orders, while the 9 and 10 tabs show their empty layouts.
        waitUntil(() -> rows(all) == 2 && rows(activity.findViewById(R.id.order_state_8_xlistview)) == 2
                && shown(R.id.order_state_9_failed_layout) && shown(R.id.order_state_10_failed_layout));

        // The first order's detail shows the approved state. Cancelling it takes it off the all
        // tab and leaves one row.
        openFirstRow(all);
        assertEquals("审核通过", text(R.id.my_order_detail_state));
        click(R.id.my_order_detail_cancle);
        waitUntil(() -> toasted("取消订单成功") && rows(all) == 1);

        openFirstRow(all);
        click(R.id.my_order_detail_sure);
        AdapterView<?> grid = activity.findViewById(R.id.gv_addphoto);
        File png = png();
        // Each tap on item 0, the add cell, picks one photo. After three picks the grid holds
        // three photos plus the add cell, which makes 4 items.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, 0, 0);
            pickPhoto(png);
        }
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("最多只能上传三张", lastToast());
        grid.performItemClick(null, 1, 0); // a tapped photo is taken out, at the limit too
        assertEquals(3, grid.getAdapter().getCount());
        // After one photo is removed, the add cell takes a new pick, which brings the grid back to
        // three photos.
        grid.performItemClick(null, 0, 0);
        pickPhoto(png);
        click(R.id.tv_finishOrder);
        waitUntil(() -> toasted("订单完成提交,我们会与七个工作日内审核"));
        // Three files must be stored under the dealer's login name, in the folder for 1.
        assertTrue(Files.readString(Path.of("target/server.log")) // the stand-in's log (stubs/with-server.sh)
                .contains("stored 3 file(s) under " + user.getBrhLoginName() + "/1/"));

        // Back in my orders, the completed order is in the 9 tab and the 8 tab is empty.
        click(R.id.myorder_layout);
        waitUntil(() -> rows(activity.findViewById(R.id.order_state_9_xlistview)) == 1
                && shown(R.id.order_state_8_failed_layout));
    }

    @Test
    public void finishRefusedOnceTheOrderLeft8() throws Exception {
        Order order = grabAndOpenMyOrders(1).get(0);
        ListView all = activity.findViewById(R.id.order_state_all_xlistview);
        waitUntil(() -> rows(all) == 1);
        openFirstRow(all);
        click(R.id.my_order_detail_sure);
        finish(order, 1); // cancelled meanwhile on another phone: the order is back at 0
        click(R.id.tv_finishOrder);
        // Completion now fails with the ORDER_BREAKUP message. The finish button is still shown,
        // so the page stays open.
        waitUntil(() -> toasted(ResultCode.ORDER_BREAKUP.msg));
        assertTrue(activity.findViewById(R.id.tv_finishOrder).isShown());
    }

    @Test
    public void tabsReadOnPastPagesWithFewMatchesAndAFailedPhotoUploadIsTold() throws Exception {
        List<Order> mine = grab("浙江-杭州", 12); // the stand-in's pages: orders 1-10 and 11-12
        // Index 10 is order 11, which is completed first, so the only order at 9 is on page 2.
        finish(mine.get(10), 0);
        activity = startApp();
        click(R.id.myorder_layout);
        waitUntil(() -> rows(activity.findViewById(R.id.order_state_9_xlistview)) == 1); // page 1 holds no 9

        ListView all = activity.findViewById(R.id.order_state_all_xlistview);
        // The all tab shows one page of 10 rows.
        waitUntil(() -> rows(all) == 10);
        openFirstRow(all);
        click(R.id.my_order_detail_sure);
        ((AdapterView<?>) activity.findViewById(R.id.gv_addphoto)).performItemClick(null, 0, 0);
        File png = png();
        pickPhoto(png);
        assertTrue(png.delete()); // the photo is gone before the upload
        click(R.id.tv_finishOrder);
        // The order is completed, but the failed upload is reported.
        waitUntil(() -> toasted("订单已完成,图片上传失败"));

        click(R.id.myorder_layout); // page 1: order 1 at 9, nine at 8; page 2: one at 9, one at 8
        ListView eights = activity.findViewById(R.id.order_state_8_xlistview), nines = activity.findViewById(R.id.order_state_9_xlistview);
        // Before load-more the tabs show page 1, with nine orders at 8 and one at 9. The footer
        // clicks add page 2, one of each, giving 10 and 2.
        waitUntil(() -> rows(eights) == 9 && rows(nines) == 1);
        footer(eights).performClick();
        footer(nines).performClick();
        waitUntil(() -> rows(eights) == 10 && rows(nines) == 2);

        // Indices 1 to 9 are orders 2 to 10, so after this no order on page 1 is at 8.
        for (Order order : mine.subList(1, 10)) finish(order, 0); // page 1 all at 9
        MyOrderSubject.getIntance().Notify(1); // as finishing in the app does
        waitUntil(() -> rows(eights) == 1); // the one at 8 on page 2
    }

    @Test
    public void businessContactCodeCitySaveAndIdPhoto() throws Exception {
        openMyBusiness();
        // The address starts as the city given at registration.
        assertEquals("上海-上海", text(R.id.edit_business_adress));
        click(R.id.obtain_verification_code);
        waitUntil(() -> toasted("验证码已发送"));

        // dialogOf takes the city dialog at once. The wheels are then set to province index 2 and
        // city index 1.
        Dialog city = dialogOf(R.id.edit_business_adress);
        ((WheelView) city.findViewById(R.id.wv_chose_provice)).setCurrentItem(2);
        ((WheelView) city.findViewById(R.id.wv_chose_city)).setCurrentItem(1);
        city.findViewById(R.id.dialog_choose_city_right_btn).performClick();
        assertEquals("广东-深圳", text(R.id.edit_business_adress));

        click(R.id.business_contact_upload_image);
        File png = png();
        pickPhoto(png);

        // Saving stops at the first failed check: first the empty contact name, then the phone
        // format, since 1380000 has 7 digits. An 11-digit number passes.
        click(R.id.btn_business_constact_save);
        assertEquals("经销商联系人不能为空", lastToast());
        type(R.id.edit_business_name, "张三");
        type(R.id.edit_business_telephone, "1380000");
        click(R.id.btn_business_constact_save);
        assertEquals("请输入正确格式的手机号码", lastToast());
        type(R.id.edit_business_telephone, "13800000000");
        type(R.id.edit_business_contact_adress, "南山区科技园");
        saveAndConfirm(R.id.btn_business_constact_save, png);
        // The user is read back from UserInfoDAO, which shows that the contact and the new city
        // were stored on the device.
        UserInfo saved = UserInfoDAO.readUserInfo(ctx, UserInfo.class);
        assertEquals("张三", saved.getBrhContract());
        assertEquals("广东-深圳", saved.getBrhCity());
    }

    @Test
    public void businessDetailTypeSwitchSaveAndOrganisationPhoto() throws Exception {
        openMyBusiness();
        ((FragmentPagerTabGroup) activity.findViewById(R.id.my_business_tab_group)).getTabWidgetBar()
                .getChildAt(1).performClick();
        idle();
        // The organisation code row is hidden for type 0, which openMyBusiness set, and appears
        // once company is chosen.
        assertFalse(shown(R.id.ll_organizatioinCode));
        click(R.id.rbtn_company);
        assertTrue(shown(R.id.ll_organizatioinCode) && shown(R.id.ll_upload_organizatioin_card_or_pic));

        // Each save stops at the first empty field: the name first, then the bank.
        type(R.id.edit_businesser_name, "");
        click(R.id.btn_business_detail_save);
        assertEquals("请输入经销商名称", lastToast());
        type(R.id.edit_businesser_name, "浦东车行");
        click(R.id.btn_business_detail_save);
        assertEquals("请输入开户行", lastToast());
        type(R.id.edit_bank_of_deposit, "工商银行");
        type(R.id.edit_account_name, "浦东车行");
        type(R.id.edit_settlement_card_number, "6222000011112222");
        type(R.id.edit_business_organization_code, "12345678-9");

        click(R.id.upload_organizatioin_card_or_pic);
        File png = png();
        pickPhoto(png);
        saveAndConfirm(R.id.btn_business_detail_save, png);
        UserInfo saved = UserInfoDAO.readUserInfo(ctx, UserInfo.class);
        // The company type is stored as 1.
        assertEquals("1", saved.getBrhType());
        assertEquals("浦东车行", saved.getBrhName());
    }

    /** A new 上海 dealer grabs n open orders at their price, then opens my orders from home. */
    private List<Order> grabAndOpenMyOrders(int n) throws Exception {
        // The grab happens before startApp, so the first my-orders load already sees the orders.
        List<Order> open = grab("上海-上海", n);
        activity = startApp();
        click(R.id.myorder_layout);
        return open;
    }

    /** A new dealer of the city grabs n of its open orders at their price. */
    private List<Order> grab(String city, int n) throws Exception {
        // Sets user, which request reads.
        user = loginNewDealer(city);
        RequestData query = request();
        // orderStatus 0 on page 1 with size 20 lists the city's open orders. subList throws if
        // fewer than n come back.
        query.orderStatus = 0;
        query.pageNumber = 1;
        query.pageSize = 20;
        Reply<List<listQueryBrhOrder>> reply = new Reply<List<listQueryBrhOrder>>() {};
        ServerAPI.requestOrders(ctx, query, reply);
        // The reply is a list whose first entry holds the order list.
        List<Order> open = reply.await().get(0).getListQueryBrhOrder().subList(0, n);
        for (Order order : open) {
            RequestData grab = request();
            grab.orderId = order.getOrderId();
            grab.itemId = order.getItemId();
            // The amount is the violation price cast to int, so each grab is made at exactly the
            // price.
            grab.grabOrderAmt = (int) order.getViolationPrice();
            Reply<List<Object>> grabbed = new Reply<List<Object>>() {};
            ServerAPI.GrabOrder(ctx, grab, grabbed);
            grabbed.await();
        }
        return open;
    }

    /** Completes (0) or cancels (1) the order on the stand-in, as another phone would. */
    private void finish(Order order, int status) {
        RequestData finish = request();
        finish.orderId = order.getOrderId();
        finish.itemId = order.getItemId();
        finish.finish_status = status;
        Reply<List<Object>> done = new Reply<List<Object>>() {};
        ServerAPI.requestFinishOrder(ctx, finish, done);
        done.await();
    }

    /** A new individual dealer (type and mobile set as registration does) opens my business from the drawer. */
    private void openMyBusiness() throws Exception {
        user = loginNewDealer("上海-上海");
        // Type 0 and the login name as mobile are stored again before startApp, so the business
        // pages read them.
        user.setBrhType("0");
        user.setBrhMobile(user.getBrhLoginName());
        UserInfoDAO.saveUserInfo(ctx, user);
        activity = startApp();
        click(R.id.my_business_layout);
    }

    /** Save, confirm, leave the page; the picked photo is uploaded: the stand-in serves it back. */
    private void saveAndConfirm(int saveId, File png) throws Exception {
        // The left button of the save dialog confirms the save.
        dialogOf(saveId).findViewById(R.id.dialog_btn_left).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !toasted("信息已提交"); i++) { // a task at a time: the upload has started, not ended
            // Runs one task when one is due and otherwise sleeps 5 ms. Waiting stops at the
            // submitted toast, before later tasks run. The limit is 2000 rounds.
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        // The page is left while the upload is still running; its success toast must still come.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitUntil(() -> toasted("保存成功!"));
        // The photo is fetched back by the dealer's login name and must match the file byte for
        // byte.
        byte[] served = new URL("http://api.dealer-service.example/BrhApi/img/" + user.getBrhLoginName())
                .openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(png.toPath()), served);
    }

    /** Popup -> gallery -> crop, each answered with the file. */
    private void pickPhoto(File png) {
        // The popup's photo entry starts a gallery pick, answered with the file's URI. The app
        // must then start CropImageActivity with that path, and the crop answer returns the same
        // path in data.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupwindows_Photo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(png.getPath(), crop.getStringExtra("file_path"));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", png.getPath()));
        // The idle lets the app handle the crop result before the next step.
        idle();
    }

    private File png() throws Exception {
        // A new 40×30 file each call; the nanoTime suffix keeps names apart, so deleting one file
        // leaves the others.
        File file = new File(ctx.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private RequestData request() {
        // user must already be set by grab or openMyBusiness.
        RequestData request = new RequestData();
        request.brhSeqNo = SeqNoUtils.createSeqNo(ctx);
        request.brhLoginName = user.getBrhLoginName();
        return request;
    }

    /**
     * Keeps its own result. await pumps the looper until a success arrives, and an error fails the
     * test with the server's message.
     */
    private static class Reply<T> extends ObtainListener<T> {
        T result;

        public void onSucceed(Context c, T r) { result = r; }
        public void onError(Context c, ResultCode code) { throw new AssertionError(code.msg); }
        public void onFinished(Context c, ResultCode code) { }

        T await() {
            waitUntil(() -> result != null);
            return result;
        }
    }

    private static int rows(ListView list) {
        // Counts the wrapped adapter, so header and footer entries are left out. Items are not
        // filtered by type.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The list's load-more footer (the adapter's last view); a click loads the next page. */
    private static View footer(ListView list) {
        // For a footer position, HeaderViewListAdapter hands back the footer view itself, so the
        // click reaches the list's real footer even when it is off screen.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
    }

    private static void openFirstRow(ListView list) {
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.order_item_relative).performClick();
        idle();
    }

    private static boolean toasted(String text) {
        // Matches any custom toast that showed the text in the message view, not only the latest
        // one, so a toast that was followed by another still counts.
        return ShadowToast.showedCustomToast(text, R.id.text_view_message);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The dialog a click shows (taken at once: the update offer may come later). */
    private Dialog dialogOf(int id) {
        activity.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by one looper idle, so fragment changes and other posted work run
        // before the next step.
        idle();
    }
}

/*
 * Runs the app's ServerAPI and VolleyRequest against a live HTTP server for the dealer endpoints:
 * registration, login, paged order queries, grabbing and finishing an order, and the ways a
 * request can fail or be cancelled. Each request gets a Call listener that stores what its
 * callbacks receive, and call() pumps the main looper until Volley has delivered onError or
 * onFinished. Tests register a fresh dealer name so they don't clash with accounts earlier runs
 * left on the server. setUp must run first so VolleyRequest has a request queue bound to the
 * application.
 */
package cn.zalvovo.carcarer.web;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import cn.zalvovo.carcarer.entity.Note;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.entity.listQueryBrhOrder;
import cn.zalvovo.carcarer.utils.DesUtils;
import cn.zalvovo.carcarer.utils.SeqNoUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Needs the dealer API stand-in running (stubs/server/DealerApiServer.java). */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    /**
     * Abstract with no abstract methods, so each use is written new Call<...>() {}, an anonymous
     * subclass like the listener in ResponseDataTest. error stays null on success, so tests read
     * finished for the final code.
     */
    abstract static class Call<T> extends ObtainListener<T> {
        T result;
        ResultCode error, finished;

        public void onSucceed(Context c, T r) { result = r; }
        public void onError(Context c, ResultCode code) { error = code; }
        public void onFinished(Context c, ResultCode code) { finished = code; }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VolleyRequest.getInstance().initRequestQueue(app);
    }

    /** Sends through the app's ServerAPI and idles the main looper until Volley delivers. */
    <T> Call<T> call(Call<T> c, Consumer<Call<T>> send) throws InterruptedException {
        send.accept(c);
        // Stops once onFinished or onError has fired; after 500 rounds of at least 20 ms, about 10
        // s, it returns anyway and the caller's assertions fail. The sleep gives Volley's network
        // threads time to answer.
        for (int i = 0; i < 500 && c.finished == null && c.error == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return c;
    }

    RequestData dealer(String name, String password) throws Exception {
        RequestData r = new RequestData();
        // Every request built here gets its own sequence number.
        r.brhSeqNo = SeqNoUtils.createSeqNo(app);
        r.brhLoginName = name;
        // The password is sent encrypted; login later is expected to return this same text, so the
        // test relies on equal passwords encrypting alike.
        r.brhPassWord = DesUtils.encrypt(password, "YOUR_DES_KEY");
        r.brhCity = "北京-北京";
        return r;
    }

    String register() throws Exception {
        // The remainder is below 100000000, so the name has at most 11 digits, e.g. 139 followed
        // by 12345678; a smaller remainder gives a shorter name, since no zeros are padded in.
        String name = "139" + (System.nanoTime() % 100000000L);
        RequestData r = dealer(name, "secret1");
        Call<List<Object>> reg = call(new Call<List<Object>>() {}, l -> ServerAPI.regist(app, r, l));
        assertEquals(ResultCode.SUCCESS, reg.finished);
        return name;
    }

    @Test
    public void registerThenLogin() throws Exception {
        String name = register();
        // taken reuses the name with another password, wrong carries a wrong password, and
        // unknownName puts 10 in front of the name so that no dealer has it.
        RequestData taken = dealer(name, "other12"), good = dealer(name, "secret1"), wrong = dealer(name, "wrong12"),
                unknownName = dealer("10" + name, "secret1");
        Call<List<Object>> again = call(new Call<List<Object>>() {}, l -> ServerAPI.regist(app, taken, l));
        // A refused registration reaches both onError and onFinished with the same code, and
        // onSucceed is never called.
        assertEquals(ResultCode.USER_EXIST, again.error);
        assertEquals(ResultCode.USER_EXIST, again.finished);
        assertNull(again.result);

        Call<List<UserInfo>> ok = call(new Call<List<UserInfo>>() {}, l -> ServerAPI.login(app, good, l));
        // The login reply is a one-entry list holding the stored user.
        UserInfo user = ok.result.get(0);
        assertEquals(name, user.getBrhLoginName());
        assertEquals(good.brhPassWord, user.getBrhPassWord());
        assertEquals("北京-北京", user.getBrhCity());
        assertTrue(user.getImgURL().startsWith("http://api.dealer-service.example/"));

        Call<List<UserInfo>> bad = call(new Call<List<UserInfo>>() {}, l -> ServerAPI.login(app, wrong, l));
        assertEquals(ResultCode.PWD_ERROR, bad.error);
        Call<List<UserInfo>> unknown = call(new Call<List<UserInfo>>() {}, l -> ServerAPI.login(app, unknownName, l));
        assertEquals(ResultCode.USER_NOT_EXIST, unknown.error);
    }

    @Test
    public void pagesAndGrab() throws Exception {
        String name = register();
        // Pages of size 2 over open orders (status argument 0) in the dealer's city; page 2 can
        // only be non-empty if the server holds at least three such orders.
        Call<List<listQueryBrhOrder>> first = call(new Call<List<listQueryBrhOrder>>() {},
                l -> ServerAPI.requestOrders(app, 1, 2, name, "北京-北京", 0, l));
        Call<List<listQueryBrhOrder>> next = call(new Call<List<listQueryBrhOrder>>() {},
                l -> ServerAPI.requestOrders(app, 2, 2, name, "北京-北京", 0, l));
        List<Order> page1 = first.result.get(0).getListQueryBrhOrder(), page2 = next.result.get(0).getListQueryBrhOrder();
        assertEquals(2, page1.size());
        assertFalse(page2.isEmpty());
        assertNotEquals(page1.get(0).getOrderId(), page2.get(0).getOrderId());
        Order order = page1.get(0);
        // A newly registered dealer has grabbed nothing yet, so grabTimes is 0.
        assertEquals(0, order.getGrabTimes());
        assertEquals("北京", order.getViolationCity());

        RequestData grab = new RequestData();
        grab.brhLoginName = name;
        grab.orderId = order.getOrderId();
        grab.itemId = order.getItemId();
        // One below the order's price is expected to be refused; the price itself is accepted
        // next, and the same dealer grabbing again is refused as already submitted. The cast
        // truncates the long price, so prices must fit in an int.
        grab.grabOrderAmt = (int) order.getViolationPrice() - 1;
        assertEquals(ResultCode.ORDER_PRICE_INVALID, call(new Call<List<Object>>() {}, l -> ServerAPI.GrabOrder(app, grab, l)).error);
        grab.grabOrderAmt = (int) order.getViolationPrice();
        assertEquals(ResultCode.SUCCESS, call(new Call<List<Object>>() {}, l -> ServerAPI.GrabOrder(app, grab, l)).finished);
        assertEquals(ResultCode.ORDER_HAVE_BEEN_SUBMITTED, call(new Call<List<Object>>() {}, l -> ServerAPI.GrabOrder(app, grab, l)).error);

        // cancelling puts the order back on the open list for the next run
        grab.brhSeqNo = SeqNoUtils.createSeqNo(app);
        // Reuses the grab request, so the finish names the same dealer, order and item as the
        // grab.
        grab.finish_status = 1;
        assertEquals(ResultCode.SUCCESS, call(new Call<List<Object>>() {}, l -> ServerAPI.requestFinishOrder(app, grab, l)).finished);
    }

    @Test
    public void volleyReportsEachFailureThenFinishesAndCancelsByContext() throws Exception {
        // The login name doubles as the mobile number that the message request carries.
        RequestData sms = dealer("13900000000", "secret1");
        sms.smsMobile = sms.brhLoginName;
        // a reply that is no JSON; data of another shape than the listener reads
        Call<List<Note>> page = call(new Call<List<Note>>() {}, l -> VolleyRequest.getInstance()
                .startRequest(app, "http://www.service-host.example/app/carseller.apk", sms, l));
        // A body that is not JSON is reported as NET_ERROR to both callbacks.
        assertEquals(ResultCode.NET_ERROR, page.error);
        assertEquals(ResultCode.NET_ERROR, page.finished);
        Call<List<String>> shape = call(new Call<List<String>>() {}, l -> VolleyRequest.getInstance()
                .startRequest(app, "http://api.dealer-service.example/BrhApi/sendMsg", sms, l));
        // sendMsg answers with objects, which can't be read as List<String>; that mismatch is
        // expected to come back as SERVER_ERROR.
        assertEquals(ResultCode.SERVER_ERROR, shape.error);
        assertEquals(ResultCode.SERVER_ERROR, shape.finished);

        // no server on the port; an error status with a body that is no JSON
        Call<List<Note>> refused = call(new Call<List<Note>>() {}, l -> VolleyRequest.getInstance()
                .startRequest(app, "http://api.dealer-service.example:1/BrhApi/sendMsg", sms, l));
        // Nothing listens on port 1, so the connection fails and gives NET_ERROR.
        assertEquals(ResultCode.NET_ERROR, refused.error);
        assertEquals(ResultCode.NET_ERROR, refused.finished);
        // Port 0 lets the system pick a free port, which getAddress() reads back below.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            // Status 500 with a declared length of 5, matching the five bytes written after it.
            ex.sendResponseHeaders(500, 5);
            ex.getResponseBody().write("oops!".getBytes());
            ex.close();
        });
        failing.start();
        try {
            Call<List<Note>> broken = call(new Call<List<Note>>() {}, l -> VolleyRequest.getInstance().startRequest(app,
                    "http://api.dealer-service.example:" + failing.getAddress().getPort() + "/BrhApi/sendMsg", sms, l));
            assertEquals(ResultCode.NET_ERROR, broken.error);
            assertEquals(ResultCode.NET_ERROR, broken.finished);
        } finally {
            // Stops at once, with no wait for open exchanges, even when an assertion has failed.
            failing.stop(0);
        }

        Call<List<Note>> cancelled = new Call<List<Note>>() {};
        // Queued without waiting and removed by context right away, before the looper has run any
        // delivery.
        ServerAPI.sendMessage(app, sms, cancelled);
        VolleyRequest.getInstance().removeRequestFromQueue(app);
        // A later request with the same context still goes through after the removal.
        assertEquals(ResultCode.SUCCESS, call(new Call<List<Note>>() {}, l -> ServerAPI.sendMessage(app, sms, l)).finished);
        // About half a second more of looper work, so a late delivery to the removed request would
        // have time to show up.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(cancelled.finished);
        assertNull(cancelled.result);
    }
}

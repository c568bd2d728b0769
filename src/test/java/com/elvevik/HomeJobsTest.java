/*
 * Exercises the home screen, going on and off duty, and the dispatch flow for driver 13800000003
 * against the server started by the base class. Before each test the device is placed at a fixed
 * spot through system properties with auto-dispatch off. After each test any created order is
 * cancelled, the driver is stopped over HTTP, and auto-dispatch is switched back on. receiveOrder
 * chains login, goOnDuty and order creation at that same spot, and is where the order tests begin
 * before they check screen names, order JSON, acknowledgements and spoken prompts.
 */
package com.elvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvevik.util2.DriverStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.widget.TextView;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Home and dispatch jobs: the order jobs use driver 13800000003 at a spot of their own. */
public class HomeJobsTest extends AppTest {
    /**
     * These values go unchanged into the system properties and into createOrder, so the new
     * order's pickup is exactly where the device stands.
     */
    private static final String LAT = "28.1500", LNG = "113.0500";
    /**
     * Set only by receiveOrder; while it stays null, cleanUp has no order to cancel.
     */
    private String orderId;
    /**
     * Count of spoken prompts when the test began; spokenNow slices from here, so frequency checks
     * count only this test's prompts.
     */
    private int spokenBefore;

    @Before
    public void placeDevice() {
        System.setProperty("elvevik.lat", LAT);
        System.setProperty("elvevik.lng", LNG);
        // Dispatch stays off through login and going on duty; receiveOrder enables it only after
        // the order exists.
        server.setAutoDispatch(false);
        spokenBefore = app.spoken().size();
    }

    @After
    public void cleanUp() throws Exception {
        server.setAutoDispatch(false);
        if (orderId != null) server.cancelOrder(orderId);
        // Gives the app a second to react to the cancellation before the listening state is reset
        // on the server.
        app.waitSeconds(1);
        post("/listenwater/stoplisten?serviceid=1003"); // the next test finds the driver off duty with no order
        // The server is shared by every test class, so dispatch is restored to on for whatever
        // runs next.
        server.setAutoDispatch(true);
        // Cleared so later tests don't run at this spot.
        System.clearProperty("elvevik.lat");
        System.clearProperty("elvevik.lng");
    }

    private void login(String phone) throws Exception {
        app.start().waitSeconds(3.5);
        app.type("et_login_phone", phone).type("et_login_psd", "123456").click("checkbox_login").click("btn_login").waitSeconds(2);
    }

    private void goOnDuty() throws Exception {
        // The face image comes from the server and is written to a temp file because photo() takes
        // a path; the same file fills both the front and back slots.
        File face = File.createTempFile("face", ".png");
        Files.write(face.toPath(), server.file("face_1003.png"));
        app.click("ll_kaishitingdan").click("rl_zheng").photo(face.getPath()).click("rl_fan").photo(face.getPath());
        app.click("bt_commit").waitSeconds(2);
    }

    /** On duty, a new order right at the driver is pushed: the grab screen opens. */
    private void receiveOrder() throws Exception {
        login("13800000003");
        goOnDuty();
        // The nanoTime suffix varies the pickup name, so the text checks match this order; the
        // destination is 28.2/113.0 and the customer is 13900001111.
        orderId = server.createOrder(LAT, LNG, "测试起点" + System.nanoTime() % 1000, "测试终点", "28.2", "113.0", "13900001111");
        server.setAutoDispatch(true);
        app.waitSeconds(2);
        assertEquals("QiangDanActivity", app.name());
    }

    private boolean listening() {
        // Reads listening from the server's text dump of drivers; the whole line for 13800000003
        // must match, including flag and name, or this returns false.
        return server.command("drivers").contains("13800000003 pwd=123456 flag=D 王磊 listening=true");
    }

    private JsonObject post(String path) throws Exception {
        // POSTs with no body and parses the UTF-8 reply as a JSON object; getInputStream throws on
        // an error status, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setRequestMethod("POST");
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    private java.util.List<String> spokenNow() {
        return app.spoken().subList(spokenBefore, app.spoken().size());
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The order socket's service lets go of its wake lock and its heartbeat when it is destroyed. */
    @Test
    public void socketServiceReleasesWakeLockAndHeartbeatOnDestroy() {
        org.robolectric.android.controller.ServiceController<com.elvevik.im.MyWebSocketClientService> c =
                org.robolectric.Robolectric.buildService(com.elvevik.im.MyWebSocketClientService.class).create().startCommand(0, 1);
        // The latest wake lock is the one the service took in create or startCommand.
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        c.destroy();
        assertFalse(lock.isHeld());
        // Eleven seconds of main-looper time lets any pending delayed heartbeat run after destroy.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, c.get().webSocketClient); // no heartbeat built a new client for the gone service
    }

    @Test
    public void dashboardShowsTheDayAndStoresTheRules() throws Exception {
        login("13800000001");
        // The server's own dashboard data is the reference: moath is printed as a double, so
        // "1200" must show as "1200.0", and daytime "05:30" must show as "05时30分".
        JsonObject d = post("/order/driver?serviceid=1001").getAsJsonObject("data");
        assertEquals(String.valueOf(Double.parseDouble(d.get("moath").getAsString())), text("tv_month"));
        assertEquals(d.get("num").getAsString(), text("tv_day_order"));
        assertEquals(d.get("daytime").getAsString().replace(":", "时") + "分", text("tv_tingdan_time"));
        assertFalse(DriverStore.INSTANCE.getJifeiGuize().getLista().isEmpty());
        assertFalse(DriverStore.INSTANCE.getWaitingTimeBase().isEmpty());
        assertTrue(text("tv_adress").contains("长沙市"));
        ((TextView) app.find("tv_day_order")).setText("");
        app.pull("refreshLayout");
        assertEquals(d.get("num").getAsString(), text("tv_day_order"));
    }

    @Test
    public void goOnDutyAfterFaceMatch() throws Exception {
        login("13800000003");
        // Committing before any photo is uploaded must be refused with a toast.
        app.click("ll_kaishitingdan").click("bt_commit");
        assertEquals("请上传工作照", app.toast());
        // Back leaves the upload screen so goOnDuty starts from home.
        app.back();
        goOnDuty();
        assertEquals("MainActivity", app.name());
        assertTrue(app.texts().contains("听单中"));
        assertTrue(app.spoken().contains("开始接单啦"));
        assertTrue(listening());
    }

    @Test
    public void goOffDuty() throws Exception {
        login("13800000003");
        goOnDuty();
        app.back(); // listening, the home screen keeps the back key
        assertEquals("MainActivity", app.name());
        assertEquals("听单中,请勿退出", app.toast());
        // button1 is the dialog's confirming button.
        app.click("ll_tingzhi").click("android:id/button1");
        assertTrue(app.texts().contains("休息中"));
        assertTrue(app.spoken().contains("下班啦，祝您生活愉快"));
        assertFalse(listening());
    }

    @Test
    public void pushedOrderIsAcknowledgedAndOpensGrabOnce() throws Exception {
        receiveOrder();
        assertTrue(app.texts().toString().contains("测试起点"));
        // A second push of the same order: both pushes are acknowledged with code "01", yet the
        // new-order prompt plays once, so the grab screen does not open again.
        server.pushOrder(orderId);
        app.waitSeconds(2);
        long acks = server.acks().stream().filter(a -> orderId.equals(a.get("orderId")) && "01".equals(a.get("code"))).count();
        assertEquals(2, acks);
        assertEquals(1, Collections.frequency(spokenNow(), "您有新的订单，请及时接单"));
    }

    @Test
    public void grabOpensPickup() throws Exception {
        receiveOrder();
        app.click("bt_jiedan");
        assertEquals("JieDanActivity", app.name());
        assertTrue(server.orderJson(orderId).contains("\"servicestatus\":\"C\""));
        assertEquals("C", DriverStore.INSTANCE.getState());
    }

    @Test
    public void grabTimesOut() throws Exception {
        receiveOrder();
        // Waits past the grab screen's countdown.
        app.waitSeconds(31);
        assertTrue(app.texts().contains("订单已超时，退出重新听单"));
        app.click("bt_ok");
        assertEquals("MainActivity", app.name());
    }

    @Test
    public void rejectWithReason() throws Exception {
        receiveOrder();
        // Dispatch is turned off so the server does not hand the rejected order out again while
        // the test checks the screens.
        server.setAutoDispatch(false);
        app.click("bt_judan").click("bt_jdcontent_ok");
        assertEquals("JuDanYuanYinActivity", app.name());
        app.click("bt_judan_ok");
        assertEquals("请选择拒单原因", app.toast());
        app.click("cb_judanyuanyin").click("bt_judan_ok");
        assertEquals("MainActivity", app.name());
        assertTrue(server.orderJson(orderId).contains("\"orderStatus\":\"A\""));
    }

    @Test
    public void customerCancelReturnsHomeOnce() throws Exception {
        receiveOrder();
        app.click("bt_jiedan");
        server.setAutoDispatch(false);
        server.cancelOrder(orderId);
        app.waitSeconds(1);
        // Cancelling twice must still send the driver home once, with a single cancellation
        // prompt.
        server.cancelOrder(orderId);
        app.waitSeconds(1);
        assertEquals("MainActivity", app.name());
        assertTrue(app.texts().contains("听单中"));
        assertEquals(1, Collections.frequency(spokenNow(), "乘客已取消订单"));
    }

    @Test
    public void restartResumesTheOrderStep() throws Exception {
        receiveOrder();
        app.click("bt_jiedan");
        // Six seconds covers relaunch and resuming the stored order step.
        app.restart().waitSeconds(6);
        assertEquals("JieDanActivity", app.name());
        assertTrue(app.texts().toString().contains("测试起点"));
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        server.setVersion("2");
        // The finally block restores version "1" on the shared server even when the assertion
        // fails.
        try {
            login("13800000001");
            assertTrue(app.texts().contains("发现新版本"));
        } finally {
            server.setVersion("1");
        }
    }
}

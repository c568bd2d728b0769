package com.elvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvevik.data.procotol.JifeiGuizeListResp;
import com.elvevik.data.procotol.JifeiGuizeResp;
import com.elvevik.util2.DateUtils;
import com.elvevik.util2.DriverStore;
import com.elvevik.util2.RuleRepository;
import com.google.gson.Gson;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalTime;
import org.junit.After;
import org.junit.Test;

/** A whole trip, from the accepted order to the settled fee, against the stand-in server. */
public class TripJobsTest extends AppTest {
    private File face;

    /** The mileage fee (start price, then every started km over the included ones) by the rule in force now. */
    private static String fee(double km) {
        return fee(km, DateUtils.INSTANCE.formatTime(System.currentTimeMillis()));
    }

    /** The mileage fee by the rule in force at the time of day HH:mm. */
    private static String fee(double km, String time) {
        JifeiGuizeListResp rule = RuleRepository.INSTANCE.findJifeiRule(time);
        double over = km - Double.parseDouble(rule.getMileage());
        return over < 0 ? rule.getMileagecost() : String.valueOf(Double.parseDouble(rule.getMileagecost()) + Math.ceil(over) * Double.parseDouble(rule.getAddfees()));
    }

    /** Logs in as 13800000001, goes on duty with the registered face photo, and accepts the order pushed to it. */
    private void acceptOrder() throws Exception {
        System.setProperty("elvevik.lat", "28.2282");
        System.setProperty("elvevik.lng", "112.9388");
        face = File.createTempFile("face", ".png");
        Files.write(face.toPath(), server.file("face_1001.png"));
        server.createOrder("28.2290", "112.9400", "岳麓大道", "长沙南站", "28.1469", "113.0650", "13900000009");
        app.start().waitSeconds(3.5);
        if (app.name().equals("LoginActivity")) { // else the saved login goes straight home
            app.type("et_login_phone", "13800000001").type("et_login_psd", "123456").click("checkbox_login").click("btn_login").waitSeconds(2);
        }
        if (app.name().equals("MainActivity") && app.texts().contains("开始听单")) {
            app.click("ll_kaishitingdan").click("rl_zheng").photo(face.getPath()).click("rl_fan").photo(face.getPath()).click("bt_commit");
        }
        for (int i = 0; i < 10 && !app.name().equals("QiangDanActivity"); i++) app.waitSeconds(1);
        app.click("bt_jiedan");
        assertEquals("JieDanActivity", app.name());
    }

    /** Accepts an order, arrives, waits the given seconds and starts the trip, begins service. */
    private void beginTrip(int waitSeconds) throws Exception {
        acceptOrder();
        app.click("bt_daoda").swipe("sdh_slideview").waitSeconds(waitSeconds).swipe("sdh_slideview").click("bt_beginStartDriver");
        assertEquals("StartDriverActivity", app.name());
    }

    private void drive(String lat, String lng) throws Exception {
        System.setProperty("elvevik.lat", lat);
        System.setProperty("elvevik.lng", lng);
        app.waitSeconds(6);
    }

    @After
    public void releaseOrder() {
        server.setAutoDispatch(true);
        server.setParam("paraname10", "B");
        String id = DriverStore.INSTANCE.getOrderId();
        String json = id.isEmpty() ? null : server.orderJson(id);
        if (json != null && json.contains("\"orderStatus\":\"B\"")) server.cancelOrder(id);
    }

    @Test
    public void goToTheCustomer() throws Exception {
        acceptOrder();
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.contains("分钟(")));
        app.click("iv_call");
        assertNotEquals("虚拟号为空", app.toast());
        app.click("bt_daohang");
        assertEquals("WalkOrRideRouteActivity", app.name());
        app.back().click("bt_daoda");
        assertEquals("WaitCustomerActivity", app.name());
        assertTrue(server.orderJson(DriverStore.INSTANCE.getOrderId()).contains("\"servicestatus\":\"E\""));
    }

    @Test
    public void waitForTheCustomer() throws Exception {
        acceptOrder();
        app.click("bt_daoda").click("ll_postCarImage").click("iv_photo", 1).photo(face.getPath()).click("iv_photo", 2).photo(face.getPath()).click("bt_car_img_commit");
        assertEquals("上传成功", app.toast());
        app.swipe("sdh_slideview");
        assertTrue(app.texts().contains("开始计时(免费等候5分钟)"));
        app.waitSeconds(361);
        assertTrue(app.texts().toString(), app.texts().contains("1.00 元"));
        app.swipe("sdh_slideview");
        assertEquals("StartDriverActivity", app.name());
        assertEquals("1.00", DriverStore.INSTANCE.getAllMoneyData().getBeginWiatMoney());
    }

    @Test
    public void driveWithLiveFeeWaitAndNewDestination() throws Exception {
        beginTrip(1);
        assertFalse(app.texts().contains("开始代驾")); // the start panel left when the service began
        drive("28.2300", "112.9700");
        assertTrue(app.texts().toString(), app.texts().contains("3.1公里") && app.texts().contains(fee(3.1) + " 元"));
        drive("28.2200", "112.9900");
        assertTrue(app.texts().toString(), app.texts().contains("5.3公里") && app.texts().contains(fee(5.3) + " 元"));
        app.click("ll_waitCar").waitSeconds(61).click("bt_jieshu");
        app.click("ll_xgmdd").type("input_edittext", "火车").click("et_mdd_name");
        assertTrue(app.texts().contains("长沙火车站(点击可修改)"));
        assertTrue(server.orderJson(DriverStore.INSTANCE.getOrderId()).contains("长沙火车站"));
        drive("28.2000", "113.0100");
        app.swipe("sdh_slideview").click("button1");
        assertEquals("QueDingMoneyActivity", app.name());
        assertTrue(app.spoken().contains("行程结束啦，请您带好随身物品"));
        assertTrue(app.texts().toString(), app.texts().contains("里程费(共8.3公里)") && app.texts().contains(fee(8.3) + "元"));
        assertTrue(app.texts().toString(), app.texts().contains("中途等候(61秒)") && app.texts().contains("1.00元"));
    }

    /** In bad weather (paraname10 A) the start price and the price per km are paraname31 (1.5) times the rule's. */
    @Test
    public void settleWithEachCollection() throws Exception {
        server.setParam("paraname10", "A");
        beginTrip(1);
        String began = DateUtils.INSTANCE.formatTime(System.currentTimeMillis());
        drive("28.2000", "113.0100");
        double fee = Double.parseDouble(fee(7.6, began)) * 1.5;
        assertTrue(app.texts().toString(), app.texts().contains(fee + " 元"));
        app.swipe("sdh_slideview").click("button1");
        assertEquals("QueDingMoneyActivity", app.name());
        assertTrue(app.texts().toString(), app.texts().contains("里程费(共7.6公里)") && app.texts().contains(fee + "元"));
        String id = DriverStore.INSTANCE.getOrderId();
        boolean forced = !app.texts().contains("是否收款"); // back office orders always collect
        if (!forced) app.click("sb_shoukuan");
        app.click("bt_queding");
        assertEquals("请选择收款方式", app.toast());
        app.type("et_other_money", "5").click("bt_saoma").click("bt_close");
        app.type("et_other_money", "8.1"); // the driver corrects the other fee: the code must ask for the new total
        String total = app.texts().get(app.texts().indexOf("待支付(元)") + 1);
        assertEquals(String.format("%.2f", fee + 8.1), total);
        app.click("bt_saoma");
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.getPort() + "/pay/" + id).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("¥" + total));
        }
        assertEquals("QueDingMoneyActivity", app.name()); // unpaid: nothing is submitted until the payment is done
        assertTrue(server.orderJson(id), server.orderJson(id).contains("\"orderStatus\":\"B\""));
        server.setAutoDispatch(false); // the driver listens again after settling: no next order over the insurance record
        server.markPaid(id);
        app.waitSeconds(2);
        assertEquals("BaodanActivity", app.name());
        assertTrue(server.orderJson(id), server.orderJson(id).contains("\"totalAmount\":\"" + String.format("%.2f", Double.parseDouble(total)) + "\""));
        app.click("bt_baodan_commit");
        assertEquals("报单成功", app.toast());
    }

    /**
     * Fee sheet per the rule in force when the service began, though the rules change during the trip, with two
     * mid-trip waits: their seconds add up as their money does.
     */
    @Test
    public void settlementAddsUpDistanceAndBothWaits() throws Exception {
        beginTrip(1);
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        String began = now.toString(), from = now.minusMinutes(30).toString(), change = now.plusMinutes(1).toString();
        DriverStore.INSTANCE.setJifeiGuize(new Gson().fromJson("{lista:[{startingtime:'" + from + "',terminatiotime:'" + change
                + "',mileage:'5',mileagecost:'38',addfees:'10'},{startingtime:'" + change + "',terminatiotime:'" + from
                + "',mileage:'3',mileagecost:'80',addfees:'20'}]}", JifeiGuizeResp.class));
        drive("28.2000", "113.0100");
        app.click("ll_waitCar").waitSeconds(61).click("bt_jieshu");
        app.click("ll_waitCar").waitSeconds(60).click("bt_jieshu");
        while (DateUtils.INSTANCE.formatTime(System.currentTimeMillis()).equals(began)) Thread.sleep(200);
        app.swipe("sdh_slideview").click("button1");
        assertTrue(app.texts().toString(), app.texts().contains("里程费(共7.6公里)") && app.texts().contains(fee(7.6, began) + "元"));
        assertTrue(app.texts().toString(), app.texts().contains("中途等候(121秒)") && app.texts().contains("2.00元"));
        assertTrue(app.texts().toString(), app.texts().contains(String.format("%.2f", Double.parseDouble(fee(7.6, began)) + 2)));
    }
}

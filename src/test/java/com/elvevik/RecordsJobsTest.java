/*
 * Checks the driver's order records, ratings, listening and income reports, wallet and withdrawals
 * by driving the app and reading its views by id. Each test logs in afresh through login, which
 * first clears the saved phone so the login screen appears, and the @After hook clears it again.
 * Where a figure depends on server data, the expected value is fetched with call, so the checks
 * follow the server's records rather than fixed numbers. The trip test undoes its server and
 * location changes in a finally block.
 */
package com.elvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.elvevik.activity.MainActivity;
import com.elvevik.util2.SharedPrefs;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Records and money jobs of the seeded driver 13800000001 (id 1001), who has two settled trips. */
public class RecordsJobsTest extends AppTest {

    private void login() throws Exception {
        SharedPrefs.INSTANCE.putString("LgPhone", ""); // as freshly installed: no account saved by an earlier test
        // The 3.5 s wait covers the splash screen's three-second hand-off to login before any
        // field is typed.
        app.start().waitSeconds(3.5);
        app.type("et_login_phone", "13800000001").type("et_login_psd", "123456").click("checkbox_login").click("btn_login");
        app.waitSeconds(2);
        assertEquals("MainActivity", app.name());
    }

    @After
    public void forgetLogin() {
        SharedPrefs.INSTANCE.putString("LgPhone", ""); // the next test starts logged out, as it would on its own
    }

    /** What the server answers on a path, as the app's own calls would get it. */
    private JsonElement call(String pathAndQuery) throws Exception {
        // POST with the query in the URL and no body; a non-2xx status makes getInputStream throw,
        // so the test fails here rather than on a wrong value.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            // The body must be a JSON object; its data member is returned, or null when it has
            // none.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private int rows(String id) {
        // The adapter's item count, not the rows drawn on screen; this throws while the
        // RecyclerView has no adapter yet.
        return ((RecyclerView) app.find(id)).getAdapter().getItemCount();
    }

    private void moveTo(String lat, String lng) throws Exception {
        // The location client reads these properties at each report, so the wait gives it time to
        // report the new point.
        System.setProperty("elvevik.lat", lat);
        System.setProperty("elvevik.lng", lng);
        app.waitSeconds(1.5);
    }

    @Test
    public void orderListOpensDetailWithDrivenTrackAndResumesOrderInService() throws Exception {
        login();
        // Auto-dispatch stays off while this test makes its own orders and is switched back on in
        // finally, even when an assertion fails.
        server.setAutoDispatch(false);
        // Stays null until the second order exists, so finally cancels only an order that was
        // created.
        String second = null;
        try {
            // a third trip, driven now while the location client reports the moving device
            String id = server.createOrder("28.2350", "112.9560", "湘江世纪城", "长沙南站", "28.1469", "113.0650", "13900000077");
            // The codes are posted one call each in this order before any move; K and the cost
            // call come after the three moves, so the reported positions fall inside the trip.
            for (String step : new String[]{"C", "E", "F", "G"}) call("/order/receiving?serviceId=1001&id=" + id + "&orderCc=" + step);
            moveTo("28.2350", "112.9560");
            moveTo("28.2000", "113.0000");
            moveTo("28.1469", "113.0650");
            call("/order/receiving?serviceId=1001&id=" + id + "&orderCc=K");
            // The amount 88 and mileage 14.2 set here come back on the detail screen as 总金额 88.00元
            // and 共14.2公里.
            call("/order/costs?id=" + id + "&totalAmount=88&actualMileage=14.2&payway=A");

            app.click("rl_dayorder");
            assertEquals("OrderAdminActivity", app.name());
            assertTrue(rows("recycler_order") >= 3); // the two seeded trips and this one
            assertTrue(app.texts().toString(), app.texts().contains("湘江世纪城"));
            // Picks 2024-05-06 and confirms two dialogs with button1; the label then holds the
            // date, a space and more, so only that prefix is checked.
            app.click("bt_choseDate").date("2024-05-06").click("button1").click("button1");
            assertTrue(text("bt_choseDate").startsWith("2024-05-06 "));

            app.click("tv_qidian"); // the newest row: the trip just driven
            assertEquals("OrderXqActivity", app.name());
            assertTrue(app.texts().contains("总金额 88.00元") && app.texts().contains("里程费（共14.2公里）"));
            // Counts only markers whose pixel lies inside the map view, so both must be on screen,
            // not merely added.
            assertEquals(2, ((TextureMapView) app.find("activity_track_search_map")).getMap().getMapScreenMarkers().size());

            // An order accepted but not finished checks that a row still in service opens the
            // order screen instead of the detail.
            second = server.createOrder("28.2260", "112.9860", "开福寺", "梅溪湖", "28.1930", "112.8860", "13900000078");
            call("/order/receiving?serviceId=1001&id=" + second + "&orderCc=C");
            app.waitSeconds(1).back();
            app.click("tv_qidian"); // accepted, still in service
            assertEquals("JieDanActivity", app.name());
        } finally {
            // Runs even after a failure: clears the moved position, cancels the second order if
            // made, and turns dispatch back on.
            System.clearProperty("elvevik.lat");
            System.clearProperty("elvevik.lng");
            if (second != null) call("/order/driverCancel?id=" + second);
            server.setAutoDispatch(true);
        }
    }

    @Test
    public void ratingsShowScoreStarsAndEvaluations() throws Exception {
        login();
        app.click("rl_pingjia");
        assertEquals("PingJiaActivity", app.name());
        assertEquals("4.8", text("tv_fenshu"));
        // The star bar only has to lie within 0.05 of 4.8, that is 4.75 to 4.85, while the score
        // text must match exactly.
        assertEquals(4.8f, ((RatingBar) app.find("starBar")).getRating(), 0.05f);
        assertEquals(2, rows("recycler_pingjia"));
        assertTrue(app.texts().contains("开车很稳，服务周到") && app.texts().contains("准时到达"));
    }

    @Test
    public void listeningReportShowsMonthAndReloadsPickedMonth() throws Exception {
        login();
        // Read from the home screen before it is left, then compared with the report's today
        // field.
        String today = ((MainActivity) app.current()).getTingdanTime();
        app.click("rl_tingdanTime");
        assertEquals("TingdanReportActivity", app.name());
        // Queried for the month the report's date label shows, so totals and row counts are for
        // the month on screen.
        JsonElement month = call("/listenwater/info?driverid=1001&pageSize=100&date=" + text("tv_tingdanReport_date"));
        assertEquals(today, text("tv_todaytime"));
        assertEquals("本月总时长:" + month.getAsJsonObject().get("monthtime").getAsString(), text("tv_tdReport_alltime"));
        assertEquals(month.getAsJsonObject().getAsJsonArray("listenwaterList").size(), rows("recycler_tingdan_report"));

        // A single button1 confirms the date; the label keeps only year and month, and that month
        // has no records, so the total reads zero and the list is empty.
        app.click("tv_tingdanReport_date").date("2024-05-06").click("button1");
        assertEquals("2024-05", text("tv_tingdanReport_date"));
        assertEquals("本月总时长:0小时0分钟", text("tv_tdReport_alltime"));
        assertEquals(0, rows("recycler_tingdan_report"));
    }

    @Test
    public void incomeReportShowsMonthAndReloadsPickedMonth() throws Exception {
        login();
        String today = ((MainActivity) app.current()).getTodayMoney();
        app.click("rl_benyue");
        assertEquals("ShouRuBaobiaoActivity", app.name());
        // Queried for the month the page's date label shows.
        JsonElement month = call("/wallet/selectDriverIncome?userid=1001&date=" + text("tv_shourubaobiao_date"));
        assertEquals("￥" + today, text("tv_todayMoney"));
        assertEquals("本月收入:" + month.getAsJsonObject().get("income").getAsString(), text("tv_month_money"));
        // Income and deduction are compared as the server's strings, with no numeric rounding.
        assertEquals("系统扣款:" + month.getAsJsonObject().get("deduction").getAsString(), text("tv_xitongkouchu"));
        assertEquals(month.getAsJsonObject().getAsJsonArray("walletdetailed").size(), rows("recycler_shourubaobiao"));

        // For 2024-05 the income reads 0.00 and the list is empty; the deduction is not checked
        // for that month.
        app.click("tv_shourubaobiao_date").date("2024-05-06").click("button1");
        assertEquals("2024-05", text("tv_shourubaobiao_date"));
        assertEquals("本月收入:0.00", text("tv_month_money"));
        assertEquals(0, rows("recycler_shourubaobiao"));
    }

    @Test
    public void walletShowsBalanceDetailsMonthAndLeavesItOnUnpaidRecharge() throws Exception {
        login();
        app.click("iv_personal").click("rl_money");
        assertEquals("MyMoneyActivity", app.name());
        // Kept as text so the recharge check at the end can compare the label before and after.
        String balance = text("tv_my_money");
        assertEquals(call("/wallet/userid?userid=1001").getAsJsonObject().get("balance").getAsString(), balance);

        app.click("rl_money_mingxi");
        assertEquals("MoneyMingxiActivity", app.name());
        assertEquals(call("/walletdetailed/walletd?walletd=W1001").getAsJsonArray().size(), rows("recyclerview_money_mx"));
        app.click("tv_jely"); // the newest entry, e.g. the commission charged on the seeded cash trip
        assertEquals("MoneyMxXqActivity", app.name());
        String kind = text("tv_ChongzhiOrTixian");
        // A withdrawal (提现) or any kind containing 扣款 must start with '-', every other kind with
        // '+'; kind 提现 with amount -0.20 passes.
        assertEquals(kind.equals("提现") || kind.contains("扣款") ? '-' : '+', text("tv_jiaoyi_money").charAt(0));
        // Two backs leave the entry detail and the detail list for the wallet.
        app.back().back();

        app.click("rl_money_mouth");
        assertEquals("MouthMoneyActivity", app.name());
        assertEquals(call("/order/orderInfo/type?type=m&serviceid=1001").getAsJsonArray().size(), rows("recyclerView"));
        app.back();

        // Recharging 50 is refused with a toast, and the balance label must stay exactly as read
        // at the start.
        app.type("et_chongzhi_money", "50").click("bt_chongzhi");
        assertEquals("暂不支持在线支付", app.toast());
        assertEquals(balance, text("tv_my_money"));
    }

    @Test
    public void withdrawalLowersTheBalanceShownAndTheWallet() throws Exception {
        login();
        app.click("iv_personal").click("rl_money").click("bt_my_tixian");
        assertEquals("TixianActivity", app.name());
        // BigDecimal keeps the subtraction exact and compareTo ignores scale: 10.50 less 0.2 is
        // 10.30, which equals a label reading 10.3.
        BigDecimal balance = new BigDecimal(text("tv_ketixian_money"));
        assertEquals("6217000000001234567", text("et_bankcard"));
        assertEquals("中国建设银行长沙分行", text("et_bank"));

        app.type("tv_tixian_jine", "0.2").click("bt_tixian_tixian");
        assertEquals("提现申请已提交", app.toast());
        assertEquals(0, balance.subtract(new BigDecimal("0.2")).compareTo(new BigDecimal(text("tv_ketixian_money"))));
        app.back();
        // After back, the wallet shows the same lowered balance as the withdrawal page.
        assertEquals(0, balance.subtract(new BigDecimal("0.2")).compareTo(new BigDecimal(text("tv_my_money"))));
    }

    @Test
    public void withdrawalRefusesWechatEmptyAmountAndMoreThanTheBalance() throws Exception {
        login();
        app.click("iv_personal").click("rl_money").click("bt_my_tixian");
        // Read as text so the last check can require it unchanged after three refused tries.
        String balance = text("tv_ketixian_money");
        // WeChat is refused first, while the amount field is still empty.
        app.click("ck_wx").click("bt_tixian_tixian");
        assertEquals("暂未开通此方式", app.toast());
        app.click("ck_yhk").click("bt_tixian_tixian");
        assertEquals("请输入提现金额", app.toast());
        // One more than the balance, e.g. 13.50 for 12.50, must be refused as insufficient.
        app.type("tv_tixian_jine", new BigDecimal(balance).add(BigDecimal.ONE).toString()).click("bt_tixian_tixian");
        assertEquals("可提余额不足", app.toast());
        assertEquals(balance, text("tv_ketixian_money"));
    }
}

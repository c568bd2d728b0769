package com.elvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.elvevik.util2.DriverStore;
import com.elvevik.util2.SharedPrefs;
import java.util.Calendar;
import org.junit.Test;

/** A listening driver creates an order for a customer (home → AddOrderActivity → StartDriverActivity). */
public class CreateOrderTest extends AppTest {
    private static final String CUSTOMER = "13912345678";

    /** Logs in as 13800000004 and opens the order form; listening is set as the app records it. */
    private void openForm() throws Exception {
        SharedPrefs.INSTANCE.putString("LgPhone", ""); // the stored login outlives earlier tests: start as installed
        app.start().waitSeconds(3.5);
        app.type("et_login_phone", "13800000004").type("et_login_psd", "123456").click("checkbox_login").click("btn_login");
        app.waitSeconds(2);
        DriverStore.INSTANCE.setWorkingState("A");
        app.click("ll_chuangdan").click("android:id/button1");
        assertEquals("AddOrderActivity", app.name());
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void createsAnOrderForACustomer() throws Exception {
        openForm();
        assertEquals("03:00", text("tv_WaitTime"));
        app.click("tv_sijiluri_end").type("input_edittext", "长沙南站").click("et_mdd_name");
        assertEquals("长沙南站", text("tv_sijiluri_end"));
        // 19 km by road from the device: (19 - 5) km × addfees + mileagecost of the rule in force now
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(h >= 6 && h < 22 ? "178.0 元" : "226.0 元", text("tv_ygfy"));
        app.type("et_phone", CUSTOMER).click("tv_getVerifyCode");
        app.type("et_verifycode", server.smsCode(CUSTOMER)).click("rb_yes").click("bt_sijiluru_ok");
        assertEquals("StartDriverActivity", app.name());
        String order = DriverStore.INSTANCE.getOrder().getId();
        assertTrue(server.orderJson(order).contains("长沙南站"));
        // the driver's own order (source "I") can be cancelled from the title: back home, 13800000004 free again
        app.click("iv_right").click("button1");
        assertEquals("取消订单成功", app.toast());
        assertEquals("MainActivity", app.name());
        assertTrue(server.orderJson(order).contains("\"orderStatus\":\"E\""));
    }

    @Test
    public void refusesMissingFieldsAndAWrongCode() throws Exception {
        openForm();
        app.click("bt_sijiluru_ok");
        assertEquals("请输入客户手机号码", app.toast());
        app.type("et_phone", CUSTOMER).click("tv_getVerifyCode");
        app.type("et_verifycode", server.smsCode(CUSTOMER).equals("000000") ? "111111" : "000000");
        app.click("tv_sijiluri_end").type("input_edittext", "五一广场").click("et_mdd_name");
        app.click("bt_sijiluru_ok");
        assertEquals("请选择是否公司合作点", app.toast());
        app.click("rb_yes").click("bt_sijiluru_ok");
        assertEquals("验证码错误", app.toast());
        assertEquals("AddOrderActivity", app.name());
    }
}

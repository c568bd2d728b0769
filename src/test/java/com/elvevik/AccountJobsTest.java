/*
 * Plays the account flows end to end through the inherited app driver and test server. These cover
 * login with its error toasts and saved credentials, registration with an SMS code, password
 * reset, the agreement page, identity verification uploads, the personal centre, the work permit
 * and the settings screens. Every test starts logged out, passes the splash wait to LoginActivity,
 * then drives views by their id names. It checks screen names, toasts, visible texts, stored
 * preferences and what the server recorded.
 */
package com.elvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.elvevik.util2.DriverStore;
import com.elvevik.util2.SharedPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs, each played as a user from the start command. */
public class AccountJobsTest extends AppTest {

    @Before
    public void forgetTheSavedLogin() { // SharedPrefs outlives a test: start each one logged out
        DriverStore.INSTANCE.clearLoginCredentials();
    }

    /**
     * Waits 3.5 s of looper time for the splash screen and asserts the login screen, so a changed
     * start route fails here before any other step.
     */
    private void toLogin() throws Exception {
        app.start().waitSeconds(3.5);
        assertEquals("LoginActivity", app.name());
    }

    /**
     * Ticks the checkbox only when it is unticked, because clicking a ticked box would untick it.
     * The driver's click settles pending work, so callers can check the next screen straight away.
     */
    private void login(String phone, String password) throws Exception {
        app.type("et_login_phone", phone).type("et_login_psd", password);
        if (!((android.widget.CheckBox) app.find("checkbox_login")).isChecked()) app.click("checkbox_login");
        app.click("btn_login");
    }

    /** Registers a new driver through the register page (flag A) and returns its phone. */
    private String register(String password) throws Exception {
        // Zero-pads a random 8-digit tail after 139: a draw of 4567 gives 13900004567, always 11
        // digits.
        String phone = String.format("139%08d", new Random().nextInt(100000000));
        // Three tv_address_item taps pick one row at each level of the area picker; the register
        // test later finds that area as one comma-joined text.
        app.click("tv_top_register").click("tv_city").click("tv_address_item").click("tv_address_item").click("tv_address_item");
        app.type("et_phone", phone).click("tv_verify");
        // The SMS code is read from the test server's record for this phone, and the register
        // checkbox is ticked before submitting.
        app.type("et_verifycode", server.smsCode(phone)).type("et_password", password).click("checkbox_register").click("btn_register");
        return phone;
    }

    /**
     * Copies a named server file into a temp .png so the photo step has a real path; the
     * verification test later compares these same bytes with what the server stored.
     */
    private File picture(String name) throws Exception {
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), server.file(name));
        return f;
    }

    @Test
    public void startLogsInAgainWithTheSavedLogin() throws Exception {
        // Fixes the device id before the first launch, so the login and the later automatic login
        // send the same id.
        Settings.Secure.putString(app.app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        toLogin();
        String phone = register("pw1111");
        server.approve(phone);
        login(phone, "pw1111"); // binds the account to this device
        assertEquals("MainActivity", app.name());
        app.restart();
        // Right after restart, the splash screen is up; the saved login only takes effect once its
        // wait has run.
        assertEquals("SplashActivity", app.name());
        app.waitSeconds(3.5); // the server refuses another device id, so this is the one LoginActivity sent
        assertEquals("MainActivity", app.name());
    }

    @Test
    public void logInShowsTheServersMessageThenOpensMain() throws Exception {
        toLogin();
        // With the password left empty, the login is refused with a toast asking for one.
        app.type("et_login_phone", "13800000001").click("btn_login");
        assertEquals("请输入密码", app.toast());
        login("13800000001", "wrong1");
        assertEquals("密码错误", app.toast());
        // After a failed login, no dialog is left showing over the login screen.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        login("13800000001", "123456");
        assertEquals("MainActivity", app.name());
        // The server's account for 13800000001 has driver id 1001, and a successful login stores
        // it in DriverStore.
        assertEquals("1001", DriverStore.INSTANCE.getDriverId());
        assertEquals("13800000001", SharedPrefs.INSTANCE.getString("LgPhone"));
        assertFalse(SharedPrefs.INSTANCE.getString("LgPassWord").contains("123456")); // kept encrypted; a later start reads it back
    }

    @Test
    public void registerAsksForTheCodeAndRegisters() throws Exception {
        toLogin();
        // Asking for a code before any area is picked is refused with a toast.
        app.click("tv_top_register").click("tv_verify");
        assertEquals("请选择服务地区", app.toast());
        register("pw3333");
        assertEquals("注册成功 请登录", app.toast());
        // The area chosen through the three picks stays on screen as one comma-joined text.
        assertTrue(app.texts().contains("湖南省,长沙市,芙蓉区"));
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        toLogin();
        String phone = register("pw4444");
        app.click("tv_forget_password");
        assertEquals("ForgetPassWordActivity", app.name());
        app.type("et_forget_phone", phone).click("tv_forget_verify");
        // A code alone is not enough: the first commit without a new password is refused.
        app.type("et_forget_code", server.smsCode(phone)).click("bt_forget_commit");
        assertEquals("请输入新密码", app.toast());
        app.type("et_forget_password", "new4444").click("bt_forget_commit");
        assertEquals("LoginActivity", app.name());
        // The old password now fails and the new one works; an account that server.approve has not
        // passed lands on AuthenActivity, not MainActivity.
        login(phone, "pw4444");
        assertEquals("密码错误", app.toast());
        login(phone, "new4444");
        assertEquals("AuthenActivity", app.name());
    }

    @Test
    public void agreementLoadsFromTheHostSetting() throws Exception {
        toLogin();
        app.click("ll_login_ysxy");
        assertEquals("YsxyActivity", app.name());
        String url = shadowOf((WebView) app.find("webview_ysxy")).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/agreement/", url);
        // Fetches the URL itself to show that the server returns a non-empty page there.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void verificationUploadsEachDocumentToItsOwnField() throws Exception {
        toLogin();
        String phone = register("pw6666");
        login(phone, "pw6666");
        assertEquals("AuthenActivity", app.name());
        // The id extra of AuthenActivity keys the later server lookup of this verification.
        String id = app.current().getIntent().getStringExtra("id");
        // Committing the empty form is refused, and the name is asked for first.
        app.click("bt_commit");
        assertEquals("请输入姓名", app.toast());
        // The three arrays line up by index: pics[i] goes into views[i] and must come back from
        // the server under fields[i].
        File[] pics = {picture("card_1002_front.png"), picture("card_1002_back.png"), picture("card_1002_licence.png"), picture("face_1001.png")};
        String[] views = {"iv_sfzZheng", "iv_sfzFan", "iv_jszZheng", "iv_jszFan"};
        app.click("iv_jszZheng").click("btn_take_photo").photo(pics[3].getPath()); // nothing to read: the dates stay to be picked
        assertEquals("发证时间", ((TextView) app.find("bt_jszStart_date")).getText().toString());
        for (int i = 0; i < 4; i++) {
            // Even indices use the camera button and odd ones the album, so both paths run: camera
            // for iv_sfzZheng, album for iv_sfzFan, and so on.
            app.click(views[i]).click(i % 2 == 0 ? "btn_take_photo" : "btn_select_photo").photo(pics[i].getPath());
        }
        // Texts read from the uploaded documents now fill the form.
        assertTrue(app.texts().containsAll(Arrays.asList("李明", "430103199002023456", "2018-03-01", "9999-12-31", "2012-05-15")));
        app.click("bt_jszEnd_date"); // an expiry date in the future can be picked
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month in updateDate is 0-based, so 5 is June, which gives the 2031-06-30 checked
        // below.
        date.updateDate(2031, 5, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(((TextView) app.find("bt_jszEnd_date")).getText().toString().startsWith("2031-06-30"));
        // The sex picked here is the one the server record must show later.
        app.click("rb_nv").type("et_lxrname", "李华").type("et_lxrPhone", "13712345678");
        app.click("tv_city").click("tv_address_item").click("tv_address_item").click("tv_address_item");
        // The one-second wait lets the uploads and the submit reply land.
        app.click("bt_commit").waitSeconds(1);
        assertEquals("PostAuthenSucceseActivity", app.name());
        JsonObject auth;
        // Reads back what the server stored for this verification id, from its data object.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/servicepersonal/id?id=" + id).openStream()) {
            auth = JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        }
        String[] fields = {"cardurl", "backurl", "licenseurl", "licensebackurl"};
        for (int i = 0; i < 4; i++) {
            String url = auth.get(fields[i]).getAsString();
            assertTrue(fields[i], Arrays.equals(Files.readAllBytes(pics[i].toPath()), server.file(url.substring(url.indexOf("/file/") + 6))));
        }
        assertEquals("女", auth.get("sex").getAsString());
        // Logging in again after back goes straight to the success screen, so the submitted
        // verification is kept by the server.
        app.back();
        login(phone, "pw6666");
        assertEquals("PostAuthenSucceseActivity", app.name());
    }

    @Test
    public void personalCentreAndDetails() throws Exception {
        toLogin();
        login("13800000001", "123456");
        app.click("iv_personal");
        assertEquals("MeActivity", app.name());
        assertTrue(app.texts().containsAll(Arrays.asList("张建国", "客服电话:0731-88886666")));
        assertNotNull(((ImageView) app.find("iv_touxiang")).getDrawable());
        // The one-second wait lets the details reply fill the screen before its texts are read.
        app.click("rl_grzl").waitSeconds(1);
        assertEquals("GrzlActivity", app.name());
        assertTrue(app.texts().containsAll(Arrays.asList("CS1001", "男", "430102198503154512", "张丽", "13700000001", "湖南省,长沙市,芙蓉区")));
    }

    @Test
    public void workPermitShowsTheDriverInItsFont() throws Exception {
        toLogin();
        login("13800000001", "123456");
        app.click("bt_gongzuozheng");
        assertEquals("GongzuoZhengActivity", app.name());
        assertTrue(app.texts().containsAll(Arrays.asList("张建国", "CS1001", "12年", "5")));
        // Comparing with Typeface.DEFAULT shows that a custom typeface was set on the driver's
        // name.
        assertNotEquals(Typeface.DEFAULT, ((TextView) app.find("tv_driver_name")).getTypeface());
    }

    @Test
    public void settingsThenChangeDeviceLogsOutEverywhere() throws Exception {
        toLogin();
        login("13800000001", "123456");
        // Both activities are kept so the end of the test can check that changing device finishes
        // each of them.
        Activity main = app.current();
        app.click("iv_personal");
        Activity me = app.current();
        // Saves the stored fee rules so they can be put back after the empty case.
        String rules = SharedPrefs.INSTANCE.getString("AlljifeiGuize");
        SharedPrefs.INSTANCE.putString("AlljifeiGuize", ""); // no fee rules stored yet: the screen opens all the same
        // Opening settings with the rules emptied and leaving again must not crash.
        app.click("rl_shezhi").back();
        SharedPrefs.INSTANCE.putString("AlljifeiGuize", rules);
        app.click("rl_shezhi");
        assertEquals("1.0", ((TextView) app.find("tv_versionCode")).getText().toString());
        app.click("rl_jfbz");
        // Once the rules are restored, rl_jfbz shows a start price and a per-kilometre fee.
        assertTrue(app.texts().containsAll(Arrays.asList("38元(5公里内)", "12元/1公里")));
        app.back().click("rl_bbgx");
        assertEquals("已是最新版本", app.toast());
        // The 3.5 s wait lets the speech run; spoken() reads the SPOKEN list of the speech client
        // class.
        app.click("bt_ceshi").waitSeconds(3.5);
        assertTrue(app.spoken().contains("测试测试"));
        // button1 is the framework id of a dialog's positive button, which confirms the device
        // change.
        app.click("rl_ghsb").click("button1");
        assertEquals("LoginActivity", app.name());
        // Every earlier screen is finished, not only the top one.
        assertTrue(main.isFinishing() && me.isFinishing());
        // The saved phone is cleared, so a later start does not log in again.
        assertEquals("", SharedPrefs.INSTANCE.getString("LgPhone"));
    }
}

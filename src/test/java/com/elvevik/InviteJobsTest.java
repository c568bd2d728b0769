/*
 * Checks the invite screen, the nearby-teammates map, the message centre, a photo viewer and a
 * debug screen. Native graphics mode gives the bitmaps real pixels, so the QR code can be decoded
 * with ZXing and image sizes compared. Screens are driven through AppDriver, and their contents
 * are compared with data the server holds or receives. Map markers are read by reflection from
 * AMap's overlays list, and log lines through Robolectric's ShadowLog. Positions reported for the
 * map test are reset in a finally block because the server outlives each test.
 */
package com.elvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.elvevik.activity.FujinZhanyouActivity;
import com.elvevik.activity.SeePhotoActivity;
import com.elvevik.activity.TestActivity;
import com.elvevik.util2.DriverStore;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Invite, nearby teammates, message centre, photo viewer and debug screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteJobsTest extends AppTest {

    private void login(String phone) throws Exception {
        // Clearing stored credentials prevents an auto-login as the driver of an earlier test.
        DriverStore.INSTANCE.clearLoginCredentials(); // no auto-login as the driver of an earlier test
        app.start().waitSeconds(3.5);
        app.type("et_login_phone", phone).type("et_login_psd", "123456").click("checkbox_login").click("btn_login").waitSeconds(2);
        assertEquals("MainActivity", app.name());
    }

    private static Bitmap bitmap(ImageView v) {
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void inviteShowsTotalsSharesQrCodeAndDetails() throws Exception {
        login("13800000001");
        app.click("iv_main_share").waitSeconds(1);
        assertTrue(app.texts().containsAll(List.of("10.00", "3", "2")));

        app.click("ll_fx_friend");
        // Sharing leaves the app as a chooser whose EXTRA_INTENT carries a content Uri in
        // EXTRA_STREAM; a non-null decode proves that Uri opens as an image.
        Intent chooser = app.external();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeStream(app.app.getContentResolver().openInputStream(image)));

        app.click("ll_fx_erweima").waitSeconds(1);
        Bitmap qr = bitmap((ImageView) app.find("imageview_erweima"));
        // getPixels fills ARGB ints row by row with stride equal to the width, the layout
        // RGBLuminanceSource expects; HybridBinarizer and MultiFormatReader then turn the code
        // into its text.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The link is the failure message, so a wrong link shows up in the report.
        assertTrue(link, link.contains("/pushflow/invite?recomid=1001"));

        app.back().click("tv_chakan").waitSeconds(1);
        assertEquals("ShareXqActivity", app.name());
        assertTrue(app.texts().containsAll(List.of("陈先生", "13911112222", "5.00")));
        app.click("tv_top_liushui");
        // The flow tab is page index 1.
        assertEquals(1, ((ViewPager) app.find("viewpager_sharexq")).getCurrentItem());
    }

    private void report(String id, double lat, double lng) throws Exception {
        // Latitude travels as serviceX and longitude as serviceY.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/trajectory?userid=" + id + "&serviceX=" + lat + "&serviceY=" + lng);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    @SuppressWarnings("unchecked")
    private static List<String> teammates(MapView map) throws Exception {
        // Only Marker overlays with a title count as teammates; other overlays and untitled
        // markers are skipped.
        java.lang.reflect.Field f = AMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object o : (List<Object>) f.get(map.getMap())) {
            if (o instanceof Marker && ((Marker) o).getTitle() != null) names.add(((Marker) o).getTitle());
        }
        return names;
    }

    @Test
    public void nearbyTeammatesFollowTheMap() throws Exception {
        // 王磊 reports a spot beside the driver (28.2282, 112.9388), 赵勇 one 4.95 km east of it
        report("1003", 28.2290, 112.9395);
        // Driver 1004 is 0.0505° of longitude east of 112.9388; at latitude 28.23 a degree is
        // about 98 km, so about 4.95 km, just inside 5 km.
        report("1004", 28.2282, 112.9893);
        try {
            login("13800000001");
            app.click("rl_fjzy").waitSeconds(2);
            FujinZhanyouActivity screen = (FujinZhanyouActivity) app.current();
            MapView map = (MapView) app.find("mapView");
            // The camera opens centred on the driver's own longitude.
            assertEquals(112.9388, map.getMap().getCameraPosition().target.longitude, 1e-6);
            List<String> near = teammates(map);
            assertTrue(near.containsAll(List.of("王磊", "赵勇")));
            assertEquals("附近有" + near.size() + "名战友", screen.getTuodongContentView().getText().toString());

            Marker wang = map.getMap().getMapScreenMarkers().stream().filter(m -> "王磊".equals(m.getTitle())).findFirst().get();
            // Clicking the same marker toggles its info window: the first click shows it, the
            // second hides it.
            screen.onMarkerClick(wang);
            assertTrue(wang.isInfoWindowShown());
            screen.onMarkerClick(wang);
            assertFalse(wang.isInfoWindowShown());

            app.swipe("mapView").waitSeconds(2); // the map moves west: 赵勇 is now over 5 km away
            // West of 112.9370, driver 1004 is at least 0.0523° away, about 5.13 km, so it must
            // drop off while driver 1003 stays.
            assertTrue(map.getMap().getCameraPosition().target.longitude < 112.9370);
            near = teammates(map);
            assertTrue(near.contains("王磊"));
            assertFalse(near.contains("赵勇"));
            assertEquals("附近有" + near.size() + "名战友", screen.getTuodongContentView().getText().toString());
        } finally {
            // Both drivers are moved back so other tests see their usual positions.
            report("1003", 28.2301, 112.9402);
            report("1004", 28.2250, 112.9350);
        }
    }

    @Test
    public void messageCentreOpensFromMe() throws Exception {
        login("13800000001");
        app.click("iv_personal").click("rl_message");
        assertEquals("MsgZxActivity", app.name());
        assertTrue(app.texts().contains("消息中心"));
        app.back();
        assertEquals("MeActivity", app.name());
    }

    @Test
    public void photoViewerShowsTheWholeImageAndClosesOnTap() throws Exception {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // putFile returns the path segment under /file/ at which the server serves the bytes.
        String url = "http://127.0.0.1:" + server.getPort() + "/file/" + server.putFile("seephoto.png", png.toByteArray());
        app.open(SeePhotoActivity.class.getName(), "url=" + url);
        // A width of 60 shows the viewer displays the uncropped bitmap.
        assertEquals(60, bitmap((ImageView) app.find("imageview_seephoto")).getWidth()); // the plain picture, not a circle-cropped drawable
        app.click("imageview_seephoto");
        assertEquals("(none)", app.name());
    }

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("testkotlin")) out.add(i.msg);
        return out;
    }

    @Test
    public void debugScreenRunsItsTasksOneAfterAnother() throws Exception {
        app.open(TestActivity.class.getName()).click("bt_send");
        // One bt_send click logs 16 lines before click returns.
        assertEquals(16, logged().size());
        app.click("bt_send_two").click("bt_send_two");
        // Polls up to 100 × 100 ms for the six lines from the two bt_send_two clicks, which are
        // logged off the test thread.
        for (int i = 0; i < 100 && logged().size() < 22; i++) Thread.sleep(100);
        // The second click's tasks log only after the first's, with no interleaving.
        assertEquals(List.of("4", "5", "6", "4", "5", "6"), logged().subList(16, 22));
    }
}

/*
 * Robolectric tests of the store-owner web page. A signed-in stub account supplies the token and
 * store ids as extras. The Page helper then plays the page's side of the bridge to check the
 * loaded URL and mixed-content setting, title handling, and the share and save handlers. It also
 * checks that the page can open native screens by class name and that a QR scan result is returned
 * to the page.
 */
package com.normeren.melrivia.activity.ui.webViewPage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.uploadDataPage.activity.GoodsReleaseActivity;
import com.normeren.melrivia.activity.ui.uploadDataPage.activity.UploadInfoActivity;
import com.normeren.melrivia.activity.util.zxing.activity.CaptureActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store-owner page, started as the shop dashboard starts it. */
@RunWith(RobolectricTestRunner.class)
public class ManagerWebViewActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity startOwnerPage(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in on the stub server makes the token known there. The token is also stored in
        // preferences as well as passed as an extra.
        StubServer.Account account = server.signIn(new StubServer.Account("13800000002"));
        PreferenceUtil.putString(app, "token", account.token);
        Intent intent = new Intent(app, ManagerWebViewActivity.class);
        intent.putExtra("skipType", 2);
        intent.putExtra("token", account.token);
        intent.putExtra("storeId", "S2");
        intent.putExtra("supplierId", "P2");
        intent.putExtra("bindStoreId", "B2");
        // The activity loads this webUrl as it is given, as the first test's lastScript check
        // shows.
        intent.putExtra("webUrl", url);
        return Host.start(intent);
    }

    @Test
    public void ownerPageLoadsItsUrlSharesAndClosesOnHomeTitle() throws Exception {
        String url = "https://mall.shop.example/mall/member/spreadMember?storeId=S2&supplierId=P2";
        Activity owner = startOwnerPage(url);
        Page page = new Page(owner);
        // The last loaded URL is the page URL itself, since no bridge script has run yet.
        assertEquals(url, page.lastScript());
        // the https page runs no plain-http content next to its bridge
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        // The page must report it has finished before any handler call, so that the bridge is in
        // place.
        page.finished();

        page.webView.getWebChromeClient().onReceivedTitle(page.webView, "推广会员");
        assertEquals("推广会员", ((TextView) owner.findViewById(R.id.title_text_view)).getText().toString());

        // A share with platform 2 carries an inline data image. The success toast arrives only
        // after work that finishes on the main looper, hence the await.
        page.call("JSBridgeShareImage", "{\"platform\":\"2\",\"image\":\"data:image/png;base64,iVBORw0KGgo+/w==\"}");
        Page.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Waiting 1.5 s with a condition that never holds shows the page does not close by itself.
        // A title equal to the home title then finishes it.
        Page.await(() -> false, 1_500);
        assertFalse(owner.isFinishing());
        page.webView.getWebChromeClient().onReceivedTitle(page.webView, "主页");
        assertTrue(owner.isFinishing());
    }

    @Test
    public void aPageImageTheStorageRefusesIsNotToldAsSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // storage that refuses the write: a file stands where the camera folder goes
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.getParentFile().mkdirs();
        camera.createNewFile();
        Activity owner = startOwnerPage("https://mall.shop.example/mall/member/spreadMember?storeId=S2&supplierId=P2");
        new Page(owner).finished().call("JSBridgeDownloadImage", "{\"image\":\"data:image/png;base64,iVBORw0KGgo=\"}");
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        // A failed save sends no broadcast, so nothing is announced for a scan.
        assertTrue(shadowOf(owner.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void pageOpensNativeScreensAndScanner() {
        Activity owner = startOwnerPage("https://mall.shop.example/mall/goods/list?storeId=S2");
        Page page = new Page(owner).finished();
        // androidParam is a JSON string nested inside the message. stockId comes back as a long
        // extra and type as an int.
        page.call("JSBridgeShowNative", "{\"androidClass\":\"UploadInfoActivity\","
                + "\"androidParam\":\"{\\\"stockId\\\":8,\\\"type\\\":2}\"}");
        Intent upload = shadowOf(owner.getApplication()).getNextStartedActivity();
        assertEquals(UploadInfoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(8L, upload.getLongExtra("stockId", 0));
        assertEquals(2, upload.getIntExtra("type", 0));
        // a page with nothing to pass names only the screen
        page.call("JSBridgeShowNative", "{\"androidClass\":\"GoodsReleaseActivity\"}");
        assertEquals(GoodsReleaseActivity.class.getName(),
                shadowOf(owner.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Registering a camera at index 0 and granting the camera permission let the scanner
        // screen start.
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(owner.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.call("JSBridgeScanQrCode", "");
        ShadowActivity.IntentForResult scan = shadowOf(owner).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result goes back to the page as a callback whose responseId is "cb_" plus the
        // handler name, which is the callbackId that Page.call sets. The scanned text is wrapped
        // in a code field.
        shadowOf(owner).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "STORE-42"));
        assertEquals("cb_JSBridgeScanQrCode", page.lastMessage().getString("responseId"));
        assertEquals("{\"code\":\"STORE-42\"}", page.lastMessage().getString("responseData"));
    }
}

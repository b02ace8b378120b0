/*
 * Robolectric tests of the member mall web host, started from extras taken from a signed-in stub
 * account. They check the home URL, session cookies, tabs, and that a native message waits until
 * the page is ready. Through Page they drive the title, share, clear-cache, scan and image-save
 * handlers. They also cover logout, the login-page redirect, confirmed phone links, and a token
 * the server no longer knows. setUp signs in and stores the token in preferences before each test.
 */
package com.normeren.melrivia.activity.ui.webViewPage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.ui.SignInPage.LogoActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member mall, started as SplashActivity starts it for a user with no own store. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * A small PNG in Base64; the saved file's bytes are compared with its decoded form.
     */
    private static final String PNG_BASE64 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private StubServer server;
    private Application app;
    private StubServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The store, supplier and bind-store ids set here feed the mall URL and the cookies that
        // later tests check.
        account = server.signIn(new StubServer.Account("13800000001"));
        account.storeId = "S1";
        account.supplierId = "P1";
        account.bindStoreId = "B1";
        PreferenceUtil.putString(app, "token", account.token);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity startMall() {
        return Host.start(mallIntent());
    }

    /**
     * Shared by startMall and the controller-based test, so every test starts the mall with the
     * same extras.
     */
    private Intent mallIntent() {
        Intent intent = new Intent(app, WebViewActivity.class);
        intent.putExtra("token", account.token);
        intent.putExtra("storeId", account.storeId);
        intent.putExtra("supplierId", account.supplierId);
        intent.putExtra("bindStoreId", account.bindStoreId);
        return intent;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mallOpensStoreHomeWithSessionCookieAndTalksWithThePage() throws Exception {
        // A controller is used so the test can pause and resume the mall itself.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, mallIntent()).setup();
        Activity mall = controller.get();
        Page page = new Page(mall);
        // The home URL is built from storeId and supplierId, here S1 and P1.
        String home = "https://mall.shop.example/mxMall/home/member?storeId=S1&supplierId=P1";
        assertEquals(home, page.lastScript());
        // the https page runs no plain-http content next to its bridge and session cookies
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        String cookies = CookieManager.getInstance().getCookie(home);
        // The token goes in under QIAKR_T alongside bindStoreId B1; the message shows the full
        // cookie string if either is missing.
        assertTrue(cookies, cookies.contains("QIAKR_T=" + account.token) && cookies.contains("bindStoreId=B1"));
        BottomNavigationView tabs = (BottomNavigationView) mall.findViewById(R.id.bottom_navigation_view);
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // a native call made before the page is ready waits for it
        page.navigate("https://wx.tenpay.com/cgi-bin/pay?prepay_id=1&redirect_url=https%3A%2F%2Fmall.shop.example%2Fpaid");
        // The payment navigation and pause/resume happen before the page finishes. The
        // payment-complete message appears only after finished, so it was queued until the bridge
        // was ready.
        controller.pause().resume();
        page.finished();
        assertEquals("JSBridgeWechatPayComplete", page.lastMessage().getString("handlerName"));

        page.call("JSBridgeDocumentTitle", "{\"title\":\"会员商城\"}");
        assertEquals("会员商城", ((TextView) mall.findViewById(R.id.title_text_view)).getText().toString());

        // The cart tab loads its own URL with the same storeId and supplierId query.
        tabs.setSelectedItemId(R.id.tab_shopping_cart);
        assertEquals("https://mall.shop.example/mxMall/order/shoppingCart?storeId=S1&supplierId=P1", page.lastScript());

        // the server still knows the token: the mall stays open
        Page.await(() -> false, 1_500);
        assertFalse(mall.isFinishing());
    }

    @Test
    public void pageHandlersShareAnswerAndSave() throws Exception {
        Activity mall = startMall();
        Page page = new Page(mall).finished();

        // With platform 1 the share goes straight out, without showing the share grid.
        page.call("JSBridgeShareLink", "{\"link\":\"https://mall.shop.example/g/1\",\"title\":\"好物\",\"platform\":\"1\"}");
        Page.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.texts(mall).contains("朋友圈"));

        // no platform: the share grid, with a download item when the page offers an image
        ShadowToast.reset();
        page.call("JSBridgeShareLink", "{\"link\":\"https://mall.shop.example/g/1\",\"downloadImage\":\"https://img.example/q.png\"}");
        Page.await(() -> Host.texts(mall).contains("下载图片"), 3_000);
        assertTrue(Host.texts(mall).containsAll(Arrays.asList("微信好友", "朋友圈", "下载图片")));
        // The share grid is found as the first visible GridView in the window, and item 1 is
        // chosen.
        GridView grid = find(mall.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 1, 1);
        Page.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.texts(mall).contains("朋友圈"));

        page.call("JSBridgeClearCache", "");
        // Clear cache answers synchronously, so the last script already holds the reply.
        assertEquals("cb_JSBridgeClearCache", page.lastMessage().getString("responseId"));
        assertEquals("{\"result\":\"ok\"}", page.lastMessage().getString("responseData"));

        page.call("JSBridgeScanQrCode", "");
        // In this mall, scan answers the page with a fixed payload instead of starting the
        // scanner.
        assertEquals("{\"pc\":\"getCode\"}", page.lastMessage().getString("responseData"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // An inline data image is decoded and written to DCIM/Camera. Exactly one file appears
        // there, holding the same bytes.
        page.call("JSBridgeDownloadImage", "{\"image\":\"data:image/png;base64," + PNG_BASE64 + "\"}");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Base64.decode(PNG_BASE64, Base64.DEFAULT), Files.readAllBytes(saved[0].toPath()));
        assertEquals("图片已保存在相册中", ShadowToast.getTextOfLatestToast());

        // an image URL is downloaded into the app's picture folder and added to the album
        server.rawRoute("/q.png", (exchange, call) -> StubServer.send(exchange, 200, "image/png", Base64.decode(PNG_BASE64, Base64.DEFAULT)));
        // A URL image is fetched from the stub route. Its saved path is found among the
        // media-scanned paths under Constants.DOWNLOAD_DIR, and the file is deleted afterwards.
        page.call("JSBridgeDownloadImage", "{\"image\":\"" + server.baseUrl() + "/q.png\"}");
        Page.await(() -> "二维码图片已下载至相册".equals(ShadowToast.getTextOfLatestToast()));
        File downloaded = new File(ShadowMediaScannerConnection.getSavedPaths().stream()
                .filter(path -> path.startsWith(Constants.DOWNLOAD_DIR)).findFirst().get());
        assertTrue(downloaded.length() > 0);
        downloaded.delete();
    }

    @Test
    public void aPageImageTheStorageRefusesIsNotToldAsSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // storage that refuses the write: a file stands where the camera folder goes
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.getParentFile().mkdirs();
        camera.createNewFile();
        // The camera folder cannot be made, so the save reports failure and no broadcast is sent.
        new Page(startMall()).finished().call("JSBridgeDownloadImage", "{\"image\":\"data:image/png;base64," + PNG_BASE64 + "\"}");
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        Activity mall = startMall();
        new Page(mall).finished().call("JSBridgeLogout", "");
        // Logout leaves an empty string in preferences rather than removing the key.
        assertEquals("", PreferenceUtil.getString(app, "token"));
        assertEquals(LogoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(mall.isFinishing());
    }

    @Test
    public void loginPageRedirectOpensLogin() {
        Activity mall = startMall();
        // Merely navigating to the login page clears the token and storeId and opens the login
        // screen.
        new Page(mall).navigate("https://mall.shop.example/mall5/login.html?from=%2Fcart");
        assertEquals("", PreferenceUtil.getString(app, "token"));
        assertEquals("", PreferenceUtil.getString(app, "storeId"));
        assertEquals(LogoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(mall.isFinishing());
    }

    @Test
    public void phoneLinkAsksBeforeDialling() {
        Activity mall = startMall();
        // true means the host handled the tel link itself, and nothing starts until the dialog is
        // confirmed.
        assertTrue(new Page(mall).navigate("tel://4001234567"));
        assertEquals(null, nextStarted());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().contains("4001234567"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void tokenTheServerNoLongerKnowsSendsToLoginOnResume() throws Exception {
        // Removing the token from the server's sessions before start makes the mall's check fail.
        // The mall then finishes, shows the re-login toast and opens the login screen.
        server.sessions.remove(account.token);
        Activity mall = startMall();
        Page.await(mall::isFinishing);
        assertTrue(mall.isFinishing());
        assertEquals("长时间未使用，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LogoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first visible view of the given type, checking the root
     * before its children in order. It returns null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

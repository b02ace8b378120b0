package com.normeren.melrivia.activity.ui.homePage;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.SignInPage.LogoActivity;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.homePage.fragment.HomePageFragment;
import com.normeren.melrivia.activity.ui.uploadDataPage.activity.UploadInfoActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    private StubServer server;
    private StubServer.Account owner;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        owner = HomeSession.signIn(server, "小美便利店");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mallTabsLoadTheirPagesWithTheSessionCookies() throws Exception {
        HomeActivity home = HomeSession.open(0);
        // The same storeId and supplierId query ends both the mall home URL and the
        // customer-center URL.
        String query = "?storeId=" + owner.storeId + "&supplierId=" + owner.supplierId;
        String mall = "https://mall.shop.example/mall5/home.html#/index" + query;
        assertEquals(mall, shadowOf(page(home, 0).mWebView).getLastLoadedUrl());
        // The session reaches the page as cookies on the mall URL: the token under QIAKR_T and the
        // bound store id.
        String cookies = CookieManager.getInstance().getCookie(mall);
        assertTrue(cookies, cookies.contains("QIAKR_T=" + owner.token));
        assertTrue(cookies, cookies.contains("bindStoreId=" + owner.bindStoreId));

        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.tab_center);
        // Selecting the center tab adds a second fragment rather than replacing the first, and the
        // loop waits until it exists.
        HomeSession.until(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals("https://mall.shop.example/mxMall/customer/center" + query,
                shadowOf(page(home, 1).mWebView).getLastLoadedUrl());

        // the server still holds the session: the token check on resume leaves the user here
        HomeSession.settle();
        // While the server still holds the session, nothing starts and home keeps running.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aTokenTheServerRejectsSendsTheUserToLogin() throws Exception {
        // Emptying the server's sessions makes the saved token unknown to it.
        server.sessions.clear();
        HomeActivity home = HomeSession.open(0);
        Intent[] next = new Intent[1];
        // Waits for any started activity; the check that follows open has to start login, show the
        // re-login toast and finish home.
        HomeSession.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LogoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("长时间未使用，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutATokenNothingIsChecked() throws Exception {
        server.sessions.clear();
        // An empty saved token skips the check, so even with no server sessions, no login starts.
        PreferenceUtil.putString(app, "token", "");
        HomeActivity home = HomeSession.open(0);
        HomeSession.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theMallsLoginPageEndsTheSession() {
        HomeActivity home = HomeSession.open(0);
        HomePageFragment page = page(home, 0);
        // The client is asked directly to load the mall's login page. This clears the saved token
        // and storeId but keeps bindStoreId, then opens login and finishes home.
        shadowOf(page.mWebView).getWebViewClient()
                .shouldOverrideUrlLoading(page.mWebView, "https://mall.shop.example/mall5/login.html#/index");
        assertEquals("", PreferenceUtil.getString2(app, "token"));
        assertEquals("", PreferenceUtil.getString2(app, "storeId"));
        assertEquals(owner.bindStoreId, PreferenceUtil.getString2(app, "bindStoreId"));
        assertEquals(LogoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void thePageSetsTheTitleAndOpensNativePages() {
        HomeActivity home = HomeSession.open(0);
        HomePageFragment page = page(home, 0);
        // One fetched array holds two messages: a title for the header, and a native screen to
        // open with its androidParam values as extras.
        pageSends(page, "[{\"handlerName\":\"JSBridgeDocumentTitle\",\"data\":\"{\\\"title\\\":\\\"店铺首页\\\"}\"},"
                + "{\"handlerName\":\"JSBridgeShowNative\",\"data\":\"{\\\"androidClass\\\":\\\"UploadInfoActivity\\\","
                + "\\\"androidParam\\\":{\\\"status\\\":3}}\"}]");
        assertEquals("店铺首页", page.mTitleTv.getText().toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadInfoActivity.class.getName(), next.getComponent().getClassName());
        // status 3 from androidParam arrives as an int extra.
        assertEquals(3, next.getIntExtra("status", 0));
    }

    @Test
    public void thePagesImageIsSavedToTheCameraFolder() throws Exception {
        // Both permissions are granted up front, so the fragment can save without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomePageFragment page = page(HomeSession.open(0), 0);
        // The payload only needs to round-trip: the test checks that the saved file holds exactly
        // the decoded bytes.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        pageSends(page, "[{\"handlerName\":\"JSBridgeDownloadImage\",\"data\":\"{\\\"image\\\":\\\"data:image/png;base64,"
                + Base64.encodeToString(png, Base64.NO_WRAP) + "\\\"}\"}]");
        // Exactly one file should appear under DCIM/Camera on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        assertEquals("图片已保存在相册中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageImageTheStorageRefusesIsNotToldAsSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // storage that refuses the write: a file stands where the camera folder goes
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.getParentFile().mkdirs();
        // A plain file at the folder's path means the folder can't be made there, so the write
        // fails.
        camera.createNewFile();
        HomePageFragment page = page(HomeSession.open(0), 0);
        pageSends(page, "[{\"handlerName\":\"JSBridgeDownloadImage\",\"data\":\"{\\\"image\\\":\\\"data:image/png;base64,iVBORw0KGgo=\\\"}\"}]");
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        // A failed save sends no broadcast and shows the failure toast instead of the success one.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    /** What the page script does: signal its queue, then hand it back when the app fetches it. */
    private static void pageSends(HomePageFragment page, String queue) {
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        // The first URL only signals that a queue is waiting; the second carries the URL-encoded
        // queue as the fetch result for the handlers to run.
        client.shouldOverrideUrlLoading(page.mWebView, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(page.mWebView, "yy://return/_fetchQueue/" + Uri.encode(queue));
    }

    private static HomePageFragment page(HomeActivity home, int index) {
        // Indexes follow the order in which fragments were added, so 0 is the tab opened first and
        // 1 the one selected after it.
        Fragment fragment = home.getSupportFragmentManager().getFragments().get(index);
        return (HomePageFragment) fragment;
    }
}

/*
 * Starts the app from its launcher intent against a stub server and checks where the splash screen
 * sends the user. The server's settings map drives the version check (app, forced app and web
 * versions, with their messages), its sessions map drives the token check, and its routes can be
 * made to fail. The helpers below start the splash, save a session the way login does, and poll
 * the main looper until a screen starts or an update dialog shows. Preferences are cleared before
 * each test, so the launches within one test share only what earlier launches in that test saved.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.AppInfoUtil;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.SignInPage.dialog.UpdateInfoDialog;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.webViewPage.WebViewActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test starts on a device that has never signed in or stored a version.
        PreferenceUtil.getInstance(app).getEditor().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startWithoutSessionReachesLogin() {
        // Host.launch returns the screen the launch ends on; with no session this is the login
        // screen.
        Activity screen = Host.launch();

        assertTrue(screen instanceof LogoActivity);
        assertTrue(Host.texts(screen).contains("获取验证码"));
    }

    @Test
    public void newerVersionIsOfferedUntilAnswered() throws Exception {
        // Baseline: with no newer version set on the server, the splash goes to login without
        // showing a dialog.
        assertEquals(LogoActivity.class.getName(), launch().getComponent().getClassName());

        server.settings.put("appVersion", "1.1.0");
        server.settings.put("appMessage", "修复了若干问题");
        // The optional-update dialog shows the new version with a prefix, along with the server's
        // message.
        launchUntilDialog();
        UpdateInfoDialog dialog = (UpdateInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本V1.1.0", text(dialog, R.id.new_app_version_tv));
        assertEquals("修复了若干问题", text(dialog, R.id.update_content_tv));
        // Cancelling the optional update still lets the splash go on to login.
        dialog.findViewById(R.id.select_update_cancel).performClick();
        assertEquals(LogoActivity.class.getName(), Looping.nextStarted().getComponent().getClassName());

        // A second launch with the same server settings shows no dialog, so a declined version is
        // not offered again; startSplash resets ShadowDialog first, so the null check sees only
        // this launch.
        Intent next = launch();
        assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedAndWebOffersShowTheirOwnChoices() throws Exception {
        server.settings.put("webVersion", "3");
        // The return value of the first launch, made with web version 3, is not needed.
        launch();
        // The web version seen at the first start is kept, so the next start offers nothing.
        assertEquals(LogoActivity.class.getName(), launch().getComponent().getClassName());

        // A forced app version shows only the compulsory layout, with the optional buttons gone.
        server.settings.put("forceAppVersion", "2.0.0");
        launchUntilDialog();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, forced.findViewById(R.id.compel_update_ll).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.select_update_ll).getVisibility());
        // The update button opens a chooser that wraps a market intent for this package.
        forced.findViewById(R.id.update_btn_tv).performClick();
        Intent chooser = Looping.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // Dropping the forced version and raising the web version to 4 brings up the tips layout
        // with the web message. Tapping it goes on to login and stores 4 as the seen web version.
        server.settings.remove("forceAppVersion");
        server.settings.put("webVersion", "4");
        server.settings.put("webMessage", "新活动上线");
        launchUntilDialog();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, tips.findViewById(R.id.tips_update_ll).getVisibility());
        assertEquals("新活动上线", text(tips, R.id.update_content_tv));
        tips.findViewById(R.id.tips_update_tv).performClick();
        assertEquals(LogoActivity.class.getName(), Looping.nextStarted().getComponent().getClassName());
        assertEquals("4", PreferenceUtil.getString2(app, "webVersion"));
    }

    @Test
    public void failedVersionCheckStillGoesOn() throws Exception {
        // Every version check answers with a refusal that carries code 500 and a message. The
        // splash has to show that message as a toast and still reach login.
        server.route("/currentVersion.json", call -> {
            throw new StubServer.Refused("500", "服务器维护中");
        });

        assertEquals(LogoActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSessionRoutesByTokenAndStore() throws Exception {
        // An owner session (haveOwnStore true) opens HomeActivity on its first tab, skipType 0.
        StubServer.Account owner = session("13800000001", true);
        Activity home = Host.launch();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(0, home.getIntent().getIntExtra("skipType", -1));

        // A session without its own store opens the mall WebView, which receives the token and all
        // three ids from the saved session.
        StubServer.Account member = session("13800000002", false);
        Activity mallScreen = Host.launch();
        assertTrue(mallScreen instanceof WebViewActivity);
        Intent mall = mallScreen.getIntent();
        assertEquals(member.token, mall.getStringExtra("token"));
        assertEquals(member.storeId, mall.getStringExtra("storeId"));
        assertEquals(member.supplierId, mall.getStringExtra("supplierId"));
        assertEquals(member.bindStoreId, mall.getStringExtra("bindStoreId"));

        // Once the token is removed from the server's sessions, the saved token fails the check,
        // and login opens with the re-login toast.
        server.sessions.remove(member.token);
        assertEquals(LogoActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("长时间未使用，请重新登录", ShadowToast.getTextOfLatestToast());

        // After an update the saved login is asked for once again, then trusted.
        session(owner.phone, true);
        // 0.9.0 differs from the installed version that session() saved, so the first launch drops
        // to login despite a valid session. The second launch reaches home, which shows the splash
        // stores the current version on that first launch.
        PreferenceUtil.putString(app, "appVersion", "0.9.0");
        assertEquals(LogoActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void busyMainThreadAtStartStillGoesOn() throws Exception {
        startSplash();
        // Other work holds the main thread for two seconds before the splash's first tick.
        new Handler(Looper.getMainLooper()).post(() -> SystemClock.sleep(2000));

        // nextStarted's first idle runs the posted sleep ahead of the splash's pending work.
        // Whatever time the splash measures across that gap, it still has to start login.
        assertEquals(LogoActivity.class.getName(), Looping.nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedTokenCheckGoesToLogin() throws Exception {
        session("13800000001", true);
        // The connection drops before the server answers the token check.
        server.rawRoute("/app/getLoginAccountForApp.json", (exchange, call) -> {
        });

        assertEquals(LogoActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** Signs the phone's account in on the server and saves its session as login does. */
    private StubServer.Account session(String phone, boolean haveOwnStore) {
        // computeIfAbsent reuses an account already under this phone, so calling session() again
        // for the owner keeps the same Account and only refreshes its fields and its sign-in.
        StubServer.Account account = server.accounts.computeIfAbsent(phone, StubServer.Account::new);
        account.storeId = "2001";
        account.supplierId = "3001";
        account.bindStoreId = "2001";
        account.haveOwnStore = haveOwnStore;
        server.signIn(account);
        PreferenceUtil.putString(app, "token", account.token);
        PreferenceUtil.putString(app, "storeId", account.storeId);
        PreferenceUtil.putString(app, "supplierId", account.supplierId);
        PreferenceUtil.putString(app, "bindStoreId", account.bindStoreId);
        PreferenceUtil.putBoolean(app, "haveOwnStore", haveOwnStore);
        // Saving the installed version name marks this session as current; an older value makes
        // the next launch ask for login again, as the end of savedSessionRoutesByTokenAndStore
        // checks.
        PreferenceUtil.putString(app, "appVersion", AppInfoUtil.getVersionName(app));
        return account;
    }

    /** Starts the app from its launcher and returns the screen the splash opens. */
    private Intent launch() throws InterruptedException {
        // Returns null if nothing starts within Looping's 500 polling rounds, and callers'
        // getComponent would then throw.
        startSplash();
        return Looping.nextStarted();
    }

    private void launchUntilDialog() throws InterruptedException {
        startSplash();
        // Both conditions are needed: the latest dialog must be an UpdateInfoDialog and it must be
        // showing. Because startSplash reset ShadowDialog, a dialog from an earlier launch can't
        // satisfy the wait.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private void startSplash() {
        // Forgets dialogs from earlier launches so getLatestDialog sees only this start.
        ShadowDialog.reset();
        // The launcher intent is resolved through the package manager, so the assert below also
        // checks that the manifest makes SplashActivity the launcher screen.
        Activity splash = Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of the sign-in screen against a StubServer. Each test starts with cleared
 * preferences and a LogoActivity started through Host, then types and taps as a user would. logIn
 * asks for an SMS code, waits until the server records a code for that phone, enters it, taps
 * login and returns the next started activity. The tests check what a successful login saves,
 * which screen follows for different account states, that a short number or a wrong code only
 * shows a toast, and that the agreement page swaps with the form and back closes it.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.uploadDataPage.activity.UploadInfoActivity;
import com.normeren.melrivia.activity.ui.webViewPage.WebViewActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.SignInRoutes;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    private StubServer server;
    private Application app;
    private LogoActivity login;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clearing preferences first means a later assertNull on token shows that this test saved
        // nothing, and not that an earlier test left nothing behind.
        PreferenceUtil.getInstance(app).getEditor().clear().commit();
        login = (LogoActivity) Host.start(new Intent(app, LogoActivity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWithTheSentCodeSavesTheSessionAndOpensStoreInfo() throws Exception {
        Intent next = logIn("13800000001");

        // The server's default account for this number holds the values the login must copy into
        // preferences.
        StubServer.Account account = server.accounts.get("13800000001");
        assertEquals(account.token, PreferenceUtil.getString2(app, "token"));
        assertEquals(account.storeId, PreferenceUtil.getString2(app, "storeId"));
        assertEquals(account.supplierId, PreferenceUtil.getString2(app, "supplierId"));
        assertEquals(account.bindStoreId, PreferenceUtil.getString2(app, "bindStoreId"));
        assertTrue(PreferenceUtil.getBoolean2(app, "haveOwnStore", false));
        assertEquals(StoreInfoActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(next.getBooleanExtra("haveChoseCategory", true));
        // After routing onward, the login screen finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedOrShortInputIsToldAndNothingIsSaved() throws Exception {
        // A seven-digit number is rejected before any request is made, so the server records no
        // code for it.
        type(R.id.login_phone_et, "1380000");
        click(R.id.login_get_code_tv);
        assertEquals(app.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
        assertNull(SignInRoutes.codeSentTo(server, "1380000"));

        type(R.id.login_phone_et, "13800000001");
        click(R.id.login_get_code_tv);
        // The toast appears only after the server round trip, so the test keeps looping until it
        // shows.
        Looping.until(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = SignInRoutes.codeSentTo(server, "13800000001");
        // Picks a code that always differs from the one sent, whichever of the two values that
        // was.
        type(R.id.login_code_et, code.equals("000000") ? "111111" : "000000");
        click(R.id.login_sign_tv);
        Looping.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceUtil.getString2(app, "token"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nextScreenFollowsTheAccount() throws Exception {
        StubServer.Account member = new StubServer.Account("13800000002");
        // An account without its own store goes to WebViewActivity and carries the token and
        // supplier id along.
        member.haveOwnStore = false;
        member.storeId = "2001";
        member.supplierId = "3001";
        member.bindStoreId = "2001";
        server.accounts.put(member.phone, member);
        Intent mall = logIn(member.phone);
        assertEquals(WebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(PreferenceUtil.getString2(app, "token"), mall.getStringExtra("token"));
        assertEquals("3001", mall.getStringExtra("supplierId"));
        assertFalse(PreferenceUtil.getBoolean2(app, "haveOwnStore", true));

        StubServer.Account owner = new StubServer.Account("13800000001");
        owner.storeId = "2002";
        owner.supplierId = "3002";
        owner.bindStoreId = "2002";
        server.accounts.put(owner.phone, owner);
        // With store info complete, a category chosen and no audit status set, the upload screen
        // opens with status 1.
        owner.store.put("completeStoreInfo", true);
        owner.store.put("haveChoseCategory", true);
        Intent upload = logInAgain(owner.phone);
        assertEquals(UploadInfoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(1, upload.getIntExtra("status", 0));

        // Setting the audit status to 2 then sends the same account to HomeActivity with skipType
        // 0.
        owner.store.put("auditStatusInt", 2);
        Intent home = logInAgain(owner.phone);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default is -1, so 0 can only come from an extra that is present.
        assertEquals(0, home.getIntExtra("skipType", -1));
    }

    @Test
    public void agreementPageOpensOverTheFormAndBackCloses() {
        click(R.id.agreement_ll);
        assertEquals(View.VISIBLE, login.findViewById(R.id.agreement_page_ll).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_rl).getVisibility());
        // The agreement page is loaded from the server, so its URL follows the server's base URL.
        assertEquals(server.baseUrl() + "/agreement.html", shadowOf(login.mWebView).getLastLoadedUrl());

        // Back first closes the agreement page instead of finishing the activity.
        login.onBackPressed();
        assertEquals(View.GONE, login.findViewById(R.id.agreement_page_ll).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_rl).getVisibility());
        assertFalse(login.isFinishing());
    }

    /** Logs a phone in as the user does: asks for a code, types the code the SMS brings, taps login. */
    private Intent logIn(String phone) throws InterruptedException {
        type(R.id.login_phone_et, phone);
        click(R.id.login_get_code_tv);
        // Waits for the server to record the code before reading it.
        Looping.until(() -> SignInRoutes.codeSentTo(server, phone) != null);
        type(R.id.login_code_et, SignInRoutes.codeSentTo(server, phone));
        click(R.id.login_sign_tv);
        return Looping.nextStarted();
    }

    private Intent logInAgain(String phone) throws InterruptedException {
        // Each login needs a fresh activity, because the previous one finished after it routed
        // onward.
        login = (LogoActivity) Host.start(new Intent(app, LogoActivity.class));
        return logIn(phone);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** A tap; ButterKnife takes one tap per frame, so the looper runs after it. */
    private void click(int id) {
        login.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

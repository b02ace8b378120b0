/*
 * Drives the register screen against a stub server, reaching it the way a user does, through the
 * login screen's register link. Each test requests a code for a new phone, types the code the
 * server generated with an inviter's phone, and taps sign-up. It then checks what the server
 * stored, what the app saved in preferences, and which screen or toast follows.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.normeren.melrivia.activity.R;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StubServer server;
    private Application app;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server, and tearDown stops it.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clears saved preferences so a token or haveOwnStore flag left by an earlier test can't
        // change which screen registration opens.
        PreferenceUtil.getInstance(app).getEditor().clear().commit();
        // The inviter carries the ids the first test expects the new member to inherit:
        // bindStoreId 2001 and supplierId 3001.
        StubServer.Account inviter = new StubServer.Account("13800000001");
        inviter.storeId = "2001";
        inviter.supplierId = "3001";
        inviter.bindStoreId = "2001";
        server.accounts.put(inviter.phone, inviter);

        LogoActivity login = (LogoActivity) Host.start(new Intent(app, LogoActivity.class));
        login.findViewById(R.id.customer_register_tv).performClick();
        // The register link only asks for the activity; Host.start is what creates it from the
        // intent the login screen recorded.
        register = (RegisterActivity) Host.start(shadowOf(app).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerWithInviterSavesTheSessionAndOpensTheMemberMall() throws Exception {
        sendCode("13900000009");
        // The code is read back from the server, so the test types whatever the server generated
        // for this phone rather than a fixed value.
        type(R.id.login_code_et, SignInRoutes.codeSentTo(server, "13900000009"));
        type(R.id.customer_invite_et, "13800000001");
        // A store owner logged in on this device before.
        PreferenceUtil.putBoolean(app, "haveOwnStore", true);
        // Registration has to overwrite the stale owner flag: the asserts below expect false both
        // on the server and in preferences.
        register.findViewById(R.id.login_sign_tv).performClick();
        // nextStarted polls for at most 500 rounds of 100 ms of looper time (about 50 s of app
        // clock) and returns null if nothing starts, which would fail the getComponent call below.
        Intent mall = Looping.nextStarted();

        StubServer.Account member = server.accounts.get("13900000009");
        assertFalse(member.haveOwnStore);
        assertEquals("2001", member.bindStoreId);
        assertEquals(member.token, PreferenceUtil.getString2(app, "token"));
        assertEquals("3001", PreferenceUtil.getString2(app, "supplierId"));
        assertFalse(PreferenceUtil.getBoolean2(app, "haveOwnStore", true));
        assertEquals(WebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(member.token, mall.getStringExtra("token"));
        assertEquals("2001", mall.getStringExtra("bindStoreId"));
    }

    @Test
    public void unknownInviterIsRefused() throws Exception {
        sendCode("13900000009");
        type(R.id.login_code_et, SignInRoutes.codeSentTo(server, "13900000009"));
        type(R.id.customer_invite_et, "13700000000");
        register.findViewById(R.id.login_sign_tv).performClick();
        // until gives up silently after its 500 rounds, so the assert below is what reports a
        // missing toast.
        Looping.until(() -> "邀请人不存在".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("邀请人不存在", ShadowToast.getTextOfLatestToast());
        // A refused inviter leaves no account for the new phone and no saved token.
        assertNull(server.accounts.get("13900000009"));
        assertNull(PreferenceUtil.getString2(app, "token"));
    }

    private void sendCode(String phone) throws InterruptedException {
        type(R.id.login_phone_et, phone);
        register.findViewById(R.id.login_get_code_tv).performClick();
        // The loop ends once codeSentTo gives a non-null code for this phone.
        Looping.until(() -> SignInRoutes.codeSentTo(server, phone) != null);
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }
}

/*
 * Checks RequestHelper.requestWithHud against a local StubServer under Robolectric. A
 * version-check call goes through the helper, and its parsed UpdateInfoBean must reach the success
 * callback. RecordingView logs each IView call and whether any call came off the main looper.
 * settle pumps the main looper while it waits for the request to finish, and stops once dismissHUD
 * has been seen or after about five seconds.
 */
package com.normeren.melrivia.activity.b;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.ui.SignInPage.bean.UpdateInfoBean;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    private StubServer server;
    private Context context;
    private final RecordingView view = new RecordingView();
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offeredVersionReachesOnSuccessWithTheHudOnTheMainThread() throws Exception {
        // The server answers the version call from these settings; forceAppVersion is never set,
        // so it must parse to null.
        server.settings.put("appVersion", "2.1.0");
        server.settings.put("webVersion", "5");
        RequestParams params = new RequestParams(context);
        params.put("platform", "android");
        // received::add is the success callback, so received holds exactly what the helper
        // delivered.
        RequestHelper.<UpdateInfoBean>requestWithHud(true, view, api -> api.getCurrentVersion(params.toMap()), received::add);
        settle(() -> view.calls.contains("dismissHUD"));

        UpdateInfoBean offer = (UpdateInfoBean) received.get(0);
        assertEquals("2.1.0", offer.getAppVersion());
        assertEquals("5", offer.getWebVersion());
        assertNull(offer.getForceAppVersion());
        // The order fixes the contract: the HUD is shown before the request, normal content is
        // restored on success, and the HUD is dismissed last.
        assertEquals("[showHUD, showNormal, dismissHUD]", view.calls.toString());
        assertFalse(view.offMainThread);
    }

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds. The idle after the loop
        // runs queued main-thread work whether the loop ended on done or on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class RecordingView implements IView {
        final List<String> calls = new ArrayList<>();
        boolean offMainThread;

        private void record(String call) {
            // The |= keeps the flag set once any call arrives on a thread other than the main
            // looper's, so the later assertFalse catches even one such call.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(call);
        }

        public void showHUD(String message) { record("showHUD"); }
        public void dismissHUD() { record("dismissHUD"); }
        public void showError(String msg, String type) { record("showError(" + msg + "," + type + ")"); }
        public void showNormal() { record("showNormal"); }
        public void showLoading() { record("showLoading"); }
        public void showEmptyView() { record("showEmptyView"); }
        public void showError() { record("showError"); }
    }
}

/*
 * Opens HomeActivity through HomeSession for a store owner signed in on the stub server. It checks
 * that the skipType passed to open selects the matching bottom-navigation tab and fragment, and
 * that back has to be pressed twice to leave.
 */
package com.normeren.melrivia.activity.ui.homePage;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.homePage.fragment.HomePageFragment;
import com.normeren.melrivia.activity.ui.homePage.fragment.ShopPageFragment;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private StubServer.Account owner;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The returned owner supplies the storeId and supplierId expected in the center tab's URL.
        owner = HomeSession.signIn(server, "小美便利店");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void skipTypeOpensItsTab() {
        // open(1) selects the center tab, whose page fragment's WebView has loaded the
        // customer-center page with the owner's store and supplier ids.
        HomeActivity center = HomeSession.open(1);
        assertEquals(R.id.tab_center, nav(center).getSelectedItemId());
        HomePageFragment page = (HomePageFragment) visible(center);
        assertEquals("https://mall.shop.example/mxMall/customer/center?storeId=" + owner.storeId
                + "&supplierId=" + owner.supplierId, shadowOf(page.mWebView).getLastLoadedUrl());

        // open(2) selects the shop tab, shown by a ShopPageFragment rather than a web page.
        HomeActivity shop = HomeSession.open(2);
        assertEquals(R.id.tab_shop, nav(shop).getSelectedItemId());
        assertTrue(visible(shop) instanceof ShopPageFragment);
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = HomeSession.open(2);
        // The first back only toasts and keeps the activity alive; the second finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static BottomNavigationView nav(HomeActivity home) {
        return home.findViewById(R.id.bottom_navigation_view);
    }

    private static Fragment visible(HomeActivity home) {
        // The fragment manager keeps tabs that were opened earlier, so the visible one is picked;
        // the method returns null if none is visible.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }
}

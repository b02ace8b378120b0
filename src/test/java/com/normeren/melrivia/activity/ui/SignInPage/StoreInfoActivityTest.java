/*
 * Checks the store-info form shown after login for a store whose info is incomplete. A GPS
 * location plus a shadowed Geocoder can fill the address, and the test fills the detail and the
 * store type through the screen's pickers. The Next button either toasts the first missing field
 * or saves the store on the stub server and opens the next screen. setUp saves a signed-in session
 * for store 2001, and the asserts read the server's account.store to see what was saved. Taps go
 * through helpers that settle the looper, and picker entries are found by their visible text.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.selectCategory.acitivty.SelectCategoryActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Config installs PlacedGeocoder in place of the platform Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreInfoActivityTest.PlacedGeocoder.class)
public class StoreInfoActivityTest {
    /** The device's geocoder, answering the address the test places the fix in. */
    @Implements(Geocoder.class)
    public static class PlacedGeocoder {
        /**
         * Static and shared by all tests: setUp clears it, and locate adds one address. While it
         * is empty, getFromLocation answers with no address.
         */
        static final List<Address> found = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present regardless of the device, so the screen goes on to
            // look up the address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the result limit and returns the shared list itself.
            return found;
        }
    }

    private StubServer server;
    private StubServer.Account account;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The session login saves for a store whose info is not complete yet.
        account = server.signIn(new StubServer.Account("13800000001"));
        account.storeId = "2001";
        server.accounts.put(account.phone, account);
        PreferenceUtil.putString(app, "token", account.token);
        PreferenceUtil.putString(app, "storeId", account.storeId);
        // Without this clear, addresses from an earlier test would stay in the static list.
        PlacedGeocoder.found.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void locatedStoreWithDetailAndTypeIsStoredAndGoesOnToCategories() {
        // Province and city are passed without a suffix, yet the label expected below shows them
        // in full. The shown names therefore need not equal the geocoder's raw strings.
        locate("浙江", "杭州", "西湖区");
        // With haveChoseCategory false, a complete form leads to SelectCategoryActivity rather
        // than home; compare the true case in the next test.
        Activity screen = open(false);
        assertEquals("浙江省 杭州市 西湖区", text(screen, R.id.login_address_info_tv));

        ((EditText) screen.findViewById(R.id.login_address_detail_info_tv)).setText("文三路90号");
        tap(screen, R.id.login_store_type_ll);
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("选择店铺类型", "零售", "餐饮", "其他", "便利店", "母婴店", "水果店")));
        // Confirming the type picker untouched stores 11 (see the next test); picking this
        // sub-type under the first category stores 12, with the label joining category and
        // sub-type by a hyphen.
        tapText(screen, "母婴店");
        tapText(screen, "确定");
        assertEquals("零售-母婴店", text(screen, R.id.login_store_type_tv));

        // Host.settle's result is used as the current screen, which after Next is the one the form
        // started.
        screen = tap(screen, R.id.login_next_tv);
        assertTrue(screen instanceof SelectCategoryActivity);
        assertEquals("浙江省", account.store.getString("province"));
        assertEquals("杭州市", account.store.getString("city"));
        assertEquals("西湖区", account.store.getString("district"));
        assertEquals("文三路90号", account.store.getString("detail"));
        assertEquals(12L, (long) account.store.getLong("storeType"));
        assertTrue(account.store.getBooleanValue("completeStoreInfo"));
    }

    @Test
    public void nextAsksForAddressThenDetailThenTypeAndWithAllGoesHome() {
        Activity screen = open(true);
        // Without locate, the geocoder list is empty and no permission is granted, so the address
        // starts blank.
        assertEquals("", text(screen, R.id.login_address_info_tv));
        // Each Next reports only the first missing field, in the order address, detail, type, and
        // nothing is saved on the server until all three pass.
        tap(screen, R.id.login_next_tv);
        assertEquals("省市区未选择完全，请重新选择", toast());

        tap(screen, R.id.login_address_info_ll);
        // Confirming the address picker without choosing takes its default entries, which make a
        // complete address; the city saved later is 杭州市.
        tapText(screen, "确定");
        tap(screen, R.id.login_next_tv);
        assertEquals("请填写详细地址", toast());

        ((EditText) screen.findViewById(R.id.login_address_detail_info_tv)).setText("解放路1号");
        tap(screen, R.id.login_next_tv);
        assertEquals("请选择店铺类型", toast());
        assertFalse(account.store.containsKey("completeStoreInfo"));

        tap(screen, R.id.login_store_type_ll);
        tapText(screen, "确定");
        // A detail address typed and erased again is asked for.
        ((EditText) screen.findViewById(R.id.login_address_detail_info_tv)).setText("");
        // An empty detail fails again even though the type is now set, so the check reads the
        // field on every tap.
        tap(screen, R.id.login_next_tv);
        assertEquals("请填写详细地址", toast());
        assertFalse(account.store.containsKey("completeStoreInfo"));

        ((EditText) screen.findViewById(R.id.login_address_detail_info_tv)).setText("解放路1号");
        // With haveChoseCategory true, a complete form goes home instead of to categories.
        screen = tap(screen, R.id.login_next_tv);
        assertTrue(screen instanceof HomeActivity);
        assertEquals("杭州市", account.store.getString("city"));
        assertEquals(11L, (long) account.store.getLong("storeType"));
    }

    @Test
    public void addressPickerFollowsTheChosenProvinceAndCityWithoutDistricts() {
        Activity screen = open(false);
        tap(screen, R.id.login_address_info_ll);
        // The picker shows the provinces together with the default province's cities and the
        // default city's districts.
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("选择省市区", "浙江省", "广东省", "北京市",
                "杭州市", "宁波市", "西湖区", "滨江区", "余杭区")));
        // Choosing a province reloads the city and district lists with that province's cities and
        // the districts of one of them.
        tapText(screen, "广东省");
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("广州市", "东莞市", "越秀区", "天河区")));
        tapText(screen, "天河区");
        tapText(screen, "确定");
        assertEquals("广东省 广州市 天河区", text(screen, R.id.login_address_info_tv));

        // A city the platform lists without districts leaves the address incomplete.
        tap(screen, R.id.login_address_info_ll);
        tapText(screen, "广东省");
        tapText(screen, "东莞市");
        assertFalse(Host.texts(screen).contains("天河区"));
        tapText(screen, "确定");
        // With no district, the label keeps a trailing space where the district would go, and Next
        // treats the address as incomplete.
        assertEquals("广东省 东莞市 ", text(screen, R.id.login_address_info_tv));
        ((EditText) screen.findViewById(R.id.login_address_detail_info_tv)).setText("东城大道2号");
        tap(screen, R.id.login_next_tv);
        assertEquals("省市区未选择完全，请重新选择", toast());
    }

    @Test
    public void storeTypeWithoutSubTypesIsNoChoice() {
        locate("北京市", "北京市", "朝阳区");
        Activity screen = open(false);
        ((EditText) screen.findViewById(R.id.login_address_detail_info_tv)).setText("建国路3号");
        tap(screen, R.id.login_store_type_ll);
        // A category with no sub-types still fills the label, but Next rejects it as no type
        // chosen.
        tapText(screen, "其他");
        tapText(screen, "确定");
        assertEquals("其他", text(screen, R.id.login_store_type_tv));
        tap(screen, R.id.login_next_tv);
        assertEquals("请选择店铺类型", toast());
        assertFalse(account.store.containsKey("completeStoreInfo"));
    }

    private void locate(String province, String city, String district) {
        // Grants fine location, enables GPS with a last-known location and queues one address;
        // PlacedGeocoder never reads the coordinates, so any location serves.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.26);
        fix.setLongitude(120.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // adminArea, locality and subLocality carry the province, city and district.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        PlacedGeocoder.found.add(address);
    }

    /** Opens the screen as login does for a store whose info is incomplete. */
    private Activity open(boolean haveChoseCategory) {
        // The started screen is settled before it is returned, so work it posts at start has run
        // when the test reads its views.
        return Host.settle(Host.start(new Intent(app, StoreInfoActivity.class).putExtra("haveChoseCategory", haveChoseCategory)));
    }

    private static Activity tap(Activity screen, int id) {
        // Returns Host.settle's result, so callers that tap Next pick up the screen that Next
        // opened.
        screen.findViewById(id).performClick();
        return Host.settle(screen);
    }

    private static void tapText(Activity screen, String text) {
        // Searches only the activity window's views.
        View view = find(screen.getWindow().getDecorView(), text);
        view.performClick();
        // Only runs due main-looper work; picker taps here don't change screens, so no new screen
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // A TextView matches only when it is shown and its text equals the target exactly.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are tried last to first, so when two shown views carry the same text, the
            // later-drawn one (on top by default) is tapped; the first match ends the search.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches; tapText would then fail with a NullPointerException
        // on performClick.
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The toast text is read from the tv_tips view inside the toast's own layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tips)).getText().toString();
    }
}

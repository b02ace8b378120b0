/*
 * Robolectric tests of the category-picking screen against a local StubServer. setUp signs an
 * account in on the server, gives it storeId 2002 and saves the token and storeId where the app
 * reads them. open() starts SelectCategoryActivity and lets it settle. tag() finds a family's tag
 * among the list's bound rows by its label, and tapTag() taps it and drains the main looper. The
 * tests check the "chosen n / 6" label, what the save leaves on the server's store record, and
 * where the screen goes next.
 */
package com.normeren.melrivia.activity.ui.selectCategory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCategoryActivityTest {
    private StubServer server;
    private StubServer.Account account;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        account = server.signIn(new StubServer.Account("13800000002"));
        account.storeId = "2002";
        server.accounts.put(account.phone, account);
        PreferenceUtil.putString(app, "token", account.token);
        PreferenceUtil.putString(app, "storeId", account.storeId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chosenFamiliesAreSavedAndHomeOpens() {
        Activity screen = open();
        // Every one of the six families starts chosen, so the label reads 6 / 6 before any tap.
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("已选 6 / 6 个类目", "食品饮料", "家居日用与个人清洁护理", "其他")));
        tapTag(screen, "母婴用品");
        tapTag(screen, "美妆");
        // Each tap on a chosen family takes it out: two taps bring 6 / 6 down to 4 / 6.
        assertEquals("已选 4 / 6 个类目", text(screen, R.id.select_count_tv));

        screen.findViewById(R.id.upload_select_info_tv).performClick();
        // Host.settle returns the activity left in front after the save, which must be home.
        screen = Host.settle(screen);
        assertTrue(screen instanceof HomeActivity);
        // The server's store record must hold the category ids of the four families still chosen,
        // and be marked as having chosen categories.
        assertEquals("[101,102,301,401,402,601]", account.store.getJSONArray("checkCategoryIds").toJSONString());
        assertTrue(account.store.getBooleanValue("haveChoseCategory"));
    }

    @Test
    public void savingWithNoneChosenAsksForOne() {
        Activity screen = open();
        // Tapping all six, each chosen at the start, leaves nothing chosen.
        for (String family : Arrays.asList("食品饮料", "母婴用品", "生鲜水果", "家居日用与个人清洁护理", "美妆", "其他")) {
            tapTag(screen, family);
        }
        assertEquals("已选 0 / 6 个类目", text(screen, R.id.select_count_tv));
        screen.findViewById(R.id.upload_select_info_tv).performClick();
        // The same screen stays in front, an error toast is shown and nothing reaches the server's
        // store record.
        assertSame(screen, Host.settle(screen));
        assertEquals(app.getString(R.string.melrivia_select_category_error), ShadowToast.getTextOfLatestToast());
        assertFalse(account.store.containsKey("checkCategoryIds"));
    }

    @Test
    public void aTagBoundAgainKeepsItsFamilysChoice() {
        Activity screen = open();
        tapTag(screen, "食品饮料");
        // Scrolling a row out and back binds it again.
        RecyclerView tags = screen.findViewById(R.id.select_tag_rv);
        // Rebinding row 0 makes the adapter draw its tags again from its own data; the unchosen
        // food family must stay unticked instead of showing as chosen.
        tags.getAdapter().notifyItemChanged(0);
        Host.settle(screen);
        View tag = tag(screen, "食品饮料");
        assertFalse(tag.isSelected());
        assertEquals(View.GONE, tag.findViewById(R.id.tag_tick_iv).getVisibility());

        // Tapping the family again after the rebind must choose it once more, bringing the count
        // back to 6 / 6.
        tapTag(screen, "食品饮料");
        assertEquals("已选 6 / 6 个类目", text(screen, R.id.select_count_tv));
    }

    /** Opens the screen as the store-info screen does, with the session saved. */
    private Activity open() {
        return Host.settle(Host.start(new Intent(app, SelectCategoryActivity.class)));
    }

    private static void tapTag(Activity screen, String family) {
        tag(screen, family).performClick();
        // Idling the main looper runs whatever the tap posted, so the label and tick are current
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tag(Activity screen, String family) {
        RecyclerView tags = screen.findViewById(R.id.select_tag_rv);
        // Only rows currently bound as children are searched, so a family that is not laid out
        // ends in the AssertionError below.
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i).findViewById(R.id.tag_ll);
            if (family.equals(((TextView) tag.findViewById(R.id.tag_tv)).getText().toString())) {
                return tag;
            }
        }
        throw new AssertionError("no tag " + family);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

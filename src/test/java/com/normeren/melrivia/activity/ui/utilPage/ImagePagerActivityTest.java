/*
 * Robolectric tests of the image pager. In view mode it pages through the given URLs and keeps the
 * index title in step with the current page. When a requestCode extra is present it deletes the
 * current image after a dialog and returns the kept indexes when back is pressed. That deletion
 * must survive the activity being recreated from saved state. A stub server runs for each test.
 */
package com.normeren.melrivia.activity.ui.utilPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.view.fragment.ImageDetailFragment;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void swipingThroughTheChosenImagesMovesTheIndicator() {
        // As the chooser's preview opens it: the chosen files, from the first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        // Local paths and an https URL are mixed in one list. Index 0 makes the title start at
        // 1/3.
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new ArrayList<>(Arrays.asList(
                "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "https://cdn.example/c.jpg")));
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
        Activity pager = Host.settle(Host.start(intent));
        TextView title = (TextView) pager.findViewById(R.id.title_text_view);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals("1/3", title.getText().toString());
        // Without a requestCode the right-hand button, which deletes in edit mode, stays hidden.
        assertEquals(View.GONE, pager.findViewById(R.id.right_image_view).getVisibility());
        assertTrue(((FragmentActivity) pager).getSupportFragmentManager().getFragments().get(0) instanceof ImageDetailFragment);

        // Jumping straight to page 2 moves the title to 3/3, so the title follows any page change
        // and not just swipes.
        viewPager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        pager.findViewById(R.id.back_image_view).performClick();
        assertTrue(pager.isFinishing());
    }

    /** Edit mode, as a caller opens it with request code 1027; each call is the intent as the system delivers it again. */
    private static Intent editIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new ArrayList<>(Arrays.asList(
                "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg")));
        // The request code travels as an extra as well as a result code, and its presence selects
        // edit mode.
        return intent.putExtra("requestCode", 1027);
    }

    @Test
    public void deletionsInEditModeOutliveTheScreenBeingRecreated() {
        ActivityController<ImagePagerActivity> first = Robolectric.buildActivity(ImagePagerActivity.class, editIntent()).setup();
        Host.settle(first.get());
        // The right button opens the dialog, and its negative button performs the removal here.
        // Removing a.jpg leaves two images, showing 1/2.
        first.get().findViewById(R.id.right_image_view).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("1/2", ((TextView) first.get().findViewById(R.id.title_text_view)).getText().toString());

        // Turning the phone recreates the screen.
        Bundle state = new Bundle();
        // The new instance is built from the full three-URL intent, so only the saved bundle can
        // carry the deletion across.
        first.saveInstanceState(state).pause().stop().destroy();
        ImagePagerActivity again = Robolectric.buildActivity(ImagePagerActivity.class, editIntent()).setup(state).get();
        Host.settle(again);
        assertEquals("1/2", ((TextView) again.findViewById(R.id.title_text_view)).getText().toString());
        again.findViewById(R.id.back_image_view).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The result lists the original indexes still kept, under the same key as the URLs. Index
        // 0 was removed, which leaves 1 and 2.
        assertEquals(Arrays.asList(1, 2), shadowOf(again).getResultIntent().getIntegerArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
    }
}

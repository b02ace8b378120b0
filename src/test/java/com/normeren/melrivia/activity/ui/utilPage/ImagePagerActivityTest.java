package com.normeren.melrivia.activity.ui.utilPage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.view.fragment.ImageDetailFragment;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new ArrayList<>(Arrays.asList(
                "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "https://cdn.example/c.jpg")));
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
        Activity pager = Host.settle(Host.start(intent));
        TextView title = (TextView) pager.findViewById(R.id.title_text_view);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals("1/3", title.getText().toString());
        assertEquals(View.GONE, pager.findViewById(R.id.right_image_view).getVisibility());
        assertTrue(((FragmentActivity) pager).getSupportFragmentManager().getFragments().get(0) instanceof ImageDetailFragment);

        viewPager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        pager.findViewById(R.id.back_image_view).performClick();
        assertTrue(pager.isFinishing());
    }
}

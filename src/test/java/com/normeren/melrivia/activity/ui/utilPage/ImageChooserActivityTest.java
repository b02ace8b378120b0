/*
 * Robolectric tests drive the image chooser against a stub server and a MediaStore seeded with
 * three images in two folders. They check the folder grid and bucket dialog, the selection limit,
 * the preview, and the serialized ImageItem list handed back as the result. Most tests open the
 * chooser through Host and click grid tiles built straight from the adapter. The recreation test
 * drives the lifecycle by hand with an ActivityController, so it can save and restore state around
 * the camera result. setUp must insert the images before any chooser starts, and tearDown stops
 * the server after each test.
 */
package com.normeren.melrivia.activity.ui.utilPage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageItem;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserActivityTest {
    /**
     * A fresh stub server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;
    private Application app;
    /**
     * The MediaStore id of the screenshot image, which the first test expects back after picking
     * it inside the Screenshots folder.
     */
    private String screenshotId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted on the shadow application before the chooser starts, so
        // the screen already holds them when it opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's images in two folders; the newest is listed first.
        insertImage(1, "DCIM/Camera", "b.png");
        // Modified time 2 puts the screenshot in the middle of the newest-first order: a.png (3),
        // s.png (2), b.png (1). Grid position 1 is therefore a.png in the all-images view, and
        // s.png in the Screenshots view.
        screenshotId = insertImage(2, "Pictures/Screenshots", "s.png");
        insertImage(3, "DCIM/Camera", "a.png");
    }

    /**
     * Inserts one row into the external images table and returns its id, which is the last path
     * segment of the content URI the resolver hands back.
     */
    private String insertImage(long modified, String folder, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        // DATE_MODIFIED is the only value that differs in kind between the rows, and the grid
        // order the tests rely on follows it.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri.getLastPathSegment();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As UploadInfoActivity opens it: one image at most, multi-choice. */
    private ImageChooserActivity openChooser() {
        return (ImageChooserActivity) Host.settle(Host.start(chooserIntent()));
    }

    private Intent chooserIntent() {
        Intent intent = new Intent(app, ImageChooserActivity.class);
        // The other tests reuse these same extras, so changing them changes the one-image limit
        // those tests assume.
        intent.putExtra("type", 1);
        intent.putExtra("multi_choice", true);
        return intent;
    }

    /**
     * Builds a fresh tile view from the adapter and clicks it, so no layout pass is needed.
     * Position 0 is the camera tile and images start at position 1.
     */
    private static void click(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void listsTheDevicesImagesByFolderAndReturnsTheChoiceWithinTheMaximum() {
        ImageChooserActivity chooser = openChooser();
        GridView grid = (GridView) chooser.findViewById(R.id.menu_grid_view);
        TextView title = (TextView) chooser.findViewById(R.id.title_text_view);
        TextView next = (TextView) chooser.findViewById(R.id.right_text_view);
        assertEquals("所有图片", title.getText().toString());
        assertEquals(4, grid.getAdapter().getCount()); // the camera tile and the three images

        // Clicking the title opens the folder dialog. It has three rows: row 0 switches back to
        // all images, row 1 is Camera and row 2 is Screenshots.
        title.performClick();
        ListView buckets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list_view);
        assertEquals(3, buckets.getAdapter().getCount());
        // Row 1 is built twice from the adapter, once to read the folder name and once to read the
        // image count. Camera holds a.png and b.png.
        TextView name = (TextView) buckets.getAdapter().getView(1, null, buckets).findViewById(R.id.name_text_view);
        TextView count = (TextView) buckets.getAdapter().getView(1, null, buckets).findViewById(R.id.count_text_view);
        assertEquals("Camera 2张", name.getText() + " " + count.getText());
        // Choosing Screenshots leaves only s.png plus the camera tile, hence a count of 2.
        buckets.performItemClick(null, 2, 2);
        assertEquals("Screenshots", title.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // Picks s.png, so the counter shows 1 chosen out of a maximum of 1.
        click(grid, 1);
        assertEquals("下一步 (1/1)", next.getText().toString());
        title.performClick();
        ListView all = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list_view);
        // Switching back to all images keeps the earlier pick. Clicking a.png at position 1 then
        // exceeds the limit, so only the toast appears and the counter stays unchanged.
        all.performItemClick(null, 0, 0);
        click(grid, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("下一步 (1/1)", next.getText().toString());

        // Preview starts the pager with the chosen images; its 1/1 title shows exactly one image
        // was passed.
        chooser.findViewById(R.id.preview_text_view).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        Activity pager = Host.start(preview);
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.title_text_view)).getText().toString());

        next.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result carries the chosen ImageItems as a serializable list under "data".
        List<ImageItem> chosen = (List<ImageItem>) shadowOf(chooser).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.size());
        assertEquals(screenshotId, chosen.get(0).id);
        // The url holds the image's relative folder and name stem, which ties it to the inserted
        // row.
        assertTrue(chosen.get(0).url.contains("/Pictures/Screenshots/s"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aCallerAskingForAnotherDataTypeStillGetsTheChoice() {
        // An extra data_type of 1 on top of the usual extras must not stop the pick from coming
        // back.
        Intent intent = chooserIntent().putExtra("data_type", 1);
        ImageChooserActivity chooser = (ImageChooserActivity) Host.settle(Host.start(intent));
        click((GridView) chooser.findViewById(R.id.menu_grid_view), 1);
        chooser.findViewById(R.id.right_text_view).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        List<ImageItem> chosen = (List<ImageItem>) shadowOf(chooser).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.size());
    }

    @Test
    public void withNoLimitAnEarlierPictureWithoutIdLeavesTheChoiceOpen() {
        // No "type" extra, so the one-image limit does not apply; an earlier item with no id is
        // passed in under "data".
        Intent intent = new Intent(app, ImageChooserActivity.class);
        intent.putExtra("multi_choice", true);
        ArrayList<ImageItem> earlier = new ArrayList<>();
        earlier.add(new ImageItem());
        intent.putExtra("data", earlier);
        ImageChooserActivity chooser = (ImageChooserActivity) Host.settle(Host.start(intent));
        // In this setup the next button is hidden entirely.
        assertEquals(View.GONE, chooser.findViewById(R.id.right_text_view).getVisibility());
        GridView grid = (GridView) chooser.findViewById(R.id.menu_grid_view);
        click(grid, 1);
        click(grid, 2);
        // Both picks count, so the preview label reports two images.
        assertEquals("预览(2)", ((TextView) chooser.findViewById(R.id.preview_text_view)).getText().toString());
    }

    @Test
    public void aPhotoTakenWhileTheChooserWasRecreatedIsReturned() {
        // Camera permission and mounted external storage are set up before the camera tile is
        // clicked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
        // An ActivityController is used instead of Host so the test can save, destroy and recreate
        // the chooser itself.
        ActivityController<ImageChooserActivity> first = Robolectric.buildActivity(ImageChooserActivity.class, chooserIntent()).setup();
        Host.settle(first.get());
        click((GridView) first.get().findViewById(R.id.menu_grid_view), 0); // the camera tile
        // The captured capture intent is reused later as the request when the result is delivered
        // to the new instance.
        Intent camera = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The system drops the chooser while the camera runs, then brings it back for the result.
        Bundle state = new Bundle();
        // The bundle is filled before the first instance is destroyed. The second instance is
        // built from the same intent and restores that bundle before the result arrives.
        first.saveInstanceState(state).pause().stop().destroy();
        ActivityController<ImageChooserActivity> again = Robolectric.buildActivity(ImageChooserActivity.class, chooserIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state);
        // The result carries no data intent, so the photo's path can only reach the new instance
        // through the restored bundle. The result is delivered before resume, matching the order
        // the system uses.
        shadowOf(again.get()).receiveResult(camera, Activity.RESULT_OK, null);
        again.resume();

        assertEquals(Activity.RESULT_OK, shadowOf(again.get()).getResultCode());
        List<ImageItem> chosen = (List<ImageItem>) shadowOf(again.get()).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.size());
        // The returned photo lies under the app's picture folder rather than in MediaStore.
        assertTrue(chosen.get(0).url.contains("/eguo/eke/picture/"));
        assertTrue(again.get().isFinishing());
    }
}

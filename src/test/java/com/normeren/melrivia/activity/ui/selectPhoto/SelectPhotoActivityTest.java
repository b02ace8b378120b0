/*
 * Robolectric tests of the photo picker, fed by a content provider registered under the MediaStore
 * authority. setUp writes three one-colour 40×30 JPEGs to DCIM, two in Camera and one in Shop, and
 * records each path both in photos and as a provider row. Tests open SelectPhotoActivity with
 * mainSort 0, maxCount 10 and a detail flag. grid() and folder() measure and lay out their lists
 * by hand so view holders exist before any pick. done() taps the confirm button and reads back the
 * returned ImageItem list. The touch tests build multi-finger MotionEvents and read the crop
 * view's matrix scale.
 */
package com.normeren.melrivia.activity.ui.selectPhoto;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.ui.selectPhoto.activity.SelectPhotoActivity;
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

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's photos by folder, picks returned in order, a main image's crop drawn to a JPEG. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {
    /** The device's media store: each row a picture's path and its folder, newest first. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; setUp clears it, and query()
         * reads it anew on every call.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The selection, arguments and sort are ignored: every call returns all rows, with
            // only the path and folder-name columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (String[] row : ROWS) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private StubServer server;
    private final List<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        MediaStoreStandIn.ROWS.clear();
        photo("Camera", "a.jpg", Color.RED);
        photo("Camera", "b.jpg", Color.GREEN);
        photo("Shop", "c.jpg", Color.BLUE);
        // Registered once the rows exist; since query() reads ROWS on each call, a test can still
        // empty the list afterwards, as the test for a device without photos does.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void photo(String folder, String name, Color color) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        // A single solid colour per file keeps the three photos different, and the images are
        // small so each is quick to write.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, color.getRGB());
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        photos.add(file.getPath());
        MediaStoreStandIn.ROWS.add(new String[]{file.getPath(), folder});
    }

    /** Opened as the goods release presenter opens it for main images. */
    private Activity open(boolean detail) {
        return Host.settle(Host.start(intent(detail)));
    }

    private static Intent intent(boolean detail) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class);
        intent.putExtra("mainSort", 0);
        intent.putExtra("maxCount", 10);
        intent.putExtra("isDetailSelect", detail);
        return intent;
    }

    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // A RecyclerView creates no view holders until it has been measured and laid out; at
        // 320×800 the few test photos all get holders, so findViewHolderForAdapterPosition does
        // not return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 800);
        return grid;
    }

    private static void pick(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_image_cb).performClick();
    }

    /** Opens the folder list, taps the folder at the position and returns how many folders it lists. */
    private static int folder(Activity activity, int position) {
        ((View) activity.findViewById(R.id.textview).getParent()).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView folders = (RecyclerView) popup.getContentView();
        folders.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 320, 400);
        folders.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The count includes the all-pictures entry at position 0: with Camera and Shop it is 1 +
        // 2 = 3, and with no photos it is 1.
        return folders.getAdapter().getItemCount();
    }

    private static String number(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_sort_tv)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<ImageItem> done(Activity activity) {
        activity.findViewById(R.id.tv_text_right).performClick();
        // A missing or cancelled result fails here, before the list is cast.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (List<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("data");
    }

    @Test
    public void listsTheDevicePhotosAndReturnsThePicksInOrderWithTheCropAsJpeg() throws Exception {
        Activity activity = open(false);
        assertTrue(Host.texts(activity).contains("上传商品图片"));
        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Photo c is picked before photo a, and the returned list must keep that pick order rather
        // than the grid's order.
        pick(grid, 2);
        Thread.sleep(5);
        pick(grid, 0);
        List<ImageItem> picks = done(activity);

        assertEquals(2, picks.size());
        assertEquals(photos.get(2), picks.get(0).getCompressPath());
        assertEquals(photos.get(0), picks.get(1).getCompressPath());
        for (ImageItem item : picks) {
            // In main-image mode each pick's thumbnail is a separate crop file, and its first two
            // bytes must be 0xFF 0xD8, the JPEG start-of-image marker.
            assertNotEquals(item.getCompressPath(), item.getThumbnailPath());
            try (InputStream in = new FileInputStream(item.getThumbnailPath())) {
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
        }
    }

    @Test
    public void aFolderShowsItsOwnPhotosAndAPickThereIsThatFolderPhoto() {
        Activity activity = open(true);
        // Position 2 is the Shop folder, and the screen's title shows its name after the tap.
        assertEquals(3, folder(activity, 2));
        assertTrue(Host.texts(activity).contains("Shop"));
        RecyclerView grid = grid(activity);
        assertEquals(1, grid.getAdapter().getItemCount());
        pick(grid, 0);

        // Back in all photos only the pick shows its number.
        folder(activity, 0);
        grid = grid(activity);
        // Back in all pictures, only c.jpg at position 2, picked inside Shop, carries the number
        // "1".
        assertEquals("", number(grid, 0));
        assertEquals("", number(grid, 1));
        assertEquals("1", number(grid, 2));
        List<ImageItem> picks = done(activity);
        assertEquals(1, picks.size());
        // In detail mode the thumbnail path is the photo itself, unlike main-image mode, where a
        // crop file is written.
        assertEquals(photos.get(2), picks.get(0).getThumbnailPath());
    }

    @Test
    public void noPickIsRefused() {
        Activity activity = open(true);
        activity.findViewById(R.id.tv_text_right).performClick();
        // With no picks, tapping the confirm button must leave the activity open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aPickWhoseCropCannotBeSavedIsTakenBack() throws Exception {
        Activity activity = open(false);
        RecyclerView grid = grid(activity);
        // The pictures folder the crops go to cannot be made: a file stands in its place.
        File crops = new File(Constants.PICTURES_DIR);
        // Existing crops are deleted first, because a folder that still has files in it cannot be
        // deleted.
        File[] old = crops.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        crops.delete();
        crops.getParentFile().mkdirs();
        assertTrue(crops.createNewFile());
        pick(grid, 0);
        // The pick whose crop could not be saved must end up unchecked and unnumbered, not left
        // half-selected.
        assertFalse(((CheckBox) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_image_cb)).isChecked());
        assertEquals("", number(grid, 0));

        // With the blocking file gone, crops save again: b is picked and numbered "1", tapped
        // again to take it back, and then c becomes the only pick.
        crops.delete();
        pick(grid, 1);
        assertEquals("1", number(grid, 1));
        pick(grid, 1);
        pick(grid(activity), 2);
        List<ImageItem> picks = done(activity);
        assertEquals(1, picks.size());
        assertEquals(photos.get(2), picks.get(0).getCompressPath());
    }

    @Test
    public void aPreviewShownBeforeTheFirstLayoutFillsTheCropView() throws Exception {
        // The scan of a few photos can end before the screen's first frame is laid out.
        ActivityController<SelectPhotoActivity> controller = Robolectric.buildActivity(SelectPhotoActivity.class, intent(false)).create().start().postCreate(null).resume();
        Activity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Waits up to 200 × 20 ms for the scan to set the adapter, while the window is still not
        // visible and so not yet laid out.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(grid.getAdapter() != null);
        // Only now is the window made visible and laid out, so the preview was set on a crop view
        // that had no size yet.
        controller.visible();
        Host.settle(activity);

        ImageView crop = activity.findViewById(R.id.crop_view);
        Drawable picture = crop.getDrawable();
        // The picture's bounds are mapped through the image matrix; the crop view must have a real
        // width and the scaled picture must cover it in both directions.
        RectF shown = new RectF(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
        crop.getImageMatrix().mapRect(shown);
        assertTrue(crop.getWidth() > 0);
        assertTrue(shown.width() >= crop.getWidth() && shown.height() >= crop.getHeight());
    }

    @Test
    public void aThirdFingerLandingDuringAPinchDoesNotShrinkThePicture() {
        Activity activity = open(true);
        View crop = activity.findViewById(R.id.crop_view);
        // Two fingers 200 px apart spread to 260 and then 300 px, which enlarges the picture; the
        // scale is recorded at that point.
        touch(activity, crop, MotionEvent.ACTION_DOWN, 60);
        touch(activity, crop, MotionEvent.ACTION_POINTER_DOWN, 60, 260);
        touch(activity, crop, MotionEvent.ACTION_MOVE, 30, 290);
        touch(activity, crop, MotionEvent.ACTION_MOVE, 10, 310);
        float spread = scale(crop);
        // A third finger lands at 160 while the other two stay; spreading those to 310 px must
        // keep enlarging, so the landing must not reset or shrink the pinch.
        touch(activity, crop, MotionEvent.ACTION_POINTER_DOWN, 10, 310, 160);
        touch(activity, crop, MotionEvent.ACTION_MOVE, 5, 315, 160);
        assertTrue(scale(crop) > spread);
    }

    @Test
    public void allPicturesOnADeviceWithoutPhotosOpensEmpty() {
        // Clearing the rows after setUp leaves a scan with no photos: only the all-pictures entry
        // is listed and its grid is empty.
        MediaStoreStandIn.ROWS.clear();
        Activity activity = open(true);
        assertEquals(1, folder(activity, 0));
        assertEquals(0, grid(activity).getAdapter().getItemCount());
    }

    private static float scale(View crop) {
        float[] values = new float[9];
        ((ImageView) crop).getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale in the matrix's nine values; the pinch scales both
        // axes, so one axis is enough to compare.
        return values[Matrix.MSCALE_X];
    }

    /** Sends the window a touch of fingers across the crop view's middle, the last finger the one landing. */
    private static void touch(Activity activity, View crop, int action, float... xs) {
        int[] at = new int[2];
        crop.getLocationInWindow(at);
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n-1 in argument order, so the same finger keeps the same id
            // from one event to the next.
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new MotionEvent.PointerCoords();
            // Coordinates are in window space: each finger's x offset is added to the crop view's
            // window position, and every finger sits at the view's vertical middle.
            places[i].x = at[0] + xs[i];
            places[i].y = at[1] + crop.getHeight() / 2f;
            places[i].pressure = 1;
            places[i].size = 1;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // POINTER_DOWN must carry the landing pointer's index; the last finger is the one
            // landing, so with three fingers index 2 is shifted into the action.
            action |= (xs.length - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, xs.length, fingers, places, 0, 0, 1, 1, 0, 0, 0x1002, 0);
        // Dispatching through the activity sends the event down the window's normal touch path to
        // the crop view.
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}

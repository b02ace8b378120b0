/*
 * Drives CaptureActivity under Robolectric through the ways a scan ends: a QR code seen in a
 * camera preview frame, a decode result with no text, and a picture chosen from the album. setUp
 * gives every media source a short playable duration so the beep can be prepared, then brings the
 * activity to resumed. The preview test fires the surface callbacks itself, reaches the camera
 * CameraManager opened by reflection, and feeds it a synthetic NV21 frame. It then pumps the main
 * looper until the activity finishes and checks that teardown releases the camera and stops the
 * timer's executor. Album tests click the album button and answer the pick intent with a file Uri
 * built by picture.
 */
package com.normeren.melrivia.activity.util.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.util.zxing.camera.CameraManager;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages' scan handler opens CaptureActivity for request 11002 and reads "qr_scan_result". */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private StubServer server;
    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The device plays the beep: a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // setup() runs create, start, postCreate, resume and visible, so the scanner view exists
        // before any test touches it.
        controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void previewFrameHoldingAQrCodeComesBackAndTheCameraIsReleased() throws Exception {
        // The device makes the preview surface; the activity then opens the camera on it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.scanner_view)).getFakeSurfaceHolder();
        // Iterates over a copy so the loop is unaffected if a callback adds or removes holder
        // callbacks during surfaceCreated.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reads the camera field of the CameraManager singleton so its shadow can deliver a frame.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // The frame is built at the preview size the parameters report, so the decoder reads it as
        // one whole frame of the expected dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = "https://store.example/mall/invite?storeId=1001";
        // Hands the bytes to the preview callback the activity registered, as a real camera would.
        shadowOf(camera).invokePreviewCallback(frameHolding(text, size.width, size.height));

        // Decoding is not finished by the time the frame is handed over, so the main looper is run
        // every 20 ms until the activity is finishing, for up to 20 s.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));

        // Runs the rest of the lifecycle; only after destroy are the camera release and timer
        // shutdown asserted.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        // The activity's inactivityTimer object holds an ExecutorService in a field of the same
        // name, reached with two reflective reads.
        ExecutorService timer = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "inactivityTimer"), "inactivityTimer");
        assertTrue(timer.isShutdown());
    }

    @Test
    public void decodeWithoutTextSaysScanFailedAndCancels() {
        // A QR_CODE result whose text is empty, with no raw bytes, points or bitmap.
        activity.handleDecode(new Result("", null, null, BarcodeFormat.QR_CODE), null);

        assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumPictureHoldingAQrCodeComesBackAndOneWithoutSaysRecognitionFailed() throws Exception {
        // A plain white picture holds no code. The test expects the 识别失败 toast and an activity
        // still open for another try.
        pickFromAlbum(picture(null));
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        String text = "https://store.example/mall/invite?storeId=1001";
        // The second pick goes to the same activity, which must now return the text and finish.
        pickFromAlbum(picture(text));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a device's decoder, which gives no bitmap for a file it cannot read
    public void albumPictureWhoseFileIsGoneSaysRecognitionFailed() throws Exception {
        // The file is deleted before the pick, so the returned Uri points at nothing.
        File gone = picture(null);
        gone.delete();
        pickFromAlbum(gone);
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Taps 相册 and hands back the picture, as the album app does. */
    private void pickFromAlbum(File picture) {
        activity.findViewById(R.id.scanner_album_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG picture: white, with the QR code of the text in the middle when there is one. */
    private static File picture(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                boolean dark = code != null && x >= 50 && x < 250 && y >= 50 && y < 250 && code.get(x - 50, y - 50);
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        // Written as PNG by ImageIO to a temp file, which the activity receives as a file Uri.
        File file = File.createTempFile("album", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** An NV21 preview frame, as the camera gives it: the code in the middle of a white luminance plane. */
    private static byte[] frameHolding(String text, int width, int height) throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The code takes half the shorter side, centred. For a 640×480 preview, side = 240, left =
        // 200 and top = 120.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules set luminance to 0 at row (top + y), column (left + x) of the
                // luminance plane, leaving the chroma untouched.
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }
}

package com.normeren.melrivia.activity.util.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. It
 * hands preview frames and auto-focus results to the scan handlers, and knows which part of a frame
 * lies inside the viewfinder.
 */
public final class CameraManager {

	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 480;

	/**
	 * There is one instance per process, made by init. get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Each preview frame goes, once, to the handler that asked for it, with the frame's size.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				// The size sent is the preview size chosen in configure, before any quarter turn.
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				// Cleared so that each requestPreviewFrame yields at most one message.
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// Focus again a little later, for as long as the scan goes on.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
				// Cleared so each requestAutoFocus gives one message. The handler must ask again
				// to keep focusing.
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera driver and draws its preview on the surface.
	 */
	public void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open gives null on a device without a back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			camera.setPreviewDisplay(holder);
			// screenResolution is set only here, so getFramingRect returns null, and isPortrait
			// cannot be used, until a camera has been opened.
			configure();
		}
	}

	public void closeCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			// The cached rectangles are dropped so the next open derives them from the new screen
			// and preview sizes.
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback is removed before stopping, so no frame reaches a handler
			// afterwards.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame is sent to the handler as message.what, arg1 width, arg2 height and
	 * obj the frame's bytes.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// A one-shot callback delivers only the next frame, so each decode pass has to ask
			// again.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// A camera without auto-focus keeps its fixed focus.
				autoFocusHandler = null;
			}
		}
	}

	/**
	 * The square in the middle of the screen where the code should be held, in screen pixels.
	 */
	public Rect getFramingRect() {
		if (framingRect == null && screenResolution != null) {
			// Worked example for a 1080x1920 screen: 1080*3/4 = 810, clamped to 480, giving left
			// 300 and top 720.
			int size = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
			// A screen smaller than 240 pixels still gets a frame that fits, even though it is
			// below MIN_FRAME_SIZE.
			size = Math.min(size, Math.min(screenResolution.x, screenResolution.y));
			int left = (screenResolution.x - size) / 2;
			int top = (screenResolution.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * Whether the screen is upright while the camera's frames are landscape, so a frame is turned a
	 * quarter before it is read.
	 */
	public boolean isPortrait() {
		return screenResolution.x < screenResolution.y;
	}

	/**
	 * The luminance of the part of a frame (already turned upright, see isPortrait) inside the
	 * framing rectangle.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			// Maps screen pixels to frame pixels, where the frame is already turned upright.
			// Worked example: with the 1080x1920 screen rect 300,720-780,1200 and a 720x1280
			// frame, the result is 200,480-520,800.
			rect.left = rect.left * width / screenResolution.x;
			rect.right = rect.right * width / screenResolution.x;
			rect.top = rect.top * height / screenResolution.y;
			rect.bottom = rect.bottom * height / screenResolution.y;
			// Cached until closeCamera, so every frame is taken to have the same size.
			framingRectInPreview = rect;
		}
		Rect rect = framingRectInPreview;
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	/**
	 * Picks the preview size closest to the screen's in the camera's landscape order; a camera that
	 * names no sizes is asked for the screen's.
	 */
	private void configure() {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenResolution = new Point();
		display.getSize(screenResolution);
		// Preview sizes are listed in landscape, so the screen's long side is matched against
		// width. A 1080x1920 screen wants 1920x1080.
		int wantedWidth = Math.max(screenResolution.x, screenResolution.y);
		int wantedHeight = Math.min(screenResolution.x, screenResolution.y);

		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// The distance is the sum of the width and height gaps, and on a tie the earlier
				// listed size stays. For a wanted 1920x1080, 1280x720 scores 1000 and 1920x1088
				// scores 8.
				if (best == null || Math.abs(size.width - wantedWidth) + Math.abs(size.height - wantedHeight)
						< Math.abs(best.width - wantedWidth) + Math.abs(best.height - wantedHeight)) {
					best = size;
				}
			}
		}
		cameraResolution = best != null ? new Point(best.width, best.height) : new Point(wantedWidth, wantedHeight);
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
		// Only the on-screen preview is turned. Frames still arrive in landscape, which is why
		// decode turns them.
		camera.setDisplayOrientation(isPortrait() ? 90 : 0);
	}
}

package com.normeren.melrivia.activity.util.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.util.zxing.activity.CaptureActivity;
import com.normeren.melrivia.activity.util.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for capture: preview
 * frames are decoded one at a time on a decode thread, and a result goes back to the activity's
 * handleDecode on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * PREVIEW means frames are being decoded, SUCCESS means a result was delivered and no frame is
	 * requested, and DONE means quit has run.
	 */
	private enum State {
		PREVIEW,
		SUCCESS,
		DONE
	}

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	/**
	 * @param decodeFormats the formats to look for; null looks for all that ZXing reads
	 * @param characterSet  the text's charset; null lets ZXing guess
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// The reader is used only on the decode thread.
		final MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// Decoding runs on its own looper. A new frame is requested only after the previous decode
		// reports, so frames are decoded one at a time.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					// Ending the looper ends the decode thread, which lets the join in quit
					// return.
					Looper.myLooper().quit();
				}
			}
		};
		// Starts at SUCCESS because restartPreviewAndDecode acts only from that state.
		state = State.SUCCESS;
		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// When one auto focus pass finishes, start another, while the scan goes on.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.decode_succeeded) {
			// No frame is requested here, so decoding and auto focus stop after a result.
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
		} else if (message.what == R.id.decode_failed) {
			// We're decoding as fast as possible, so when one decode fails, start another.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	public void quit() {
		// Set first so that a late auto_focus message no longer requests focus.
		state = State.DONE;
		// stopPreview clears the frame handler, so no new frame is posted to the decode thread.
		CameraManager.get().stopPreview();
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		try {
			// Waits for any decode in progress, so its result is already queued when the removals
			// below run.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Be absolutely sure we don't send any queued up messages.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	/**
	 * Decodes the part of the frame inside the viewfinder (on the decode thread) and reports the
	 * outcome to this handler.
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		if (CameraManager.get().isPortrait()) {
			// The frames are landscape: turn the luminance plane a quarter clockwise, as the screen shows it.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			data = rotated;
			// Width and height are swapped to describe the turned image, which
			// buildLuminanceSource scales against the portrait screen.
			int swap = width;
			width = height;
			height = swap;
		}
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// reset runs whether or not the frame held a code, so no state from one frame carries
			// into the next.
			reader.reset();
		}
		if (rawResult != null) {
			Message message = Message.obtain(this, R.id.decode_succeeded, rawResult);
			// A thumbnail of the cropped area travels with the result in the message Bundle under
			// "barcode_bitmap".
			message.getData().putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.sendToTarget();
		} else {
			Message.obtain(this, R.id.decode_failed).sendToTarget();
		}
	}
}

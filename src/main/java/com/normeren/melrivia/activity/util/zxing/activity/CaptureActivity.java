/*
 * Reads a code live from the camera preview, or reads a QR code from a picture picked in the
 * gallery. The text goes back to the caller under the "qr_scan_result" extra with RESULT_OK. The
 * live path depends on the SurfaceHolder callbacks: the camera opens only once a surface exists,
 * either in surfaceCreated or, if the surface survived a pause, in onResume.
 * CaptureActivityHandler is created only after the camera opens. onPause quits the handler and
 * closes the camera, so each resume builds a fresh handler.
 */
package com.normeren.melrivia.activity.util.zxing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.util.PathUtil;
import com.normeren.melrivia.activity.util.zxing.camera.CameraManager;
import com.normeren.melrivia.activity.util.zxing.decoding.BitmapLuminanceSource;
import com.normeren.melrivia.activity.util.zxing.decoding.CaptureActivityHandler;
import com.normeren.melrivia.activity.util.zxing.decoding.InactivityTimer;
import com.normeren.melrivia.activity.util.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This activity opens the camera and does the scanning. It draws a viewfinder
 * to help the user place the barcode correctly.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private boolean cameraAvailable = false;
	/**
	 * Rewinding after each play lets the one prepared beep player be started again on a later scan
	 * without another prepare.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	private static final int REQUEST_CODE_PICK_IMAGE  = 100;
	/**
	 * Scalar passed to setVolume for both channels, 10% of the music stream's current level.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
	 * the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ProgressDialog progressDialog;  //转圈图,识别图片的时候
	private String picturePath;
	private Bitmap scanBitmap;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		// Must run before onResume or onPause call CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
		// 从相册选图识别
		findViewById(R.id.scanner_album_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image's Uri comes back to onActivityResult under request code 100.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PICK_IMAGE);
			}
		});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick is decoded; a cancelled pick leaves the live scanner running.
		if (resultCode == RESULT_OK){
			switch (requestCode){
				case REQUEST_CODE_PICK_IMAGE:
					decodeImageFromIntent(data);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取相册的下一步
	 * */
	private void decodeImageFromIntent(Intent data) {
		// PathUtil turns the content Uri into a file path. An empty path makes
		// decodeQRCodeFromPath return null, which ends in the failure toast.
		picturePath = PathUtil.getPath(CaptureActivity.this, data.getData());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在扫描...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// runOnUiThread runs the block at once when called on the UI thread, as it is here from
		// onActivityResult. The decode therefore finishes before this method returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 关闭等待框
				progressDialog.dismiss();
				Result result = decodeQRCodeFromPath(picturePath);
				if (result != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("qr_scan_result", result.getText());
					intent.putExtras(bundle);
					CaptureActivity.this.setResult(Activity.RESULT_OK, intent);
					CaptureActivity.this.finish();
				} else {
					Toast.makeText(CaptureActivity.this,
							"识别失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * get码
	 * */
	public Result decodeQRCodeFromPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// 设置识别的一些常规信息
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		// Tells the reader to interpret byte-mode content as UTF-8.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

		// 获取Bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size; decodeFile returns null here and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Aims for a decoded height near 200 px. A 1000 px tall photo gives 5, which the decoder
		// may round down to a power of two, 4, giving 250 px. A 150 px image gives 0, which is
		// raised to 1 for full size.
		int sampleSize = options.outHeight / 200;
		if (sampleSize <= 0){
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be read or decoded gives no bitmap, and so no code.
		if (scanBitmap == null) {
			return null;
		}

		// The sampled bitmap's pixels become the luminance data that HybridBinarizer turns into
		// black and white.
		BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);


		// 将Bitmap转换为二进制图像
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));


		// 调用解码接口
		QRCodeReader reader = new QRCodeReader();
		try {
			// Not-found, checksum and format errors all fall through to null, so callers see a
			// single failure case.
			return reader.decode(binaryBitmap, hints);  //得到二维码结果
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scanner_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// These two fields are only ever set to null in this class, so the handler is always built
		// with null for both.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer mode turns the beep off until the next resume; vibration
		// stays on either way.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();  //初始化提示音
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quitting and dropping the handler stops decoding before the camera closes. getHandler
		// returns null until the next initCamera.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeCamera();
	}

	@Override
	protected void onDestroy() {
		// The beep player is released here rather than in onPause, so it survives pause and resume
		// and is reused by initBeepSound.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Handler scan result
	 *
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Resets the inactivity timer and gives the beep and vibration even when the decoded text
		// is empty.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();

		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("qr_scan_result", resultString);
			System.out.println("sssssssssssssssss scan 0 = "+resultString);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
		}
		// Finishes in both cases. With empty text no result is set, so the caller receives
		// RESULT_CANCELED.
		CaptureActivity.this.finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			// When the camera fails to open, no handler is created, so no live decoding starts.
			return;
		} catch (RuntimeException e) {
			// Barcode Scanner has seen crashes in the wild of this variety:
			// java.?lang.?RuntimeException: Fail to connect to camera service
			return;
		}
		// After onPause the handler is null, so each successful camera open creates a new one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps the camera from being opened twice if the callback fires while a surface is
		// already recorded.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}


	private void initBeepSound() {
		// The player is built only once and then kept. A failed setup leaves it null, so
		// playBeepAndVibrate skips the sound and the next resume tries again.
		if (playBeep && mediaPlayer == null) {
			// The volume on STREAM_SYSTEM is not adjustable, and users found it
			// too loud,
			// so we now play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}

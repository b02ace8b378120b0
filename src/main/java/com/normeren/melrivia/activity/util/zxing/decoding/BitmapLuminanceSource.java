package com.normeren.melrivia.activity.util.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a whole bitmap, e.g. a picture chosen from the album, for ZXing to decode.
 */
public class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		luminances = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			// Alpha is ignored. White gives (255+510+255)/4 = 255, and pure green gives 510/4 =
			// 127.
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			// Green counts twice, as the eye sees it.
			luminances[i] = (byte) ((r + 2 * g + b) / 4);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (row == null || row.length < getWidth()) {
			row = new byte[getWidth()];
		}
		// The luminance bytes are row-major with no padding, so row y starts at y*width.
		System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// The internal array itself is returned, not a copy.
		return luminances;
	}
}

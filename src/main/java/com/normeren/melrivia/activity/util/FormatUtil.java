/*
 * Builds display strings for prices and image URLs, plus small lists and lookups that screens use.
 * The image helpers only choose a width, height and mode and pass them to ImageUrlBuilder, and
 * stripImageParams cuts such an "?imageView" query back off. The number formatters share the
 * DecimalFormat pattern "###.00" or its "##0.00" variant. They differ only in rounding mode and in
 * whether a bare leading "." gets a zero. The other methods are null-to-default helpers and
 * resource lookups, and none of them keeps state between calls.
 */
package com.normeren.melrivia.activity.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ShareItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DefaultLocale", "UseSparseArrays" })
public class FormatUtil {


	/**
	 * 获取imageView适应的图片尺寸
	 * 
	 * @param url
	 * @param width
	 * 
	 * */
	public static String getImageUrl(String url, int width) {
		// Always passes true as the check flag; getImageUrlWithFlag lets the caller choose it
		// instead.
		return ImageUrlBuilder.build(url, width, true);
	}

	public static String getImageUrlWithFlag(String url, int width, boolean check) {
		return ImageUrlBuilder.build(url, width, check);
	}

	public static String getThumbnailUrl(String url) {
		// Uses a fixed 320-pixel width with a height of 0 in WIDTH mode; getSizedImageUrl and
		// getResizedImageUrl make the same call with a width the caller chooses.
		return ImageUrlBuilder.buildWithMode(url,320,0,ImageUrlBuilder.WIDTH);
	}

	public static String getSizedImageUrl(String url, int size) {
		return ImageUrlBuilder.buildWithMode(url, size, 0, ImageUrlBuilder.WIDTH);
	}
	
	public static String getCroppedImageUrl(String url, int size) {
		// Same call as getSizedImageUrl, except the mode is the literal 7 rather than a named
		// ImageUrlBuilder constant.
		return ImageUrlBuilder.buildWithMode(url, size, 0, (short) 7);
	}

	/**
	 * Strip the url's imageView parameters
	 * 
	 * @param url
	 * @return a url without imageView parameters
	 */
	public static String stripImageParams(String url) {
		// Null or empty input is returned as is; otherwise everything from the first "?imageView"
		// on is dropped, e.g. "a.jpg?imageView2/w/320" becomes "a.jpg".
		if (!TextUtils.isEmpty(url) && url.contains("?imageView"))
			return url.substring(0, url.indexOf("?imageView"));
		return url;
	}

	public static String formatFloat(float f) {
		// "###.00" always prints two decimals but no zero before the point, so 0.6 formats as
		// ".60" and 3.456 as "3.46", using DecimalFormat's default half-even rounding.
		DecimalFormat df = new DecimalFormat("###.00");
		String str = df.format(f);
		String strNew = "";
		// 进行数值格式化
		if (str.startsWith(".")) {
			strNew += str;
		} else if (str.startsWith("-.")) { // -.60 --> -0.60
			str = str.replace("-.", "-0.");
			strNew += str;
		} else {
			strNew += str;
		}
		return strNew;
	}
    public static String formatFloatWithLeadingZero(float f){
		DecimalFormat df = new DecimalFormat("###.00");
		String str = df.format(f);
    	// Unlike formatFloat, both signs gain the zero here: 0.6 gives "0.60" and -0.6 gives
    	// "-0.60".
    	if (str.startsWith(".")) { // .60 ----> 0.60
			str = "0" + str;
		} else if (str.startsWith("-.")) { // -.60 --> -0.60
			str = str.replace("-.", "-0.");
		}
    	return str;
    }
	
	public static String formatDouble(Double f) {
		// A null Double yields an empty string instead of failing when it is unboxed for
		// formatting.
		if (f == null) {
			return "";
		}
		// Same pattern as formatFloat, but a negative fraction here stays in the "-.60" form.
		DecimalFormat df = new DecimalFormat("###.00");
		String str = df.format(f);
		String strNew ="";
		// 进行数值格式化
		if (str.startsWith(".")) {
			strNew += str;
		} else {
			strNew += str;
		}
		return strNew;
	}
	
	public static String formatDecimal(double f){
		DecimalFormat df = new DecimalFormat("###.00");
		String str = df.format(f);
		String strNew = "";
		// 进行数值格式化
		if (str.startsWith(".")) {
			strNew += str;
		} else {
			strNew += str;
		}
		return strNew;
	}
	
	public static String formatDecimalWithZero(double f){
		DecimalFormat df = new DecimalFormat("###.00");
		String str = df.format(f);
		// 进行数值格式化
		if (str.startsWith(".")) { // .60 ----> 0.60
			str = "0"+str+ "";
		} else {
			str +=  "";
		}
		return str;
	}

	public static String formatDecimalFloor(double f) {
		DecimalFormat df = new DecimalFormat("###.00");
		// FLOOR rounds toward negative infinity, so 1.239 gives "1.23" and -1.231 gives "-1.24";
		// values below 1 still print without a leading zero.
		df.setRoundingMode(RoundingMode.FLOOR);
		String str = df.format(f);
		String strNew = "";
		// 进行数值格式化
		if (str.startsWith(".")) {
			strNew += str;
		} else {
			strNew += str;
		}
		return strNew;
	}
	public static String formatDecimalFloorPadded(double f) {
		// The 0 before the point forces a leading zero, so 0.609 gives "0.60" under the same floor
		// rounding.
		DecimalFormat df = new DecimalFormat("##0.00");
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(f);
	}
	public static double roundToTwoPlaces(double f) {
		// valueOf goes through the double's shortest decimal string, so 2.675 is taken as exactly
		// 2.675 and rounds half up to 2.68.
		BigDecimal b = BigDecimal.valueOf(f);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String formatBigDecimal(BigDecimal bd) {
		// Null gives "0.00"; otherwise the value is rounded half up to two places, e.g. 1.005
		// becomes "1.01" and 3 becomes "3.00".
		String strNew = "0.00";
		if (bd != null) {
			strNew = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return strNew;
	}

	/**
	 * 通过订单状态获取订单状态信息
	 *
	 * @param status
	 * @return
	 */
	public static String getStatusMessage(int status) {
		String statusMessage = "";
		switch (status) {
			case 1:
				statusMessage = "";
				break;
			case 2:
				statusMessage = "";
				break;
			case 99:
				statusMessage = "";
				break;
			case 100:
				statusMessage = "";
				break;
			case 101:
				statusMessage = "";
				break;
			case 102:
				statusMessage = "";
				break;
			case 103:
				statusMessage = "";
				break;
			case 104:
				statusMessage = "";
				break;
			case 105:
				statusMessage = "";
				break;
			case 106:
				statusMessage = "";
				break;
			case 107:
				statusMessage = "";
				break;
			case 108:
				statusMessage = "";
				break;
			case 111:
				statusMessage = "";
				break;
		}
		return statusMessage;
	}

	/**
	 * 获取分享的item信息
	 *
	 * @param type
	 *            0 表示没有下载按钮 其他值 表示带有下载按钮
	 * @return
	 */
	public static List<ShareItem> getShareItems(int type) {
		List<ShareItem> shareItems = new ArrayList<ShareItem>();
		// Type 0 gives the two share targets; any other value gives the same two in the same
		// order, with the download-image item appended as a third.
		if (type == 0) {
			shareItems.add(new ShareItem(R.string.weixin_friends,
					R.mipmap.ic_wx_hy));
			shareItems.add(new ShareItem(R.string.friends_circle,
					R.mipmap.ic_wx_pyq));
		} else {
			shareItems.add(new ShareItem(R.string.weixin_friends,
					R.mipmap.ic_wx_hy));
			shareItems.add(new ShareItem(R.string.friends_circle,
					R.mipmap.ic_wx_pyq));
			shareItems.add(new ShareItem(R.string.download_img,
					R.mipmap.ic_download_picture));
		}
		return shareItems;
	}

	/**
	 * 获取像素值
	 *
	 * @param context
	 * @param dimenID
	 * @return
	 */

	public static int getPixelDimension(Context context, int dimenID) {
		// The resource dimension is converted for the device's display density and returned as
		// whole pixels.
		return context.getResources().getDimensionPixelSize(dimenID);

	}

	public static String getResizedImageUrl(String url, int width) {
		return ImageUrlBuilder.buildWithMode(url,width,0,ImageUrlBuilder.WIDTH);
	}

	/**填充空字符串*/
	public static String nullToEmpty(String value){
		// Lets callers concatenate or display a possibly null string without a separate null
		// check.
		return value==null?"":value;
	}

	public static long longOrZero(Long value){
		// A null Long reads as 0 rather than failing when it is unboxed.
		return value==null?0L:value;
	}

}

/*
 * Reads the installed package's version name through the package manager, answering an empty
 * string where there would otherwise be null.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AppInfoUtil {

	/**
	 * 当前安装的版本名（清单中的 versionName），取不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A manifest without a versionName leaves the field null, which becomes the empty
			// string here.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

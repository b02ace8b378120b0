/*
 * Reads and writes typed values in one private SharedPreferences file through a PrefsStore that is
 * created on first use and shared by every static method. The first caller's context only serves
 * to reach the application context, so later callers with other contexts get the same store. Each
 * put opens a fresh editor, writes one key and commits it synchronously before returning, so a get
 * that follows sees the new value. Per-user flags are ordinary boolean keys prefixed with the user
 * id.
 */
package com.normeren.melrivia.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;

/**
 * 应用偏好设置存储类
 */
public class PreferenceUtil {
	/**
	 * Created by getInstance on first use and then kept for the rest of the process.
	 */
	private static PrefsStore instance = null;

	public static PrefsStore getInstance(Context context) {
		// The check outside the lock skips locking once the store exists; the second check inside
		// the lock stops two threads that race on first use from each building a store.
		if (instance == null) {
			synchronized (PreferenceUtil.class) {
				if (instance == null)
					instance = new PrefsStore(context);
			}
		}
		return instance;
	}

	/**
	 * 保存一个Long类型的值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLong(Context context, String key,
			long value) {

		SharedPreferences.Editor editor = getInstance(context).getEditor();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 保存一个Int类型的值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putInt(Context context, String key, int value) {

		SharedPreferences.Editor editor = getInstance(context).getEditor();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public  static boolean getUserBoolean(Context context, String key,long userId){
		// The stored key is the id, an underscore and the key, e.g. user 42 with "guide" reads
		// "42_guide"; a missing key reads as false.
		return getBoolean2(context,userId+"_"+key,false);
	}
	
	public  static void putUserBoolean(Context context, String key,long userId,boolean value){
		putBoolean(context,userId+"_"+key,value);
	}

	public static long getLong2(Context context, String key) {

		// A missing key reads as 0, and getInt2 does the same.
		return getInstance(context).getLong(key, 0L);
	}

	/**
	 * 获取一个int类型的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getInt2(Context context, String key) {
		return getInstance(context).getInt(key, 0);
	}

	/**
	 * 存储String
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key,
			String value) {
		SharedPreferences.Editor editor = getInstance(context).getEditor();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 得到string
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString2(Context context, String key) {
		// A missing key returns null, not an empty string, so callers must check for null.
		return getInstance(context).getString(key, null);
	}

	/**
	 * 保存一个boolean
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context, String key,
                                  boolean value) {
		SharedPreferences.Editor editor = getInstance(context).getEditor();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 得到boolean类型数据
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static boolean getBoolean2(Context context, String key,
                                      boolean defValue) {

		return getInstance(context).getBoolean(key, defValue);
	}

	public static String getString(Context context, String key) {
		// Same result as getString2; getBoolean likewise forwards to getBoolean2.
		return getString2(context, key);
	}

	public static boolean getBoolean(Context context, String key,
                                      boolean defValue) {
		return getBoolean2(context, key, defValue);
	}

	/**
	 * 应用唯一的偏好设置文件
	 */
	public static class PrefsStore {
		private final SharedPreferences preferences;

		PrefsStore(Context context) {
			// Using the application context keeps this static store from holding an activity
			// alive.
			preferences = context.getApplicationContext().getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);
		}

		public SharedPreferences.Editor getEditor() {
			// Each call returns a new editor, so changes made through it are written only when
			// that same editor commits.
			return preferences.edit();
		}

		public long getLong(String key, long defValue) {
			return preferences.getLong(key, defValue);
		}

		public int getInt(String key, int defValue) {
			return preferences.getInt(key, defValue);
		}

		public String getString(String key, String defValue) {
			return preferences.getString(key, defValue);
		}

		public boolean getBoolean(String key, boolean defValue) {
			return preferences.getBoolean(key, defValue);
		}
	}
}

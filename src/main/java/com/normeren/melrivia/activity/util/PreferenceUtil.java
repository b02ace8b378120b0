package com.normeren.melrivia.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;

/**
 * 应用偏好设置存储类
 */
public class PreferenceUtil {
	private static PrefsStore instance = null;

	public static PrefsStore getInstance(Context paramContext) {
		if (instance == null) {
			synchronized (PreferenceUtil.class) {
				if (instance == null)
					instance = new PrefsStore(paramContext);
			}
		}
		return instance;
	}

	/**
	 * 保存一个Long类型的值
	 * 
	 * @param context
	 * @param paramString
	 * @param paramLong
	 */
	public static void putLong(Context context, String paramString,
			long paramLong) {

		SharedPreferences.Editor localEditor = getInstance(context).getEditor();
		localEditor.putLong(paramString, paramLong);
		localEditor.commit();
	}

	/**
	 * 保存一个Int类型的值
	 * 
	 * @param context
	 * @param paramString
	 * @param paramInt
	 */
	public static void putInt(Context context, String paramString, int paramInt) {

		SharedPreferences.Editor localEditor = getInstance(context).getEditor();
		localEditor.putInt(paramString, paramInt);
		localEditor.commit();
	}
	
	public  static boolean getUserBoolean(Context context, String key,long userId){
		return getBoolean2(context,userId+"_"+key,false);
	}
	
	public  static void putUserBoolean(Context context, String key,long userId,boolean value){
		putBoolean(context,userId+"_"+key,value);;
	}

	public static long getLong2(Context context, String paramString) {

		return getInstance(context).getLong(paramString, 0L);
	}

	/**
	 * 获取一个int类型的值
	 * 
	 * @param context
	 * @param paramString
	 * @return
	 */
	public static int getInt2(Context context, String paramString) {
		return getInstance(context).getInt(paramString, 0);
	}

	/**
	 * 存储String
	 * 
	 * @param context
	 * @param paramString1
	 * @param paramString2
	 */
	public static void putString(Context context, String paramString1,
			String paramString2) {
		SharedPreferences.Editor localEditor = getInstance(context).getEditor();
		localEditor.putString(paramString1, paramString2);
		localEditor.commit();
	}

	/**
	 * 得到string
	 * 
	 * @param context
	 * @param paramString1
	 * @return
	 */
	public static String getString2(Context context, String paramString1) {
		return getInstance(context).getString(paramString1, null);
	}

	/**
	 * 保存一个boolean
	 * 
	 * @param context
	 * @param paramString
	 * @param paramBoolean
	 */
	public static void putBoolean(Context context, String paramString,
                                  boolean paramBoolean) {
		SharedPreferences.Editor localEditor = getInstance(context).getEditor();
		localEditor.putBoolean(paramString, paramBoolean);
		localEditor.commit();
	}

	/**
	 * 得到boolean类型数据
	 * 
	 * @param context
	 * @param paramString
	 * @param paramBoolean
	 * @return
	 */
	public static boolean getBoolean2(Context context, String paramString,
                                      boolean paramBoolean) {

		return getInstance(context).getBoolean(paramString, paramBoolean);
	}

	public static String getString(Context context, String paramString1) {
		return getString2(context, paramString1);
	}

	public static boolean getBoolean(Context context, String paramString,
                                      boolean paramBoolean) {
		return getBoolean2(context, paramString, paramBoolean);
	}

	/**
	 * 应用唯一的偏好设置文件
	 */
	public static class PrefsStore {
		private final SharedPreferences preferences;

		PrefsStore(Context context) {
			preferences = context.getApplicationContext().getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);
		}

		public SharedPreferences.Editor getEditor() {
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

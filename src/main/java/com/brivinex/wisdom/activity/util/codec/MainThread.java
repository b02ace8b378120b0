/*
 * Posts a Runnable to the main looper's queue, so it runs later on the UI thread, even when called
 * from that thread.
 */
package com.brivinex.wisdom.activity.util.codec;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

/*
 * A Handler bound to the main looper that keeps its callback only weakly. Once the callback has
 * been collected, messages are dropped without notice.
 */
package com.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

// 主线程上的 Handler，只弱引用回调，不让已结束的 Activity 留在内存里
public class SafeHandler extends Handler
{
	private final WeakReference<Handler.Callback> mCallback;

	public SafeHandler(Handler.Callback callback)
	{
		super(Looper.getMainLooper());
		mCallback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg)
	{
		Handler.Callback callback = mCallback.get();
		if (callback != null)
		{
			// The callback's boolean result is ignored.
			callback.handleMessage(msg);
		}
	}
}

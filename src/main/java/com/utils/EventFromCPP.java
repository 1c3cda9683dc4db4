/*
 * Parses each JSON event text from C++ and posts it to mHandler as a message with what 2000 and
 * the JSONObject as obj; whoever owns mHandler reads the class, function and params keys named
 * here.
 */
package com.utils;

import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

// C++ 经 JNI 发来的事件：{"class":…,"function":…,"params":{…}}
public class EventFromCPP
{
	public static final String KEY_CLASS = "class";
	public static final String KEY_FUNCTION = "function";
	public static final String KEY_PARAMS = "params";

	public static Handler mHandler = null;

	public static void onEvent(String json)
	{
		// Read once, so a change to the static field between the check and the send cannot matter.
		Handler handler = mHandler;
		try
		{
			// Parsing comes before the handler check, so malformed text is logged as malformed
			// even when no handler is set.
			JSONObject obj = new JSONObject(json);
			if (handler == null)
			{
				Log.w("EventFromCPP", "no handler, dropped: " + json);
				return;
			}
			handler.obtainMessage(2000, obj).sendToTarget();
		}
		catch (JSONException e)
		{
			Log.e("EventFromCPP", "malformed event dropped: " + json);
		}
	}
}

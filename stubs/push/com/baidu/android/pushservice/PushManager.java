package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push service's SDK, which no registry serves: registering binds this device to a channel
 * id made here.
 */
public class PushManager
{
	public static String startWork(Context context, String apiKey)
	{
		String channelId = UUID.randomUUID().toString().replace("-", "");
		Log.i("PushManager", "startWork apiKey=" + apiKey + " channelId=" + channelId);
		return channelId;
	}
}

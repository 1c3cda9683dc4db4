/*
 * Registers for push with the manifest's api_key and keeps the channel id that
 * PushManager.startWork returns. When C++ asks with PushAdapter::GetChannelId, that id is sent
 * back to it as CPush::ChannelIdCallback with key channelid.
 */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.utils.EventSender;

import org.json.JSONObject;

// 推送：注册本机，把绑定的 channel id 告诉 C++
public class PushAdapter
{
	/**
	 * Static and "" until openPush succeeds, so a request that arrives earlier gets an empty
	 * channel id.
	 */
	private static String mChannelId = "";

	public static void openPush(Context context)
	{
		try
		{
			String apiKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("api_key");
			mChannelId = PushManager.startWork(context, apiKey);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("PushAdapter", "no api key", e);
		}
	}

	public static void handleMsgFromCPP(Activity activity, EventSender sender, String func, JSONObject params)
	{
		// Only this function is answered; the Activity and params are not used.
		if ("PushAdapter::GetChannelId".equals(func))
		{
			sender.sendEventToCPP(EventSender.formatMsg("CPush::ChannelIdCallback",
					EventSender.formatKeyVal("channelid", mChannelId)));
		}
		else
		{
			Log.w("PushAdapter", "unhandled push function: " + func);
		}
	}
}

/*
 * Builds JSON text for C++ and hands it to TQEngine.onEvent. params is pasted in raw, so it must
 * be zero or more formatKeyVal pairs joined by commas: formatMsg("F", formatKeyVal("a","b")) gives
 * {"function":"F","params":{"a":"b"}}.
 */
package com.utils;

import com.TQFramework.TQEngine;

import org.json.JSONObject;

// 发给 C++ 的事件：{"function":…,"params":{…}}
public class EventSender
{
	public static String formatKeyVal(String key, String val)
	{
		return JSONObject.quote(key) + ":" + JSONObject.quote(val);
	}

	public static String formatMsg(String func, String params)
	{
		return "{" + formatKeyVal("function", func) + ",\"params\":{" + params + "}}";
	}

	public void sendEventToCPP(String msg)
	{
		TQEngine.onEvent(msg);
	}
}

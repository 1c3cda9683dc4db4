package com.TQFramework;

import android.util.Log;

/**
 * Stand-in for the game's native C++ engine, which is not part of this project. It draws nothing: it writes
 * to the log what EnterGame gives it and, whole, each event that Java sends to C++.
 */
public class TQEngine
{
	public static void start(String sdk, String resPath)
	{
		Log.i("TQEngine", "start sdk=" + sdk + " res=" + resPath);
	}

	public static void onEvent(String msg)
	{
		Log.i("TQEngine", "event " + msg);
	}
}

/*
 * Opens a URL with ACTION_VIEW through the static mcontext, which must be set first.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebManage
{
	public static Context mcontext = null;

	// C++ 要求打开的网页，交给系统浏览器
	public static void OpenUrl(String url)
	{
		mcontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

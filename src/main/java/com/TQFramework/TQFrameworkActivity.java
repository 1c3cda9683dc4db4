/*
 * Base activity for the game screen. onCreate lets the subclass choose its SDK name through
 * onSetSDK and useSDK, then reads UPDATE_URL from the manifest meta-data into mUpdateUrl. The
 * subclass calls the start-up steps in the order it needs: checkSDCardStatus, ExtractRes,
 * CheckNewVersion and EnterGame. A failing step shows a dialog that cannot be cancelled and
 * returns a value that tells the caller to stop. EnterGame hands the engine mSDK and the same
 * external files directory that ExtractRes fills. HandleMsgFromCPP is the fallback for C++ events
 * that the subclass does not handle itself.
 */
package com.TQFramework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.utils.EventSender;
import com.utils.WebManage;
import com.velreren.uc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

// 游戏界面的框架：存储卡检查、资源解压、版本检查、进入引擎、C++ 消息的默认处理
public abstract class TQFrameworkActivity extends Activity
{
	private static final String TAG = "TQFramework";

	/**
	 * Null until onCreate has run, and still null afterwards when the manifest has no UPDATE_URL;
	 * CheckNewVersion treats null as nothing to check.
	 */
	protected String mUpdateUrl = null;
	protected EventSender mEventSender = new EventSender();
	/**
	 * Stays "" unless the subclass calls useSDK; EnterGame passes it to the engine as is.
	 */
	private String mSDK = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before mUpdateUrl is read, so onSetSDK still sees it as null.
		onSetSDK();
		mUpdateUrl = readMetaData("UPDATE_URL");
	}

	protected abstract void onSetSDK();

	protected void useSDK(String sdk)
	{
		mSDK = sdk;
	}

	protected void handleSDKMessage(String func, JSONObject params)
	{
	}

	private String readMetaData(String name)
	{
		try
		{
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all; a missing key gives
			// null from getString.
			return meta == null ? null : meta.getString(name);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	private int getVersionCode()
	{
		try
		{
			// Names the extraction marker and is compared with the server's version; 0 if the
			// package cannot be found.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	// 提示玩家
	private AlertDialog.Builder tip(int msgId)
	{
		// Not cancellable, so back cannot dismiss it; without buttons, as in checkSDCardStatus and
		// ExtractRes, the player cannot leave the dialog.
		return new AlertDialog.Builder(this).setMessage(msgId).setCancelable(false);
	}

	protected boolean checkSDCardStatus()
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return true;
		}
		tip(R.string.notsdcard).show();
		return false;
	}

	// 本版本第一次启动时把资源包解到外部存储；返回 true 表示解压失败，不能进游戏
	protected boolean ExtractRes()
	{
		File dir = getExternalFilesDir(null);
		// One marker per version, e.g. versionCode 3 gives ".res3". A new version finds no marker
		// and unpacks again; markers of older versions are left in place.
		File mark = new File(dir, ".res" + getVersionCode());
		if (mark.exists())
		{
			return false;
		}
		try
		{
			ZipInputStream zis = new ZipInputStream(getAssets().open("gameres.zip"));
			try
			{
				byte[] buf = new byte[8192];
				for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry())
				{
					File out = new File(dir, entry.getName());
					if (entry.isDirectory())
					{
						out.mkdirs();
						continue;
					}
					// Creates the parent directories because a zip need not list directory entries
					// before, or at all, for the files inside them.
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try
					{
						// read returns -1 at the end of the current entry, which ends this loop;
						// getNextEntry then moves on.
						for (int n; (n = zis.read(buf)) > 0;)
						{
							os.write(buf, 0, n);
						}
					}
					finally
					{
						os.close();
					}
				}
			}
			finally
			{
				zis.close();
			}
			// Created only after every entry is written, so a failed unpack is retried on the next
			// start.
			mark.createNewFile();
			return false;
		}
		catch (IOException e)
		{
			// Any IOException ends here, for example when a plain file sits where a directory of
			// the zip must go.
			Log.e(TAG, "unpack failed", e);
			tip(R.string.updunpressfaile).show();
			return true;
		}
	}

	// 向更新服务器要最新版本号；比本版本新时提示下载并返回 true。网络请求在子线程里
	protected boolean CheckNewVersion(final String url)
	{
		if (url == null || url.length() == 0)
		{
			return false;
		}
		// The worker thread can only write to a final variable, so a one-element array carries its
		// answer back.
		final JSONObject[] answer = new JSONObject[1];
		// Android forbids network I/O on the main thread, so the request runs on its own thread;
		// join below still makes the caller wait until it finishes or times out.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					// The "\A" delimiter makes next() return the whole body. An empty body, a bad
					// status or bad JSON throws, is only logged, and leaves answer[0] null.
					answer[0] = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					conn.disconnect();
				}
				catch (Exception e)
				{
					Log.w(TAG, "no version answer from " + url + ": " + e);
				}
			}
		});
		thread.start();
		try
		{
			thread.join();
		}
		catch (InterruptedException e)
		{
			return false;
		}
		// Prompts only for a strictly higher version with a non-empty url: server version 2
		// against installed 1 prompts, version 1 does not, and a missing version reads as 0.
		if (answer[0] == null || answer[0].optInt("version") <= getVersionCode() || answer[0].optString("url").length() == 0)
		{
			return false;
		}
		final String apkUrl = answer[0].optString("url");
		tip(R.string.forceupdate).setPositiveButton(R.string.downbutton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
			}
		}).show();
		// True tells the caller not to enter the game; the download dialog has no other button.
		return true;
	}

	protected void EnterGame()
	{
		TQEngine.start(mSDK, getExternalFilesDir(null).getPath());
	}

	protected void HandleMsgFromCPP(String cls, String func, JSONObject params)
	{
		// Class and function must both match. Null params is logged as unhandled, and a missing
		// url gives "" to OpenUrl.
		if ("WebManage".equals(cls) && "WebManage::OpenUrl".equals(func) && params != null)
		{
			WebManage.OpenUrl(params.optString("url"));
		}
		else
		{
			Log.w(TAG, "unhandled event from C++: " + cls + " " + func);
		}
	}
}

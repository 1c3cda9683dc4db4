/*
 * Logs each call and its parameters, and answers 100 ms later on the main looper by reflectively
 * calling every @Subscribe method declared on each registered receiver whose event number matches.
 * pay always answers event 8 with an order that has pay way 0, and exit shows its own dialog that
 * answers 15 on OK and 16 on cancel.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the UC game SDK, a sign-in and billing service that no registry serves. Each call writes what
 * it was given to the log; its answers come a little later on the main looper, to the @Subscribe methods of
 * each registered receiver that bear the answer's event number. Billing always answers unpaid.
 */
public class UCGameSdk
{
	private static final String TAG = "UCGameSdk";
	private static final UCGameSdk sDefault = new UCGameSdk();

	private final List<SDKEventReceiver> mReceivers = new ArrayList<SDKEventReceiver>();
	private String mSid = null;

	public static UCGameSdk defaultSdk()
	{
		return sDefault;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver)
	{
		mReceivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver)
	{
		mReceivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException
	{
		if (activity == null)
		{
			throw new AliLackActivityException();
		}
		Log.i(TAG, "initSdk " + params);
		answer(1);
	}

	public void login(Activity activity, SDKParams params)
	{
		Log.i(TAG, "login " + params);
		mSid = UUID.randomUUID().toString();
		answer(4, mSid);
	}

	public void logout(Activity activity, SDKParams params)
	{
		Log.i(TAG, "logout " + params);
		answer(mSid != null ? 13 : 14);
		mSid = null;
	}

	// 计费替身：支付界面总是被关闭，未付款
	public void pay(Activity activity, SDKParams params)
	{
		Log.i(TAG, "pay " + params);
		answer(8, new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount"), 0, ""));
	}

	public void submitRoleData(Activity activity, SDKParams params)
	{
		Log.i(TAG, "submitRoleData " + params);
	}

	public void exit(Activity activity, SDKParams params)
	{
		Log.i(TAG, "exit " + params);
		new AlertDialog.Builder(activity).setMessage("确定退出游戏？")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					answer(15);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					answer(16);
				}
			}).show();
	}

	private void answer(final int event, final Object... args)
	{
		Log.i(TAG, "answer " + event + " " + Arrays.toString(args));
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(mReceivers))
				{
					for (Method method : receiver.getClass().getDeclaredMethods())
					{
						Subscribe subscribe = method.getAnnotation(Subscribe.class);
						if (subscribe != null && subscribe.event() == event)
						{
							try
							{
								method.setAccessible(true);
								method.invoke(receiver, args);
							}
							catch (ReflectiveOperationException e)
							{
								Log.e(TAG, "receiver failed on event " + event, e);
							}
						}
					}
				}
			}
		}, 100);
	}
}

/*
 * Runs TDMainActivity under Robolectric with storage mounted by default. It sends C++ events
 * through EventFromCPP and checks what happens through the log lines written by TQEngine,
 * UCGameSdk, PushManager and the activity, and through dialogs and started intents. Every activity
 * a test starts is destroyed afterwards.
 */
package com.cylatra.hdqb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.utils.EventFromCPP;
import com.velreren.uc.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TDMainActivityTest
{
	/**
	 * Keeps each started screen so that leaveScreens can destroy all of them after the test.
	 */
	private final List<ActivityController<TDMainActivity>> mControllers = new ArrayList<ActivityController<TDMainActivity>>();

	@Before
	public void mountStorage()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void leaveScreens()
	{
		for (ActivityController<TDMainActivity> controller : mControllers)
		{
			controller.destroy();
		}
	}

	private TDMainActivity start()
	{
		// setup() takes the activity through create, start and resume, so every start-up step has
		// run when this returns.
		mControllers.add(Robolectric.buildActivity(TDMainActivity.class).setup());
		return mControllers.get(mControllers.size() - 1).get();
	}

	private static void idle()
	{
		// One second of looper time is enough for answers that the SDK posts with a 100 ms delay.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void fromCpp(String cls, String func, String params)
	{
		// The JSON is built without escaping, so the arguments must not contain quotes. Null
		// params leaves out the key: ("A","A::F",null) gives {"class":"A","function":"A::F"}.
		EventFromCPP.onEvent("{\"class\":\"" + cls + "\",\"function\":\"" + func + "\"" + (params == null ? "" : ",\"params\":" + params) + "}");
		idle();
	}

	// 日志里 tag 下以 prefix 开头的各条消息（去掉 prefix）
	private static List<String> logs(String tag, String prefix)
	{
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			if (item.msg.startsWith(prefix))
			{
				// E.g. prefix "event " on "event {...}" keeps "{...}".
				found.add(item.msg.substring(prefix.length()));
			}
		}
		return found;
	}

	private static JSONObject lastEventToEngine() throws Exception
	{
		List<String> events = logs("TQEngine", "event ");
		// Fails with an index error if the engine has received no event.
		return new JSONObject(events.get(events.size() - 1));
	}

	private static String find(String regex, String text)
	{
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		// The regex must have a capture group; on a miss, the assertion message shows both the
		// regex and the text.
		return m.group(1);
	}

	private static CharSequence dialogMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private static String text(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void startsInOrderAndEntersEngineWithUC()
	{
		start();
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			all.append(item.tag).append(' ').append(item.msg).append('\n');
		}
		int init = all.indexOf("UCGameSdk initSdk {");
		int engine = all.indexOf("TQEngine start sdk=FOR_UC res=");
		// indexOf gives -1 for a missing line, so a missing engine start or push registration also
		// fails these comparisons.
		assertTrue(all.toString(), init >= 0 && init < engine && engine < all.indexOf("PushManager startWork apiKey=local-push-key"));
		// The game parameters are part of the initSdk line, so they must appear after its start.
		assertTrue(all.indexOf("gameParams=gameId=578030 orientation=LANDSCAPE") > init);
	}

	@Test
	public void noSdCardTellsPlayerAndStartsNothing()
	{
		// Overrides the storage state mounted by @Before for this test only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertEquals(text(R.string.notsdcard), dialogMessage().toString());
		// No SDK call and no engine start: start-up stops at the storage check.
		assertTrue(ShadowLog.getLogsForTag("UCGameSdk").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("TQEngine").isEmpty());
	}

	@Test
	public void extractsResourcesOnceAVersionAndStopsWhenUnpackFails() throws Exception
	{
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// A plain file named data blocks the data directory that the zip needs for
		// data/readme.txt, so the first unpack fails and leaves no marker.
		File blocker = new File(dir, "data");
		assertTrue(blocker.createNewFile());
		start();
		assertEquals(text(R.string.updunpressfaile), dialogMessage().toString());
		assertTrue(logs("TQEngine", "start").isEmpty());

		assertTrue(blocker.delete());
		// No marker exists yet, so this start unpacks again and enters the game.
		start();
		File unpacked = new File(dir, "data/readme.txt");
		assertTrue(unpacked.isFile());
		assertTrue(unpacked.delete());
		// This version's marker now exists, so nothing is unpacked and the deleted file stays
		// gone; the engine has started twice, here and on the second start.
		start();
		assertFalse(unpacked.exists());
		assertEquals(2, logs("TQEngine", "start").size());
	}

	@Test
	public void newerVersionOffersDownloadInsteadOfGame() throws Exception
	{
		// Held in an array so that the handler serves whatever body the test puts in later.
		final String[] answer = { "{\"version\":1,\"url\":\"http://127.0.0.1/new.apk\"}" };
		// Port 0 lets the system choose a free port, which goes into UPDATE_URL below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				byte[] body = answer[0].getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try
		{
			// Set before start() because onCreate reads UPDATE_URL.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.velreren.uc")
				.applicationInfo.metaData.putString("UPDATE_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json");
			start();
			// Version 1 is not newer, so the game starts; together with the prompt for version 2,
			// this pins the installed versionCode at 1.
			assertEquals(1, logs("TQEngine", "start").size());

			// Turns "version":1 into "version":2.
			answer[0] = answer[0].replace(":1,", ":2,");
			TDMainActivity activity = start();
			assertEquals(text(R.string.forceupdate), dialogMessage().toString());
			// The count is unchanged, so the game was not entered.
			assertEquals(1, logs("TQEngine", "start").size());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent download = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			// The download goes to the url in the server's answer, not to UPDATE_URL.
			assertEquals("http://127.0.0.1/new.apk", download.getDataString());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void otherClassesGoToFrameworkWebManageOpensUrl()
	{
		TDMainActivity activity = start();
		fromCpp("WebManage", "WebManage::OpenUrl", "{\"url\":\"http://127.0.0.1/notice\"}");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/notice", view.getDataString());

		fromCpp("Chat", "Chat::Open", "{}");
		// The earlier intent was already taken, and the unknown class started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The framework's fallback logged the unhandled event exactly once.
		assertEquals(1, logs("TQFramework", "unhandled event from C++: Chat Chat::Open").size());
	}

	@Test
	public void malformedOrParamlessEventsAreDropped()
	{
		start();
		idle();
		// Cut-off JSON goes to the parse-error branch.
		EventFromCPP.onEvent("{\"class\":\"UCSDK\",");
		idle();
		assertEquals(1, logs("EventFromCPP", "malformed event dropped").size());
		// With no params key, login is not called; the same call with {} below is.
		fromCpp("UCSDK", "UCLoginAdapter::Login", null);
		assertTrue(logs("UCGameSdk", "login").isEmpty());
		fromCpp("UCSDK", "UCLoginAdapter::Login", "{}");
		assertEquals(1, logs("UCGameSdk", "login").size());
	}

	@Test
	public void loginBeforeInitWaitsThenSendsSidToEngine() throws Exception
	{
		start();
		EventFromCPP.onEvent("{\"class\":\"UCSDK\",\"function\":\"UCLoginAdapter::Login\",\"params\":{}}");
		// idle() without a duration runs only the tasks due now, so the SDK's delayed init answer
		// has not arrived and login must still be waiting.
		shadowOf(getMainLooper()).idle();
		assertTrue(logs("UCGameSdk", "login").isEmpty());

		idle();
		// Arrays.toString prints the answer's arguments as [sid], and the brackets are stripped
		// here.
		String sid = find("\\[(.+)\\]", logs("UCGameSdk", "answer 4 ").get(0));
		JSONObject event = lastEventToEngine();
		assertEquals("CLoginUC::LoginCallback", event.getString("function"));
		assertEquals("0", event.getJSONObject("params").getString("code"));
		assertEquals(sid, event.getJSONObject("params").getString("accountid"));
	}

	@Test
	public void logoutReachesSdk()
	{
		start();
		fromCpp("UCSDK", "UCLoginAdapter::Logout", "{}");
		assertEquals(1, logs("UCGameSdk", "logout").size());
	}

	@Test
	public void paySignsOrderAndLogsUnpaidAnswer() throws Exception
	{
		start();
		idle();
		fromCpp("UCSDK", "UCLoginAdapter::Pay", "{\"serverid\":\"4242\",\"roleid\":\"123456789\",\"rolename\":\"剑客\",\"rolelv\":\"30\","
				+ "\"goodid\":\"7\",\"realmoney\":\"6\",\"accountid\":\"acc9\",\"apikey\":\"key5\"}");
		String pay = logs("UCGameSdk", "pay ").get(0);
		String cpOrderId = find("cpOrderId=([^,}]*)", pay);
		// The order id must be 17 digits, then the role id, then 4, separated by bars.
		assertTrue(cpOrderId, cpOrderId.matches("\\d{17}\\|123456789\\|4"));

		// The expected signing text: the fields in alphabetical key order as key=value with no
		// separators, an empty notifyUrl, callbackInfo as serverid|roleid|goodid, and the apikey
		// at the end. Its MD5 is computed here without Cypher.
		String src = "accountId=acc9amount=6callbackInfo=4242|123456789|7cpOrderId=" + cpOrderId
				+ "grade=30notifyUrl=roleId=123456789roleName=剑客serverId=4242key5";
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8")))
		{
			md5.append(String.format("%02x", b));
		}
		assertEquals(md5.toString(), find("sign=([^,}]*)", pay));
		// The SDK always answers pay as closed and unpaid, and the activity logs that answer with
		// the order id.
		assertEquals(1, logs("TDMainActivity", "支付界面关闭: callback orderInfo = 'orderId':'" + cpOrderId + "'").size());
	}

	@Test
	public void roleEventsSubmitRoleDataOthersIgnored()
	{
		start();
		fromCpp("GameEventAdapter", "GameEventAdapter::OnEvent", "{\"event\":\"chat\",\"roleId\":\"9\"}");
		// An event other than a role change submits nothing.
		assertTrue(logs("UCGameSdk", "submitRoleData").isEmpty());
		fromCpp("GameEventAdapter", "GameEventAdapter::OnEvent", "{\"event\":\"levelUp\",\"roleId\":\"9\",\"roleLevel\":12,\"roleCreateTime\":1700000000123}");
		String data = logs("UCGameSdk", "submitRoleData ").get(0);
		// roleCreateTime in milliseconds, 1700000000123, is expected in seconds: 1700000000.
		assertEquals("1700000000", find("roleCTime=(\\d+)", data));
		assertEquals("12", find("roleLevel=(\\d+)", data));
	}

	@Test
	public void pushChannelIdGoesToEngine() throws Exception
	{
		start();
		// The channel id has no dashes, so \w+ takes it whole.
		String channelId = find("channelId=(\\w+)", logs("PushManager", "startWork").get(0));
		fromCpp("Push", "PushAdapter::GetChannelId", "{}");
		JSONObject event = lastEventToEngine();
		assertEquals("CPush::ChannelIdCallback", event.getString("function"));
		assertEquals(channelId, event.getJSONObject("params").getString("channelid"));
	}

	@Test
	public void backAsksToExitCancelStaysConfirmEnds()
	{
		TDMainActivity activity = start();
		activity.onBackPressed();
		// Cancel in the exit dialog leaves the screen open; OK below finishes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// ShadowProcess only records the kill, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

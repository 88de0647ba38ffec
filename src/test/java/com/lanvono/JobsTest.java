/*
 * Robolectric tests that drive MainActivity the way Unity would, by passing JSON strings to
 * callNativeMethod and callNativeMethodWithReturn, then check the results through log lines.
 * Messages to Unity show up under tag "UnityPlayer" after the SENT prefix, analytics calls show up
 * under "TapDB", and parse or field errors show up under "Unity". Each test starts from a
 * signed-out TapLoginHelper and an activity that start has fully set up. logs and unity turn the
 * shadow log into plain message lists. network rebuilds the connectivity state and broadcasts a
 * change.
 */
package com.lanvono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lanvono.core.ChannelManager;
import com.lanvono.sdk.ChannelSDK;
import com.lanvono.sdk.MainActivity;
import com.taptap.sdk.TapLoginHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * unity() strips this prefix so that assertions compare only the payload, e.g. "networkClose"
	 * or "Login|{...}".
	 */
	private static final String SENT = "UnitySendMessage Global.HandleNativeMessage: ";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start()
	{
		// The token and profile are static fields, so clearing them here makes each test begin
		// signed out.
		TapLoginHelper.logout();
		// setup() runs create through resume, so onPostResume has already started the Unity view
		// before any test body runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static List<String> unity()
	{
		// Example: "UnitySendMessage Global.HandleNativeMessage: networkClose" becomes
		// "networkClose", while plain lines such as "resume" are dropped.
		return logs("UnityPlayer").stream().filter(m -> m.startsWith(SENT))
				.map(m -> m.substring(SENT.length())).collect(Collectors.toList());
	}

	private static String login()
	{
		// Builds the Login message expected for the current account; it throws
		// NullPointerException when nobody is signed in, so call it only after a login.
		return "Login|{\"UID\":\"" + TapLoginHelper.getCurrentProfile().getUnionid() + "\"}";
	}

	@Test
	public void startShowsUnityViewWithSdkInitialised()
	{
		UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(player.isFocused());
		assertTrue(logs("UnityPlayer").containsAll(List.of("resume", "windowFocusChanged true")));
		assertTrue(logs("TapDB").contains("init clientId=YOUR_TAPTAP_CLIENT_ID channel=taptap"));
	}

	@Test
	public void gameReadyLogsInWhicheverComesSecond()
	{
		// The activity is signed out here, so a single Login message shows that GameReady triggers
		// a login and reports the new UID.
		activity.callNativeMethod("{\"ActionType\":\"GameReady\"}");
		assertEquals(List.of(login()), unity());

		// A second ChannelSDK is marked ready before its initSdk runs; no message may appear until
		// both steps have happened.
		ChannelSDK sdk = new ChannelSDK(activity);
		TapLoginHelper.logout();
		sdk.setGameReady();
		assertEquals(1, unity().size());
		sdk.initSdk(activity, activity);
		assertEquals(login(), unity().get(1));
	}

	@Test
	public void loginUsesStoredTokenUntilLogout()
	{
		activity.callNativeMethod("{\"ActionType\":\"Login\"}");
		String first = login();
		// The second Login reuses the stored token and sends the same UID again; after Logout the
		// token is null, so the next Login signs in a new account with a new random union id.
		activity.callNativeMethod("{\"ActionType\":\"Login\"}");
		activity.callNativeMethod("{\"ActionType\":\"Logout\"}");
		assertNull(TapLoginHelper.getCurrentAccessToken());
		activity.callNativeMethod("{\"ActionType\":\"Login\"}");
		assertNotEquals(first, login());
		assertEquals(List.of(first, first, login()), unity());
	}

	@Test
	public void payConvertsAmountAndLogsMissingField()
	{
		String pay = "{\"ActionType\":\"Pay\",\"playerId\":\"p\",\"order\":\"o\",\"gold\":\"60\",\"productName\":\"g\",\"orderSign\":\"s\",\"extra\":\"\"";
		// The amount is multiplied by 100: "12" is logged as 1200 and "12.5" as 1250.
		activity.callNativeMethod(pay + ",\"amount\":\"12\"}");
		assertTrue(logs("ChannelSDK").contains("amount: 1200"));
		activity.callNativeMethod(pay + ",\"amount\":\"12.5\"}");
		assertTrue(logs("ChannelSDK").contains("amount: 1250"));
		// Without an amount field, the JSON error text is logged under "Unity" instead of a
		// payment being made.
		activity.callNativeMethod(pay + "}");
		assertTrue(logs("Unity").get(0).contains("No value for amount"));
	}

	@Test
	public void uploadPlayerDataByType()
	{
		// Holds the shared player fields, spliced in after UploadType; the level value is appended
		// at the end of each message.
		String player = "\",\"PlayerId\":\"p1\",\"PlayerName\":\"Ann\",\"ServerId\":\"s1\",\"ServerName\":\"One\",\"PlayerLevel\":";
		activity.callNativeMethod("{\"ActionType\":\"UploadPlayerData\",\"UploadType\":\"Login" + player + "3}");
		activity.callNativeMethod("{\"ActionType\":\"UploadPlayerData\",\"UploadType\":\"LevelUp" + player + "4}");
		activity.callNativeMethod("{\"ActionType\":\"UploadPlayerData\",\"UploadType\":\"Create" + player + "5}");
		activity.callNativeMethod("{\"ActionType\":\"UploadPlayerData\",\"UploadType\":\"LevelUp" + player + "\"x\"}");
		// Index 0 is the init line from startup. Login sets user, name, level and server; LevelUp
		// sets only the level; Create adds nothing; the non-numeric level "x" adds only one error
		// under "Unity".
		assertEquals(List.of("setUser p1", "setName Ann", "setLevel 3", "setServer s1", "setLevel 4"),
				logs("TapDB").subList(1, 6));
		assertEquals(6, logs("TapDB").size());
		assertEquals(1, logs("Unity").size());
	}

	@Test
	public void messagesMatchIgnoringCaseAndBadJsonIsIgnored()
	{
		activity.callNativeMethod("{\"ActionType\":\"gameready\"}");
		assertEquals(1, unity().size());
		// Matching ignores case, but this action is expected to produce no "callNative" log line.
		activity.callNativeMethod("{\"ActionType\":\"SAVEIMAGETOGALLERY\"}");
		activity.callNativeMethod("{\"ActionType\":\"DeliverProductSucc\"}");
		activity.callNativeMethod("{\"ActionType\":\"Share\"}");
		assertEquals(List.of("gameready", "DeliverProductSucc", "Share"), logs("callNative"));
		// Invalid JSON and a message without ActionType each log one parse error.
		activity.callNativeMethod("not json");
		activity.callNativeMethod("{\"type\":\"GameReady\"}");
		assertEquals(2, logs("Unity").stream().filter(m -> m.startsWith("json解析失败")).count());
	}

	@Test
	public void getSdkFlagReturnsChannelId()
	{
		assertEquals("taptap", activity.callNativeMethodWithReturn("{\"ActionType\":\"getsdkflag\"}"));
		assertEquals("", activity.callNativeMethodWithReturn("{\"ActionType\":\"Other\"}"));
		assertEquals("", activity.callNativeMethodWithReturn("{"));
		// With the application meta-data removed, the flag comes back null, so it is read from
		// meta-data on each call.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		assertNull(activity.callNativeMethodWithReturn("{\"ActionType\":\"GetSDKFlag\"}"));
	}

	/**
	 * Each listed type is marked CONNECTED and the other DISCONNECTED; with no arguments both are
	 * disconnected. Idling the main looper lets the broadcast receiver run before the method
	 * returns.
	 */
	private void network(int... connected)
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
		{
			boolean on = Arrays.stream(connected).anyMatch(t -> t == type);
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
					on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void networkChangesReachUnity() throws Exception
	{
		network(ConnectivityManager.TYPE_WIFI);
		// The repeated Wi-Fi state is not reported again; Wi-Fi is sent as type "1" and mobile as
		// "0".
		network(ConnectivityManager.TYPE_WIFI);
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals(List.of("networkChanged|{\"type\":\"1\"}", "networkChanged|{\"type\":\"0\"}"), unity());
		assertTrue(logs("callNative").size() >= 3);
		// Losing the network and regaining mobile within about a second yields only the mobile
		// report, with no networkClose.
		network();
		Thread.sleep(1000);
		network(ConnectivityManager.TYPE_MOBILE);
		Thread.sleep(3000);
		assertEquals("networkChanged|{\"type\":\"0\"}", unity().get(2));
		assertEquals(3, unity().size());
		// Staying disconnected for 3.6 s yields networkClose.
		network();
		Thread.sleep(3600);
		assertEquals("networkClose", unity().get(3));
		// Once the activity is paused, connectivity changes no longer reach Unity.
		controller.pause();
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals(4, unity().size());
	}

	@Test
	public void lifecycleAndInputReachPlayerOnceItExists()
	{
		// This activity is only created, never resumed, so it has no player and the key press is
		// dropped without a log line.
		MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
		ShadowLog.clear();
		early.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(logs("UnityPlayer").isEmpty());

		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_A, down);
		activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.onTouchEvent(touch);
		activity.onGenericMotionEvent(touch);
		activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
		activity.onConfigurationChanged(new Configuration());
		activity.onWindowFocusChanged(false);
		controller.pause().resume().stop().destroy();
		List<String> player = logs("UnityPlayer").stream().map(m -> m.split(" ")[0]).collect(Collectors.toList());
		// The five input calls above (key down, key up, touch, generic motion, multi-character
		// key) each inject one event.
		assertEquals(5, Collections.frequency(player, "injectEvent"));
		assertTrue(player.containsAll(List.of("configurationChanged", "windowFocusChanged", "pause", "resume")));
		// On destroy, Unity is sent onQuit and only then is the player quit.
		assertEquals(List.of("UnitySendMessage", "quit"), player.subList(player.size() - 2, player.size()));
		assertEquals(SENT + "onQuit", logs("UnityPlayer").get(player.size() - 2));
	}

	@Test
	public void channelManagerStaticCalls()
	{
		ChannelManager.showTip("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals("taptap", ChannelManager.getSdkFlag());
		// isLogined gives null at this point, and "false" once registerChannelSdk(null) has run.
		assertNull(ChannelManager.isLogined());
		// The method name and the map as JSON are joined with "|".
		ChannelManager.CallUnity("ping", Collections.singletonMap("k", "v"));
		assertEquals(List.of("ping|{\"k\":\"v\"}"), unity());
		ChannelManager.registerChannelSdk(null);
		assertEquals("false", ChannelManager.isLogined());
	}
}

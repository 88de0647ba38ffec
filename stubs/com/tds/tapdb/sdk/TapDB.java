// Stand-in for TapTap's analytics service (TapDB): nothing is sent; each call logs (tag "TapDB")
// what would be reported.
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

public class TapDB
{
	private static final String TAG = "TapDB";

	public static void init(Context context, String clientId, String channel)
	{
		Log.i(TAG, "init clientId=" + clientId + " channel=" + channel);
	}

	public static void setUser(String userId)
	{
		Log.i(TAG, "setUser " + userId);
	}

	public static void setName(String name)
	{
		Log.i(TAG, "setName " + name);
	}

	public static void setLevel(int level)
	{
		Log.i(TAG, "setLevel " + level);
	}

	public static void setServer(String server)
	{
		Log.i(TAG, "setServer " + server);
	}
}

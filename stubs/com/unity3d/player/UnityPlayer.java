// Stand-in for the Unity engine's player view: no engine runs here. Each call logs one line
// (tag "UnityPlayer") so that a run shows what the activity forwards and what Unity receives.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context)
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + ": " + message);
	}

	public void quit()
	{
		Log.i(TAG, "quit");
	}

	public void pause()
	{
		Log.i(TAG, "pause");
	}

	public void resume()
	{
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration newConfig)
	{
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus)
	{
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event)
	{
		Log.i(TAG, "injectEvent " + event);
		return true;
	}
}

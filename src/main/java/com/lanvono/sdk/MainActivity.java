package com.lanvono.sdk;

import android.os.Bundle;

import com.lanvono.core.BaseActivity;
import com.lanvono.core.ChannelManager;
import com.lanvono.core.IBaseSDK;

/**
 * Launcher activity: supplies the TapTap channel SDK, starts it, and shows the Unity view once the
 * activity has resumed.
 */
public class MainActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ChannelManager.initSdk();
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		if (mUnityPlayer == null)
			startUnityView();
	}

	@Override
	protected IBaseSDK getSDK()
	{
		return new ChannelSDK(this);
	}
}

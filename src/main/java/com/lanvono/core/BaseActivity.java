/*
 * Hosts the Unity player and connects it to the native channel layer. onCreate builds the bridge,
 * hands it and the activity to ChannelManager, and registers the SDK from the overridable getSDK.
 * The player is created only when startUnityView runs. Until then mUnityPlayer is null, so
 * lifecycle and input callbacks fall back to the default Activity handling. A connectivity
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.lanvono.core;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class BaseActivity extends Activity 
{
	protected IBaseSDK sdk;
	protected UnityPlayer mUnityPlayer;
	private AndroidBridge bridge;
	private NetWorkStateReceiver netWorkStateReceiver;
    @Override 
    protected void onCreate(Bundle savedInstanceState) 
	{
        // requestWindowFeature must run before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
		
		// The hook's result is written back, so later readers of the "unity" extra see the
		// rewritten value.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);
		bridge = new AndroidBridge();
		// The bridge must exist before init so that ChannelManager.CallUnity has a target. init
		// also stores the activity that showTip and getSdkFlag need.
		ChannelManager.init(this, bridge);
		sdk =  getSDK();
		ChannelManager.registerChannelSdk(sdk);
    }

	/**
	 * This hook for subclasses returns the value unchanged by default, and that value is null when
	 * the extra is absent.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
    
    public void startUnityView()
	{
		Log.i("dxxd", "开始启动Unity");
		mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
		mUnityPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// The activity is normally already resumed and focused here, so these calls are repeated
		// by hand to start the new player.
		onResume();
		onWindowFocusChanged(true);
	}
	
	protected IBaseSDK getSDK()
	{
		return new BaseSDK();
	}
	
	/**
	 * Unity's entry points both delegate to the bridge, so JSON parsing and routing live in one
	 * place.
	 */
	public void callNativeMethod(String jsonStr)
	{
		bridge.callNative(jsonStr);
    }
	
	public String callNativeMethodWithReturn(String jsonStr)
	{
		return bridge.callNativeWithReturn(jsonStr);
    }
    
    @Override protected void onDestroy ()
	{
        // Unity is told "onQuit" with no payload before the player is shut down.
        bridge.callUnity("onQuit", null);
		Log.d("unityActivity", "onDestroy");
		if (mUnityPlayer != null)
			mUnityPlayer.quit();
        super.onDestroy();
    }
        
    @Override protected void onPause()
	{
		Log.d("unityActivity", "onPause");
		// This pairs with the registration in onResume.
		unregisterReceiver(netWorkStateReceiver);
        super.onPause();
        if (mUnityPlayer != null)
			mUnityPlayer.pause();
    }

    @Override protected void onResume()
	{
        super.onResume();
		Log.d("unityActivity", "onResume");
		if (mUnityPlayer != null)
		{
			mUnityPlayer.resume();
			Log.d("unityActivity", "onResume1111");
		}
		// One receiver is kept across pause and resume, so its remembered connection type
		// survives.
		if (netWorkStateReceiver == null)
			netWorkStateReceiver = new NetWorkStateReceiver(bridge);
		IntentFilter filter = new IntentFilter();
		// This is the platform broadcast action for connectivity changes.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); 
		registerReceiver(netWorkStateReceiver, filter);
    }
        
    @Override protected void onStart()
	{
        super.onStart();
		Log.d("unityActivity", "onStart");
    }
        
    @Override protected void onStop()
	{
        super.onStop();
		Log.d("unityActivity", "onStop");
    }
    
    @Override protected void onRestart()
	{
        super.onRestart();
		Log.d("unityActivity", "onRestart");
    }

    @Override public void onConfigurationChanged(final Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
			mUnityPlayer.configurationChanged(newConfig);
    }
	
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
	
		// Only ACTION_MULTIPLE key events are forwarded here, while single presses go through
		// onKeyUp and onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
	
		return super.dispatchKeyEvent(event);
	}
	
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	
		// Once the player exists it receives the event, and its return value decides whether the
		// event counts as consumed.
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
	
		return super.onKeyUp(keyCode, event);
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override public boolean onTouchEvent(MotionEvent event)
	{
	
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
	
		return super.onTouchEvent(event);
	}
	
	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
	
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
	
		return super.onGenericMotionEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
		super.onActivityResult(requestCode, resultCode, data);
	}
}

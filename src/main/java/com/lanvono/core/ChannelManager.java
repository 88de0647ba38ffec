/*
 * Acts as a static hub holding the activity, the bridge and one registered SDK. Action types from
 * AndroidBridge are matched ignoring case and forwarded to SDK methods, and GetSDKFlag is the one
 * call that returns a value. init must run before showTip or getSdkFlag, because both use the
 * stored activity. gameReady, initSdk, login, isLogined, logout and pay do nothing when no SDK is
 * registered.
 */
package com.lanvono.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManager 
{
	private static AndroidBridge bridge;
	private static IBaseSDK sdk;
	private static Activity activity;
	private static Context context;
	
	public static void init(Activity activity, AndroidBridge bridge)
	{ 
		ChannelManager.activity = activity;
		ChannelManager.bridge = bridge;
		// The context is the same activity object.
		ChannelManager.context = activity;
	}
	
	public static void gameReady()
	{
		if (sdk != null)
		{
			sdk.setGameReady();
		}
	}
	    
	public static void showTip(String msg) 
	{
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Registering again replaces the previous SDK.
	 */
	public static void registerChannelSdk(IBaseSDK sdk) 
	{
		ChannelManager.sdk = sdk;
	}

	/**
	 * The flag is read from the manifest's CHANNEL_ID meta-data, not from the SDK. It stays "" if
	 * the package lookup fails.
	 */
	public static String getSdkFlag()
	{
		Log.i("channel sdk", "getSdkFlag");
		String sdkFlag = "";
		// 读取AndroidManifest.xml中的标识
		ApplicationInfo appInfo = null;
		try 
		{
			appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the manifest has no meta-data or no CHANNEL_ID entry.
			sdkFlag = appInfo.metaData == null ? null : appInfo.metaData.getString("CHANNEL_ID");
			Log.i("channel sdk", String.valueOf(sdkFlag));
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			Log.i("channel sdk", e.toString());
		}
		return sdkFlag;
	}

	public static void initSdk()
	{
			Log.i("ChannelManager", "initSdk");
			if (sdk != null)
			{
					sdk.initSdk(activity, context);
			}
	}

	public static void login(JSONObject params)
	{
			Log.i("ChannelManager", "login");
			if (sdk != null) 
			{
					sdk.login(params);
			}
	}
	
	public static String isLogined()
	{
			if (sdk != null)
			{
					return sdk.isLogined();
			}
			
			// This is the string "false", not a boolean, returned when no SDK is registered.
			return "false";
	}

	public static void logout(JSONObject params)
	{
			if (sdk != null)
			{
					sdk.logout(params);
			}
	}

	public static void pay(JSONObject params) throws JSONException
	{
		if (sdk != null)
		{
				sdk.pay(params);
		}
	}
	
	/**
	 * This does nothing until init has supplied a bridge.
	 */
	public static void CallUnity(String actionType, Map<String, String> data)
	{
		if(bridge != null){
			bridge.callUnity(actionType, data);
		}
	}

	/**
	 * Matching ignores case, so "login" reaches login(). JSONException from pay and the SDK
	 * handlers propagates to the caller.
	 */
	public static void DispathMessage(String type, JSONObject data) throws JSONException
	{

		Log.i("callNative", type);
		if (isEqual("GameReady", type))
		{
			gameReady();
		}
		else if (isEqual("Login", type))     
		{   
			login(data);    
		}
		else if (isEqual("Logout", type))     
		{
			logout(data);
		}
		else if (isEqual("Pay", type))     
		{
			pay(data);
		}
		else if (isEqual("UploadPlayerData", type))     
		{
			Log.i("UploadPlayerData", "上报玩家数据");
			sdk.uploadPlayerInfo(data);
		}
		else if (isEqual("DeliverProductSucc", type))
		{
			Log.i("deliverProductSucc", "游戏充值发货成功，通知sdk");
			sdk.deliverProductSucc(data);
		}
		else
		{
			// Every other type reaches the SDK here, including "networkChanged", which
			// NetWorkStateReceiver sends with null data.
			sdk.handlerMessage(type, data);
		}
    }
    
    /**
     * Any type other than GetSDKFlag returns "".
     */
    public static String DispathMessagWithReturn(String type, JSONObject data)
	{
		String result = "";
		if (isEqual("GetSDKFlag", type)) {
			result = ChannelManager.getSdkFlag();
		}  
		
		Log.i("callNativeWithReturn", type + ":" + result);
		
		return result;
	}
    
    private static boolean isEqual(String src, String type)
	{
        // The constant is on the left, so a null type returns false.
        return src.equalsIgnoreCase(type);
    }
}

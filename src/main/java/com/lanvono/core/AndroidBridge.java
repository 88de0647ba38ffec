/*
 * Carries messages between the Unity side and native code. Unity calls arrive as JSON strings, and
 * their "ActionType" field is routed through ChannelManager. Native-to-Unity messages go to the
 * "HandleNativeMessage" method on the "Global" GameObject, either as a bare type or as
 * "type|json".
 */
package com.lanvono.core;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBridge 
{
	/**
	 * These fixed static targets are used by every callUnity message.
	 */
	private static String gameObjectName = "Global";
	private static String functionName = "HandleNativeMessage";
	public AndroidBridge()
	{
		
	}
	
	public void callNative(String jsonStr)
	{
		try
		{
			JSONObject data = new JSONObject(jsonStr);
			String actionType = data.getString("ActionType");
			Log.i("call native ",actionType);
			 // The type is compared ignoring case, and a saveImageToGallery request is logged but
			 // not dispatched.
			 if (!"saveImageToGallery".equalsIgnoreCase(actionType))
			 {
				 
				 ChannelManager.DispathMessage(actionType, data);
			 }
		}
		catch (JSONException e) 
		{
			// This also catches a missing "ActionType" field, and any JSONException thrown by an
			// SDK handler during dispatch.
			Log.w("Unity", String.format("json解析失败, jsonStr:%s, error:%s", jsonStr,  e.getMessage()));
		}
	}
	
	public String callNativeWithReturn(String jsonStr)
	{
		try
		{
			JSONObject data = new JSONObject(jsonStr);
			String actionType = data.getString("ActionType");
			Log.i("call native", actionType);
			return ChannelManager.DispathMessagWithReturn(actionType, data);
		}
		catch (JSONException e) 
		{
			Log.w("Unity", String.format("json解析失败, jsonStr:%s, error:%s", jsonStr,  e.getMessage()));
		}
		
		// Reached only when parsing or dispatch failed.
		return "";
	}
	
	public void callUnity(String type, Map<String, String> data)
	{
		if (data == null)
		{
			UnityPlayer.UnitySendMessage(gameObjectName, functionName, type);
		}
		else
		{
			JSONObject json = new JSONObject();
			try 
			{
				for (Map.Entry<String, String> entry : data.entrySet()) 
				{
					json.put(entry.getKey(), entry.getValue());
				}
				
				// For example, type "networkChanged" with {type=1} becomes
				// networkChanged|{"type":"1"}.
				String result = type + "|" + json.toString();
				Log.i("Unity", "Bridge调用Unity方法,str=" + result);
				UnityPlayer.UnitySendMessage(gameObjectName, functionName, result);
			}
			catch (Exception e)
			{
				Log.w("Unity", String.format("call unity failed, json构建失败, data:%s, error:%s", data, e.getMessage()));
			}
		}
	}
}

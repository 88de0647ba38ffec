/*
 * Defines the contract a channel SDK implements. ChannelManager invokes these methods as Unity
 * actions arrive. The methods declared with JSONException pass it up to AndroidBridge.callNative,
 * which logs it.
 */
package com.lanvono.core;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface IBaseSDK 
{
	public void setGameReady();
	public void initSdk(Activity activity, Context context);
	public void login(JSONObject params);
	public String isLogined();
	public void logout(JSONObject params);
	public void pay(JSONObject params) throws JSONException;
	public void destory();
	public String getSdkFlag();
	/**
	 * This receives every action type that ChannelManager does not match itself, and params may be
	 * null.
	 */
	public void handlerMessage(String actionType, JSONObject params) throws JSONException;
	public void uploadPlayerInfo(JSONObject params) throws JSONException;
	public void deliverProductSucc(JSONObject params) throws JSONException;
}

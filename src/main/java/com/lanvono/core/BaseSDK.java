/*
 * Provides the default IBaseSDK that BaseActivity uses when a subclass supplies none. Every method
 * does nothing, isLogined and getSdkFlag return null, and getGidPid returns an empty string.
 */
package com.lanvono.core;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSDK implements IBaseSDK
{
	@Override
	public void setGameReady()
	{
		
	}

	@Override
	public void initSdk(Activity activity, Context context) 
	{
		
	}
	
	@Override
	public void login(JSONObject param) 
	{
		
	}

	@Override
	public String isLogined() 
	{
		// ChannelManager.isLogined passes this null through, so its "false" fallback applies only
		// when no SDK is registered.
		return null;
	}

	@Override
	public void logout(JSONObject param) 
	{
		
	}
	
	@Override
	public void pay(JSONObject param) throws JSONException
	{
		
	}
	
	@Override
	public void destory()
	{
        
	}
        
	@Override
	public String getSdkFlag() 
	{
		return null;
	}
	
	/**
	 * This method is not part of IBaseSDK.
	 */
	public String getGidPid()
	{
		return "";
	}
	
	@Override
	public void uploadPlayerInfo(JSONObject param) throws JSONException
	{
		
	}
	
	@Override 
	public void deliverProductSucc(JSONObject param) throws JSONException
	{
		
	}
	
	@Override
	public void handlerMessage(String type, JSONObject param) throws JSONException
	{
		
	}
}

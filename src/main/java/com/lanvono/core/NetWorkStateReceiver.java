/*
 * Watches connectivity broadcasts and reports changes to Unity. Each broadcast scans every
 * network, and when the connected type differs from the remembered one it sends "networkChanged"
 * with that type. When a connection is lost, a 100 ms timer waits about three seconds and then
 * sends "networkClose", unless a reconnect is seen first. Any broadcast with a connection also
 * dispatches "networkChanged" through ChannelManager.
 */
package com.lanvono.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class NetWorkStateReceiver extends BroadcastReceiver
{
	/**
	 * A value of -1 means not connected. The field is volatile because the timer thread reads it.
	 */
	private volatile int curConnectType = -1;
	private AndroidBridge bridge;

	public NetWorkStateReceiver(AndroidBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infs = cm.getAllNetworkInfo();
		Log.i("[network info]","接收到网络变化");
		boolean hasConnect = false;
		int connectType = -1;
		// If several networks are connected, the last one in the array sets connectType.
		for (int i =0, j = infs.length; i < j; i++ )
		{
			NetworkInfo inf = infs[i];
			if (inf != null)
			{
				Log.i("[network info]",inf.getType() + ":" + inf.isConnected());
			}
			else
			{
				Log.i("[network info]","info==null(i=_" + i);
			}
			if (inf != null && inf.isConnected())
			{
				connectType = inf.getType();
				hasConnect = true;
			}
		}
		if (!hasConnect)
		{
			// Only the first loss after being connected starts a timer, so repeated disconnected
			// broadcasts do not restart it.
			if (curConnectType != -1)
			{
				curConnectType = -1;
				if (timer == null)
				{
					timer = new Timer();
					timer.schedule(new TimerTask()
						{
							// dur grows by 0.1 each 100 ms tick, so it passes 3 after about 30
							// ticks, roughly three seconds.
							float dur = 0;
							@Override
							public void run()
							{
								dur += 0.1f;
								Log.i("[network close]","等待网络连接上，已等待:" + dur + "s");
								if (dur > 3)
								{
									Log.i("[network close]","网络断开超过3秒，通知unity");
									bridge.callUnity("networkClose", null);
									timer.cancel();
									timer = null;
								}
								else if (curConnectType != -1)
								{
									timer.cancel();
									timer = null;
								}
							}
						},1,100);
				}
			}
		}
		else if (connectType != this.curConnectType)
		{
			Log.i("[network switch]", "当前网络:" + getConnectionType(connectType) + ",prevType=" + getConnectionType(curConnectType));
			curConnectType = connectType;
			
			Map<String, String> data = new HashMap<String, String>();
			data.put("type", String.valueOf(curConnectType));
			bridge.callUnity("networkChanged", data);
		}
		if (hasConnect)
		{
		    try
		    {
		       // The data is null, so this reaches the SDK's handlerMessage fallback.
		       ChannelManager.DispathMessage("networkChanged", null);
		    }
		    catch (JSONException e)
		    {
		       e.printStackTrace();
		    }
		}
	}

	private volatile Timer timer;
	/**
	 * Produces a log label only, and any type other than mobile, WIFI or -1 gives "".
	 */
	private String getConnectionType(int type) {
		String netType = "";
		if (type == ConnectivityManager.TYPE_MOBILE) {
			netType = "3G网络数据";
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			netType = "WIFI网络";
		} else if (type == -1)
		{
			netType = "未连接";
		}
		return netType;
	}
}

// Stand-in for the TapTap login service: no TapTap server or login page is reached. startTapLogin
// signs a new local account in at once (a new token, a profile with a fresh random union id) and
// reports it to the registered callback; logout clears them.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TapLoginHelper
{
	private static final String TAG = "TapLoginHelper";
	private static TapLoginResultCallback callback;
	private static AccessToken accessToken;
	private static Profile profile;

	public interface TapLoginResultCallback
	{
		void onLoginSuccess(AccessToken accessToken);
		void onLoginCancel();
		void onLoginError(AccountGlobalError error);
	}

	public static void init(Context context, String clientId)
	{
		Log.i(TAG, "init clientId=" + clientId);
	}

	public static void registerLoginCallback(TapLoginResultCallback loginCallback)
	{
		callback = loginCallback;
	}

	public static AccessToken getCurrentAccessToken()
	{
		return accessToken;
	}

	public static Profile getCurrentProfile()
	{
		return profile;
	}

	public static void startTapLogin(Activity activity, String... permissions)
	{
		accessToken = new AccessToken();
		profile = new Profile(UUID.randomUUID().toString());
		Log.i(TAG, "startTapLogin signed in " + profile.getUnionid());
		if (callback != null)
			callback.onLoginSuccess(accessToken);
	}

	public static void logout()
	{
		Log.i(TAG, "logout");
		accessToken = null;
		profile = null;
	}
}

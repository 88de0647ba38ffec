/*
 * Connects a Unity game to TapTap login and TapDB analytics on Android. initSdk sets up both
 * services and registers a login callback. login reuses a stored access token or opens the TapTap
 * login screen, and either path sends the player's union ID to Unity as a "Login" message. Login
 * starts on its own once both setGameReady and initSdk have run, in either order. pay only reads,
 * converts and logs order fields, while uploadPlayerInfo passes role data to TapDB.
 */
package com.lanvono.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanvono.core.BaseSDK;
import com.lanvono.core.ChannelManager;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tds.tapdb.sdk.TapDB;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSDK extends BaseSDK {

    private static final String TAG = "ChannelSDK";
    /**
     * Together with isSdkInited, this holds back the automatic login until both the game and the
     * SDK are ready.
     */
    private boolean gameReady = false;
    private boolean isSdkInited = false;
    private boolean isLogined = false;

    private Context context;
    private Activity activity;

    public ChannelSDK(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setGameReady() {
        // If initSdk has already run, login starts here; otherwise initSdk starts it when it
        // finishes.
        gameReady = true;
        if (isSdkInited && !isLogined)
            login(null);
    }

    @Override
    public void initSdk(Activity act, Context context) {
        this.context = context;
        this.activity = act;
        TapLoginHelper.init(context,"YOUR_TAPTAP_CLIENT_ID");
        TapDB.init(this.context,"YOUR_TAPTAP_CLIENT_ID","taptap");
        //注册登录回调
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                Log.d(TAG,"TapTap authorization succeed");

                Profile profile = TapLoginHelper.getCurrentProfile();
                // Unity reads the player's union ID under the key "UID".
                HashMap<String, String> hashMap = new HashMap<String, String>(){{
                    put("UID", profile.getUnionid());
                }};
                ChannelManager.CallUnity("Login", hashMap);
            }
            @Override
            public void onLoginCancel() {
                Log.d(TAG,"TapTap authorization cancelled");
            }
            @Override
            public void onLoginError(AccountGlobalError error) {
                Log.d(TAG,"TapTap authorization failed. cause: " + error.getMessage());

            }
        });
        // The flag is set only after the callback is registered, so a login started later from
        // setGameReady has a callback to report to.
        isSdkInited = true;
        if (gameReady)
            login(null);
    }

    @Override
    public void login(JSONObject loginParams) {
        showLog("开始登陆SDK");
        AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
        // With no stored token there is no earlier session, so the TapTap login screen opens and
        // the result comes back through the callback registered in initSdk.
        if(accessToken==null) {
            TapLoginHelper.startTapLogin(this.activity,"public_profile");
        }else{
            showLog("sdk 已登录，无需调用登录api");
            // With a token already held, the same "Login" message is sent straight away, so Unity
            // gets the same message shape from both paths.
            Profile profile = TapLoginHelper.getCurrentProfile();
            HashMap<String, String> hashMap = new HashMap<String, String>(){{
                put("UID", profile.getUnionid());
            }};
            ChannelManager.CallUnity("Login",hashMap);

        }
    }

    @Override
    public void logout(JSONObject logoutParams) {
        // This only ends the TapTap session; Unity is not told.
        TapLoginHelper.logout();
    }

    @Override
    public void pay(JSONObject payParams) throws JSONException {
        //必传字段
        String playerId = payParams.getString("playerId"); //角色ID
        String order = payParams.getString("order");      //订单号
        String gold = payParams.getString("gold");          //游戏币/钻石
        String amount = payParams.getString("amount");  //金额（单位 元）

        // Converts yuan to fen, so "12" becomes "1200" and "12.5" becomes "1250".
        amount = new BigDecimal(amount).movePointRight(2).toBigInteger().toString();

        String productName = payParams.getString("productName");  //商品名称
        String orderSign = payParams.getString("orderSign");  //订单签名
        String extra = payParams.getString("extra");

        showLog("支付参数："+ payParams.toString());
        // Parsing the fen string as an int throws NumberFormatException at 21474836.48 yuan or
        // more, since that gives 2147483648 fen.
        showLog("amount: "+ Integer.parseInt(amount));
    }

    @Override
    public void uploadPlayerInfo(JSONObject playerInfo) throws JSONException {

        String uploadType = playerInfo.getString("UploadType");
        String roleId = playerInfo.getString("PlayerId");
        String roleName = playerInfo.getString("PlayerName");
        int roleLevel = playerInfo.getInt("PlayerLevel");
        String zoneId = playerInfo.getString("ServerId");
        String zoneName = playerInfo.getString("ServerName");

        String msg = String.format("roleId=%s,roleName=%s,level=%s,serverId=%s,serverName=%s",roleId,roleName,roleLevel,zoneId,zoneName);
        Log.i("收集数据：", msg);
        // Login sets the user, name, level and server in TapDB; LevelUp updates only the level;
        // any other type is only logged.
        switch (uploadType) {
            case "Login":
                TapDB.setUser(roleId);
                TapDB.setName(roleName);
                TapDB.setLevel(roleLevel);
                TapDB.setServer(zoneId);
                break;
            case "LevelUp":
                TapDB.setLevel(roleLevel);
                break;
        }
    }

    public void showLog(String logStr) {
        Log.i(TAG, logStr);
    }
}

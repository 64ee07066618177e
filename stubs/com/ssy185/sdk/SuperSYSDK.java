// Stand-in for the channel SDK com.ssy185.sdk (sign-in and billing), which cannot be had here.
// It signs in a local guest with a fresh token each time, answers every payment unpaid, and logs
// the orders and role reports it gets under the tag "SuperSYSDK-stub".
package com.ssy185.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.UUID;

public class SuperSYSDK {
    private static final String TAG = "SuperSYSDK-stub";
    private static final SuperSYSDK instance = new SuperSYSDK();

    private SuperSYInitListener listener;
    private final String guestId = "guest" + Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000);

    public static SuperSYSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, SuperSYInitListener listener) {
        this.listener = listener;
        Log.d(TAG, "init");
        listener.onInitResult(1, "init success");
    }

    public void login(Activity activity) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Log.d(TAG, "login " + guestId);
        listener.onLoginResult(4, guestId, token);
    }

    public void logout() {
        Log.d(TAG, "logout");
        listener.onLogout();
    }

    public void pay(Activity activity, PayParams p) {
        Log.d(TAG, "pay productId=" + p.productId + " price=" + p.price + " buyNum=" + p.buyNum
                + " coinNum=" + p.coinNum + " roleId=" + p.roleId + " roleLevel=" + p.roleLevel
                + " vip=" + p.vip + " serverId=" + p.serverId + " ext=" + p.extension);
        listener.onPayResult(11, "unpaid: no billing in the stand-in");
    }

    public void submitExtraData(UserExtraData d) {
        Log.d(TAG, "submitExtraData dataType=" + d.dataType + " roleId=" + d.roleID + " roleName=" + d.roleName
                + " roleLevel=" + d.roleLevel + " vip=" + d.vip + " moneyNum=" + d.moneyNum
                + " serverId=" + d.serverID + " serverName=" + d.serverName + " roleCreateTime=" + d.roleCreateTime);
    }

    public void exitSDK(SuperSYExitListener exitListener) {
        Log.d(TAG, "exit");
        exitListener.onGameExit();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onBackPressed() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}

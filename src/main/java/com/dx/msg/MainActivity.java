/*
 * Hosts the Cordova page and connects it to SuperSYSDK. onCreate forces a fullscreen portrait
 * window, checks the phone-state and storage permissions, starts SDK init and shows a splash
 * fragment. A successful init starts SDK login, and a successful login loads the Cordova launch
 * URL with the user ID and token appended, then hides the splash one second later; an SDK logout
 * starts login again. Role reports and payments come from the page as JSON and become SDK objects,
 * sharing role state through static fields. Lifecycle, permission and activity-result callbacks
 * reach the SDK before the superclass.
 */
package com.dx.msg;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sgqz.hh.R;
import com.ssy185.sdk.PayParams;
import com.ssy185.sdk.SuperSYExitListener;
import com.ssy185.sdk.SuperSYInitListener;
import com.ssy185.sdk.SuperSYSDK;
import com.ssy185.sdk.UserExtraData;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements View.OnClickListener {
    /**
     * 游戏SDK日志TAG
     */
    public static String LOG_TAG = "msg";

    /**
     * 游戏当前角色等级
     */
    private static int roleLv;

    /**
     * Activity上下文
     */
    public MainActivity activity = this;

    /**
     * Activity继承的Handler上下文
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Game担当前角色余额
     */
    private static int _roleBalence;

    /**
     * PopupWindow组件
     */
    PopupWindow popupWindow;

    /**
     * GamePopupWindow框架View
     */
    View contentview;


    /**
     * Cordova插件的回调函数
     */
    public CallbackContext payCallback;

    /**
     * 当前角色名称
     */
    private static String roleName = "";

    /**
     * 当前角色的ID
     */
    private static String roleId = "";

    /**
     * 当前角色等级
     */
    private static String roleLevel = "";

    /**
     * 当前服务器ID
     */
    private static String serverId = "";

    /**
     * 当前服务器名称
     */
    private static String serverName = "";

    /**
     * 当前角色Vip等级
     */
    private static String roleVip = "";

    /**
     * 当前角色拥有的余额
     */
    private static String roleBalence = "";

    /**
     * 事件类型
     */
    private static String eventType = "";

    /**
     * 游戏角色创建时间
     */
    private static String roleCreateTime = "";

    /**
     * 当前角色战力
     */
    private static String fightValue = "";
    /**
     * Used once, by initSplashWindow, to show the splash fragment with a fade transition.
     */
    private FragmentTransaction ft;
    /**
     * Stays null until initSplashWindow runs in onCreate; hideSplashWindow dismisses it through
     * this reference.
     */
    private SplashDialogFragment mdf;

    /**
     * 重载BackPressed
     */
    @Override
    public void onBackPressed() {
        // The SDK sees the back press before the activity handles it.
        SuperSYSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    /**
     * 初始化LogoDialog
     */
    private void initSplashWindow() {
        mdf = new SplashDialogFragment();
        ft = this.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The dialog stays up until hideSplashWindow runs, which happens only after a code-4 login
        // or an account switch.
        mdf.show(ft, "df");
    }

    private void sdkLogin() {
        // Posted to the UI thread so the login runs there whichever thread the SDK uses for the
        // callback that triggers it (onInitResult or onLogout).
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSYSDK.getInstance().login(MainActivity.this);
            }
        });
    }


    /**
     * Logout
     */
    public void Logout() {
        // Cordova calls plugin execute off the UI thread, so the SDK logout requested from the
        // page is posted to it.
        MainActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SuperSYSDK.getInstance().logout();
            }
        });
    }

    /**
     * 进入游戏
     *
     * @param args            传递的参数 从H5 上传递过来
     * @param callbackContext 回调H5的函数
     */
    public void enterGame(JSONObject args, CallbackContext callbackContext) {
        // 进入游戏即角色信息上报的事件类型"1"（SDK数据类型3）
        try {
            args.put("eventType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commitRoleInfo(args, callbackContext);
    }

    /**
     * 初始化SDK
     */
    public void initSdk() {
        try {
            // Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must already be granted. Otherwise
            // request code 1 is sent and init waits until onRequestPermissionsResult calls initSdk
            // again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                SuperSYSDK.getInstance().init(this, superSYInitListener);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        } catch (Exception e) {
            // Any exception from the checks or from init falls back to the same request, so a
            // later grant reruns initSdk.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * 初始化SDK监听器
     */
    private SuperSYInitListener superSYInitListener = new SuperSYInitListener() {

        // An SDK logout shows the login again at once, so the session is never left without a
        // login prompt.
        @Override
        public void onLogout() {
            //登出后重新登录
            sdkLogin();
        }

        /**
         * SDK 初始化回调
         * @param code 返回码  初始化成功还是失败
         * @param msg 返回信息
         */
        @Override
        public void onInitResult(int code, String msg) {
            Log.d("SuperSYSDK", "init result." + "code:" + code + ";msg:" + msg);
            // Only code 1 continues the startup chain into sdkLogin. Code 2 and any other code
            // only log, and the splash dialog stays shown.
            switch (code) {
                case 2:
                    Log.d("SuperSYSDK", "初始化失败");
                    break;
                case 1:
                    Log.d("SuperSYSDK", "初始化成功");
                    sdkLogin();
                    break;
            }
        }

        /**
         * SDK登录
         * @param code 返回码 代表登录成功还是失败
         * @param msg 用户ID
         * @param appName 登录token
         */
        @Override
        public void onLoginResult(int code, String msg, String appName) {
            switch (code) {
                case 4:
                    // Code 4 needs both the user ID in msg and the token in appName. If either is
                    // empty, nothing loads and the splash is never hidden.
                    if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(msg)) {
                        // launchUrl is the Cordova start page. For example, msg "1001" and appName
                        // "abc" give launchUrl followed by the fixed channel parameters, then
                        // "&userID=1001&token=abc", the appId parameter and
                        // "&td_checkVerison=34001".
                        final String url = launchUrl + "?dx_channel=legu&td_channelid=bt_anfeng_quick_android_ghsg&userID=" + msg + "&token=" + appName + "&appId=YOUR_APP_ID" + "&td_checkVerison="+ 34001;
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.d(TAG, url);
                                MainActivity.this.loadUrl(url);
                            }
                        });
                        // mHandler was created on the main thread, so this runs there. The splash
                        // closes one second after the load is posted, not when the page finishes
                        // loading.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSplashWindow();
                            }
                        }, 1000);
                    }
                    break;
                case 5:
                    Log.d("SuperSYSDK", "登录失败");
                    break;
            }
        }

        /**
         * 支付回调
         * @param code  回调码  支付成功或是支付失败
         * @param msg 信息
         */
        @Override
        public void onPayResult(int code, String msg) {
            Log.d("SuperSYSDK", "pay result. " + "code:" + code + ";msg:" + msg);
            // Each code is only logged. The page already received its succCode reply from pay when
            // the order started, and nothing here passes this outcome on to it.
            switch (code) {
                case 10:
                    Log.d("SuperSYSDK", "支付成功");
                    break;
                case 33:
                    Log.d("SuperSYSDK", "支付取消");
                    break;
                case 34:
                    Log.d("SuperSYSDK", "未知错误");
                    break;
                case 11:
                    Log.d("SuperSYSDK", "支付失败");
                    break;
            }
        }

        @Override
        public void onSwitchAccount(String msg, String appName) {
            // An account switch reloads the page with the new user ID and token, exactly as a
            // code-4 login does, including the delayed splash dismissal.
            if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(msg)) {
                final String url = launchUrl + "?dx_channel=legu&td_channelid=bt_anfeng_quick_android_ghsg&userID=" + msg + "&token=" + appName + "&appId=YOUR_APP_ID" + "&td_checkVerison="+ 34001;
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d(TAG, url);
                        MainActivity.this.loadUrl(url);
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSplashWindow();
                    }
                }, 1000);
            }
        }
    };

    /**
     * 申请权限返回结果
     * @param requestCode 申请码
     * @param permissions 权限名称
     * @param grantResults 允许结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK receives every permission result before the activity does, whatever the request
        // code.
        SuperSYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty array when the request is interrupted; that case ends here
        // without asking again.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first entry, READ_PHONE_STATE, is checked; each denial requests both
        // permissions again, and a grant goes on to initSdk, which checks both again.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            initSdk();
        }
    }

    private void hideSplashWindow() {
        // Guards against a call made before onCreate has created the splash fragment.
        if (mdf != null) {
            mdf.dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化Pop窗口
     */
    private void initPopContentView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        contentview = inflater.inflate(R.layout.pop, null);
        contentview.setFocusableInTouchMode(true);
        // Measuring with UNSPECIFIED gives the view its natural size. showPopupWindow uses
        // contentview as the anchor for showAtLocation, so this must run before it.
        contentview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 取得现在时间
     *
     * @return 返回现在时间（秒级时间戳）
     */
    private String getTime() {
        long timeStamp = 0;
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = sdf.format(new Date());
        try {
            // Formatting to whole seconds and parsing back drops the milliseconds, and dividing by
            // 1000 gives Unix seconds. For example, 1700000000750 ms becomes "1700000000". If
            // parsing fails, "0" is returned.
            timeStamp = sdf.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(timeStamp);
    }


    /**
     * On Click 监听
     *
     * @param v 当前View ID
     */
    public void onClick(View v) {

    }

    /**
     * On Key Down的重载函数
     *
     * @param KeyCode Key值 按键取值
     * @param e       按键事件
     * @return 点击是否有效
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent e) {
        // Only the back key is acted on, by starting the SDK exit flow. The confirmation dialog
        // appears only if the SDK calls onGameExit. False is returned for every key, so this
        // method reports no key as consumed.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            SuperSYSDK.getInstance().exitSDK(new SuperSYExitListener() {
                @Override
                public void onGameExit() {
                    exitApp();
                }
            });

        }
        return false;
    }

    private void exitApp(){
        // Built on the UI thread because the SDK decides which thread onGameExit is called on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("退出")
                        .setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                                // finish alone would leave the process, and with it the static
                                // role fields, alive. Killing the process ends the app fully.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .setNegativeButton("取消", null).show();
            }
        });

    }

	/**
     * Activity结果回调
     *
     * @param requestCode 申请码
     * @param resultCode  结果码
     * @param data        附加数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees every activity result before Cordova's own handling in super.
        SuperSYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 显示PopupWindow函数
     */
    private void showPopupWindow() {
        // Does nothing while popupWindow is null. Otherwise a toast and the popup appear 500 ms
        // later at the bottom of the window that contentview belongs to, so initPopContentView
        // must have set contentview first.
        if (popupWindow != null) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // 显示PopUpWindow窗口
                    MainActivity.this.showToastTips("显示PopUpWindow");
                    popupWindow.showAtLocation(contentview, Gravity.BOTTOM, 0, 0);
                }
            }, 500);
        }
    }


    /**
     * @param message 提示内容
     */
    public void showToastTips(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 申请SDK，SDK初始化，注册SDK
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.init() sets up Cordova's web view. The page itself is loaded later, from the login
        // or account-switch callback.
        super.init();
        // Locks the screen to portrait whatever orientation was requested before.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // initSdk runs before the splash is shown. A denied permission, a failed init or a failed
        // login leaves the splash up, because only a successful login or account switch hides it.
        initSdk();
        initSplashWindow();
    }

    /**
     * 接收新的Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 生命周期回调同步给SDK
     */
    @Override
    protected void onStop() {
        // Each lifecycle callback in this block reaches the SDK before the superclass, which keeps
        // the SDK in step with the activity.
        SuperSYSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        SuperSYSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        SuperSYSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        SuperSYSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        SuperSYSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    public void onConfigurationChanged(Configuration paramConfiguration) {
        SuperSYSDK.getInstance().onConfigurationChanged(paramConfiguration);
        super.onConfigurationChanged(paramConfiguration);
    }

    /**
     * 当前角色相关信息传递给SDK
     *
     * @param jsonObject      json数据
     * @param callbackContext callback
     */
    public void commitRoleInfo(JSONObject jsonObject, CallbackContext callbackContext) {

        // Stored, but commitRoleInfo never answers the page through it; the next pay call replaces
        // it.
        this.payCallback = callbackContext;
        try {

             // Values go into static fields that pay also reads. get throws on the first missing
             // key, which is only logged, so that field and every field after it keep the previous
             // report's values, or "" on the first report.
             roleName = jsonObject.get("roleName").toString();
             roleId = jsonObject.get("roleId").toString();
             roleLevel = jsonObject.get("roleLevel").toString();
             serverId = jsonObject.get("serverId").toString();
             serverName = jsonObject.get("serverName").toString();
             roleVip = jsonObject.get("vipLevel").toString();
             roleBalence = jsonObject.get("balance").toString();
             eventType = jsonObject.get("eventType").toString();
             roleCreateTime = jsonObject.get("roleCreateTime").toString();
             fightValue = jsonObject.get("fightValue").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // roleLv set here is overwritten by pay from its own roleLevel before it is sent to the
        // SDK.
        if (TextUtils.isEmpty(roleLevel)) {
            roleLv = 0;
        } else {
            roleLv = Integer.parseInt(roleLevel);
        }

        // These parses are not caught, so an empty or non-integer balance, roleCreateTime or
        // serverId throws NumberFormatException. For example, a first report that lacks balance
        // leaves "" and fails here before anything is submitted.
        _roleBalence = Integer.parseInt(roleBalence);

        long _roleCreateTime = Long.parseLong(roleCreateTime);
        int _serverId = Integer.parseInt(serverId);
        int _eventType = 1;

        UserExtraData userExtraData = new UserExtraData();

        // 将游戏事件类型转换为SDK的数据类型
        if("0".equals(eventType)) {
            _eventType = 2;
        } else if("1".equals(eventType)) {
            _eventType = 3;
        } else if("2".equals(eventType)) {
            _eventType = 4;
        } else if("5".equals(eventType)) {
            _eventType = 5;
        }

        userExtraData.setDataType(_eventType);
        userExtraData.setMoneyNum(_roleBalence);
        userExtraData.setRoleCreateTime(_roleCreateTime);
        userExtraData.setRoleID(roleId);
        userExtraData.setRoleName(roleName);
        userExtraData.setRoleLevel(roleLevel);
        // The level-up time is taken at report time in Unix seconds, not from the page.
        userExtraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
        userExtraData.setServerID(_serverId);
        userExtraData.setServerName(serverName);
        userExtraData.setVip(roleVip);

        SuperSYSDK.getInstance().submitExtraData(userExtraData);
    }

    /**
     * 支付方法
     */
    public void pay(final JSONObject jsonObject, final CallbackContext callbackContext) {


        String productId = "";
        String orderId = "";
        String extention = "";
        // 单位为分  1元=100分
        String price = "";
        // 服务器信息
        String serverId = "";
        String serverName = "";
        // 角色信息
        String roleId = "";
        String roleName = "";
        String roleLevel = "";
        // 产品信息
        String productName = "";
        String productDesc = "";


        Log.d(TAG, jsonObject.toString());
        // The locals shadow the static role fields of the same names. Only roleVip and
        // _roleBalence come from the last commitRoleInfo, so they hold "" and 0 until a report has
        // been made.
        this.payCallback = callbackContext;
        // 取值，出错时该项及其后各项保持为空
        try {
            // A missing key ends the block: that value and all later ones stay "". An empty nPrice
            // then throws NumberFormatException at the parse below, before the SDK is called.
            productId = jsonObject.get("productId").toString();// 商品Id
            price = jsonObject.get("nPrice").toString();// 商品总金额
            productName = jsonObject.get("productName").toString();// 商品名称
            productDesc = jsonObject.get("productDesc").toString();// 商品描述
            orderId = jsonObject.get("cpOrderId").toString();
            serverId = jsonObject.get("serverId").toString();
            serverName = jsonObject.get("serverName").toString();
            roleId = jsonObject.get("roleId").toString();
            roleName = jsonObject.get("roleName").toString();
            roleLevel = jsonObject.get("roleLevel").toString();
            extention = jsonObject.get("ext").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "productId = " + productId);
        Log.d(LOG_TAG, "orderId = " + orderId);
        Log.d(LOG_TAG, "ext = " + extention);
        // nPrice is in fen and is divided by 100, then rounded to two decimals with
        // DecimalFormat's default half-even rounding. For example, "600" gives 6.0 and "1999"
        // gives 19.99.
        float fPrice = Float.parseFloat(price);
        DecimalFormat df = new DecimalFormat("0.00");
        fPrice = Float.parseFloat(df.format(fPrice / 100));

        if (TextUtils.isEmpty(roleLevel)) {
            roleLv = 0;
        } else {
            roleLv = Integer.parseInt(roleLevel);
        }

        PayParams payParams = new PayParams();
        // 购买数量 默认为1
        payParams.setBuyNum(1);
        // 购买时选择虚拟币的数额 对应购买商品金额的接口的返回参数coinnum
        payParams.setCoinNum(_roleBalence);
        // 购买此物品需要花费的总金额
        payParams.setPrice(fPrice);
        // product_id 购买物品的ID 与支付回调参数中的productId一致
        payParams.setProductId(productId);
        // 购买的道具名称
        payParams.setProductName(productName);
        // 购买的道具描述
        payParams.setProductDesc(productDesc);
        payParams.setRoleId(roleId);// 角色id
        payParams.setRoleLevel(roleLv);
        payParams.setRoleName(roleName);
        payParams.setServerId(serverId);
        payParams.setServerName(serverName);
        payParams.setVip(roleVip);
        //开发者可以在此处添加数据  仅支持英文和数字   回调的时候原样返回      支付回调中的ext
        payParams.setExtension(extention);
        // The SDK's final result arrives later in onPayResult, where it is only logged.
        SuperSYSDK.getInstance().pay(MainActivity.this, payParams);


        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });

        // payCallback was just set from callbackContext. So whenever the page passes a callback,
        // it gets succCode "0" as soon as the SDK pay call returns, before onPayResult reports the
        // actual outcome.
        if (this.payCallback != null) {
            Log.d(TAG, "payCallback");
            JSONObject json = new JSONObject();
            try {
                json.put("succCode", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.payCallback.success(json);
        }
    }
}

package com.dx.msg;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5游戏与SDK之间的Cordova插件
 */
public class GameSdkPlugin extends CordovaPlugin {
    /**
     * 游戏标签信息
     */
    private static final String Tag = "GameSdkPlugin";

    /**
     * 游戏Cordova Native中转类
     */
    public static MainActivity mainActivity;


    /**
     * 登录入口，SDK登录由初始化回调触发，此处不做处理
     *
     * @param args            H5传入的参数
     * @param callbackContext 回调H5页面
     */
    public void login(JSONArray args, CallbackContext callbackContext) {
    }

    /**
     * 登出方法
     */
    public void logout() {
        // mainActivity is static and set only in initialize, so a call before initialize throws
        // NullPointerException.
        mainActivity.Logout();
    }

    /**
     * 进入游戏接口
     *
     * @param args            登录后的信息
     * @param callbackContext 返回值
     */
    public void EnterGame(JSONObject args, CallbackContext callbackContext) {
        mainActivity.enterGame(args, callbackContext);
    }

    /**
     * 调用游戏支付接口
     *
     * @param args            支付所需的信息，订单信息
     * @param callbackContext 回调支付结果
     */
    public void pay(JSONObject args, CallbackContext callbackContext) {
        mainActivity.pay(args, callbackContext);
    }

    /**
     * 记录角色信息
     *
     * @param args            角色信息
     * @param callbackContext 回调H5页面
     */
    public void commitRoleInfo(JSONObject args, CallbackContext callbackContext) {
        mainActivity.commitRoleInfo(args, callbackContext);
    }


    /**
     * Override由H5调用Java 时调用
     *
     * @param action          调用的Action
     * @param args            输入参数
     * @param callbackContext 回调函数
     * @return 是否调用成功
     * @throws JSONException json解析异常
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Every branch, including an unknown action, falls through to return true, so Cordova
        // never reports an action as invalid.
        Log.d(Tag, action); // 输出Action
        if ("login".equals(action)) {// 当H5调用登录时
            // getString(0) throws JSONException when H5 passes no argument; the value itself is
            // not used.
            String message = args.getString(0);// 取得H5传的参数
            this.login(args, callbackContext);// 调用登录接口
            // Login answers "finish" at once, since the SDK login is started from the init
            // callback instead.
            callbackContext.success("finish");// 回调H5页面
        } else if ("pay".equals(action)) {// 当H5调用支付时
            String message = args.getString(0);
            // The first argument must be a JSON object encoded as a string; otherwise the
            // JSONException propagates out of execute.
            this.pay(new JSONObject(message), callbackContext);// 调用支付SDK接口
        } else if ("logout".equals(action)) {// 当H5调用注销时
            this.logout();// 调用注销SDK接口
            callbackContext.success();// 回调H5页面
        } else if ("enterGame".equals(action)) {// 当H5调用进入游戏时
            String message = args.getString(0);
            this.EnterGame(new JSONObject(message), callbackContext);// 调用进入游戏接口
			Log.d(Tag,"150");
        } else if ("getGameYuanBao".equals(action)) {// 当H5调用充值支付时
            String message = args.getString(0);
            this.pay(new JSONObject(message), callbackContext);// 调用支付SDK接口
			Log.d(Tag,"000000");
        }else if ("commitRoleInfo".equals(action)) {// 当H5提交角色信息时
            String message = args.getString(0); // 取出监听到游戏传来的对象
            JSONObject jsonObject = new JSONObject(message);// 转换JSON对象
            Log.d("commitRoleInfo:",jsonObject.toString());
            this.commitRoleInfo(jsonObject, callbackContext);// 调用角色信息上报接口
        }

        return true;
    }

    /**
     * 初始化变量
     *
     * @param cordova 游戏信息管理上下文
     * @param webView WebView页面
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The cast assumes the hosting activity is MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) this.cordova.getActivity();// mainActivity指向 MainActivity.this
    }


}

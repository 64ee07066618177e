/*
 * Drives MainActivity under Robolectric and checks its start-up, permission flow, SDK callbacks,
 * H5 plug-in actions and back-key exit. Each test first calls launch, which builds the activity
 * and sets the activity and webView fields that the helpers read. SDK effects are read back from
 * what SuperSYSDK logs under the tag SuperSYSDK-stub. SDK callbacks are driven through the
 * activity's private listener, which is fetched by reflection. H5 calls go through Cordova's
 * prompt bridge in h5, and loaded pages are read from the WebView shadow.
 */
package com.dx.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ssy185.sdk.SuperSYInitListener;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: the request assertions compare arrays element by element, so this must list
     * the permissions in the order the activity requests them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The base game address without login parameters; a switched account is expected to load
     * exactly this plus userID, token, appId and td_checkVerison, in that order.
     */
    private static final String GAME_URL = "http://localhost:8080/index.html?dx_channel=legu&td_channelid=bt_anfeng_quick_android_ghsg";
    /**
     * A regex for a guest login URL: the dots and the question mark are escaped, userID is guest
     * followed by digits (SuperSYSDK draws 0 to 99999, so one to five digits), and token is 32
     * lowercase hex characters, the length of a UUID with its dashes removed.
     */
    private static final String GUEST_URL = "http://localhost:8080/index\\.html\\?dx_channel=legu&td_channelid=bt_anfeng_quick_android_ghsg"
            + "&userID=guest\\d+&token=[0-9a-f]{32}&appId=YOUR_APP_ID&td_checkVerison=34001";
    /**
     * The first %s fills roleLevel and the second fills eventType, so String.format(ROLE, "12",
     * "1") is a level-12 role with event type 1.
     */
    private static final String ROLE = "{\"roleName\":\"Li\",\"roleId\":\"r1\",\"roleLevel\":\"%s\",\"serverId\":\"3\",\"serverName\":\"S3\","
            + "\"vipLevel\":\"4\",\"balance\":\"500\",\"eventType\":\"%s\",\"roleCreateTime\":\"1700000000\",\"fightValue\":\"99\"}";
    /**
     * The %s fills roleLevel; nPrice 1999 is expected to reach the SDK as price 19.99, and the
     * order carries no vip or balance, so those come from a role report sent earlier.
     */
    private static final String ORDER = "{\"productId\":\"p6\",\"nPrice\":\"1999\",\"productName\":\"YuanBao\",\"productDesc\":\"60\",\"cpOrderId\":\"o1\","
            + "\"serverId\":\"3\",\"serverName\":\"S3\",\"roleId\":\"r1\",\"roleName\":\"Li\",\"roleLevel\":\"%s\",\"ext\":\"x\"}";

    /**
     * Both fields are set by launch, which every test calls first.
     */
    private MainActivity activity;
    private WebView webView;

    /** Launches the app as the host does, with or without the two permissions granted. */
    private void launch(boolean granted) {
        // Permissions are granted before the activity is built, because when they are missing,
        // start-up requests them instead of initialising the SDK (see the second test).
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = activity.findViewById(100);
    }

    private String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private SuperSYInitListener sdkListener() {
        // Reads the private field by its name, so renaming that field fails here at run time, not
        // at compile time.
        return ReflectionHelpers.getField(activity, "superSYInitListener");
    }

    /** What the SDK stand-in logged. */
    private static List<String> sdkLog() {
        // Returns only the messages, without priority or tag, in the order logged since the last
        // ShadowLog.clear.
        return ShadowLog.getLogsForTag("SuperSYSDK-stub").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String lastSdkLog() {
        List<String> log = sdkLog();
        // Throws IndexOutOfBoundsException when nothing was logged, so call it only after a step
        // that logs.
        return log.get(log.size() - 1);
    }

    private boolean splashShowing() {
        // "df" must be the tag the activity uses when it shows SplashDialogFragment.
        DialogFragment splash = (DialogFragment) activity.getFragmentManager().findFragmentByTag("df");
        // Gives false when the fragment is not found, when its dialog is not created yet, or when
        // the dialog is no longer showing.
        return splash != null && splash.getDialog() != null && splash.getDialog().isShowing();
    }

    /**
     * Calls the plug-in as the page's cordova.js does, through Cordova's bridge: a secret from
     * gap_init, then exec with the argument as a JSON string. Returns what goes back to H5.
     */
    private String h5(String action, String arg) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The first prompt asks the bridge for its secret, and each exec must carry it in the
        // first slot of the gap: array.
        String secret = prompt(chrome, "", "gap_init:0");
        // The message is a JSON array of arguments, here one string; for login the answer ends in
        // S01 cb sfinish, where S marks success, 0 means no kept callback, 1 is status OK, cb is
        // the callback id, and s comes before a string payload.
        return prompt(chrome, new JSONArray().put(arg).toString(), "gap:[" + secret + ",\"GameSdkPlugin\",\"" + action + "\",\"cb\"]");
    }

    private String prompt(WebChromeClient chrome, String message, String defaultValue) {
        // The receiver does nothing; the answer is read from the result itself once the bridge
        // confirms it.
        JsPromptResult result = new JsPromptResult(r -> { });
        chrome.onJsPrompt(webView, "file:///android_asset/www/index.html", message, defaultValue, result);
        return result.getStringResult();
    }

    @Test
    public void startBuildsTheGameScreenShowsTheSplashAndInitialisesTheSdk() {
        launch(true);
        // Robolectric builds the application named in the manifest, so this checks that the
        // manifest names DxApplication.
        assertTrue(activity.getApplication() instanceof DxApplication);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Tests the fullscreen bit alone, so other window flags may also be set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(splashShowing());
        // get(0) relies on init being the first thing SuperSYSDK logs in this test.
        assertEquals("init", sdkLog().get(0));
    }

    @Test
    public void missingPermissionsAreRequestedWithCodeOneAndAGrantGoesOnToTheSdk() {
        launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // This code 1 is the one the test hands back to onRequestPermissionsResult below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertFalse(sdkLog().contains("init"));

        // The grant is made in the shadow as well as in the results array, so a later permission
        // check agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(sdkLog().contains("init"));
        // After the grant the whole chain runs: init, an init result of 1, guest login and loading
        // the game URL.
        assertTrue(loadedUrl().matches(GUEST_URL));
    }

    @Test
    public void aDenialAsksForBothAgainAndAnEmptyResultAsksForNothing() {
        launch(false);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // An empty results array leads to no new request: the last request object is still the
        // first one.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[0]);
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        // Two denials make the activity ask for both permissions again as a new request, and it
        // still does not initialise the SDK.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(PERMISSIONS, again.requestedPermissions);
        assertFalse(sdkLog().contains("init"));
    }

    @Test
    public void initResultOneStartsTheLoginAndTwoOnlyLogs() {
        launch(true);
        // Clears the start-up logs so only what the two calls below log is seen.
        ShadowLog.clear();
        sdkListener().onInitResult(2, "failed");
        assertTrue(sdkLog().isEmpty());
        sdkListener().onInitResult(1, "ok");
        // Only the prefix is compared, since SuperSYSDK logs login followed by its guest id.
        assertTrue(lastSdkLog().startsWith("login"));
    }

    @Test
    public void loginLoadsTheGameUrlAndHidesTheSplashASecondLater() {
        launch(true);
        // The URL doubles as the assertion message, so a mismatch shows what was loaded.
        assertTrue(loadedUrl(), loadedUrl().matches(GUEST_URL));
        assertTrue(splashShowing());
        // Advancing the main looper clock by one second runs the delayed dismissal, so the delay
        // after login is at most one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(splashShowing());
    }

    @Test
    public void aLoginWithoutUserIdOrTokenOrWithCodeFiveLoadsNothing() {
        launch(true);
        // This baseline comes from the guest login at start-up; each call below has an empty
        // userId, an empty token, or code 5 instead of 4, and must leave it unchanged.
        String url = loadedUrl();
        sdkListener().onLoginResult(4, "", "t1");
        sdkListener().onLoginResult(4, "u1", "");
        sdkListener().onLoginResult(5, "u1", "t1");
        assertEquals(url, loadedUrl());
    }

    @Test
    public void aSwitchedAccountLoadsTheGameAsTheNewUser() {
        launch(true);
        sdkListener().onSwitchAccount("u2", "t2");
        // A switch needs no new login: userID u2 and token t2 go straight into the URL after
        // GAME_URL.
        assertEquals(GAME_URL + "&userID=u2&token=t2&appId=YOUR_APP_ID&td_checkVerison=34001", loadedUrl());
    }

    @Test
    public void h5LoginIsAnsweredFinish() {
        launch(true);
        // Only the ending is checked, which leaves out whatever the bridge encodes ahead of the
        // message.
        assertTrue(h5("login", "{}").endsWith("S01 cb sfinish"));
    }

    @Test
    public void payHandsTheOrderToTheSdkWithPriceInYuanAndRoleDataAndAnswersSuccess() {
        launch(true);
        // The role report comes first so that pay can take coinNum and vip from it.
        h5("commitRoleInfo", String.format(ROLE, "12", "1"));
        for (String action : new String[]{"pay", "getGameYuanBao"}) {
            ShadowLog.clear();
            // The object payload carries no s prefix, and the answer is success even though the
            // SDK's pay result is code 11.
            assertTrue(h5(action, String.format(ORDER, "12")).endsWith("S01 cb {\"succCode\":\"0\"}"));
            String pay = sdkLog().get(0);
            // Worked numbers: nPrice 1999 becomes price 19.99, the role's balance 500 becomes
            // coinNum, vip 4 comes from the role, and buyNum is 1.
            assertTrue(pay, pay.contains("productId=p6 price=19.99 buyNum=1 coinNum=500 roleId=r1 roleLevel=12 vip=4 serverId=3 ext=x"));
            // The activity logs the SDK's pay result under the tag SuperSYSDK, without the suffix,
            // as a code and a message.
            assertTrue(ShadowLog.getLogsForTag("SuperSYSDK").stream().anyMatch(l -> l.msg.equals("pay result. code:11;msg:unpaid: no billing in the stand-in")));
        }
    }

    @Test
    public void payWithoutRoleLevelSendsZeroAndAnOrderThatIsNotJsonGetsAnError() {
        launch(true);
        // An empty roleLevel in the order reaches the SDK as the int 0.
        h5("pay", String.format(ORDER, ""));
        assertTrue(lastSdkLog().contains("roleLevel=0"));

        ShadowLog.clear();
        // Text that is not JSON gets a failure answer, F08, where 8 is Cordova's JSON error
        // status; there is no succCode and no call into the SDK.
        String answer = h5("pay", "not json");
        assertTrue(answer, answer.contains("F08 cb"));
        assertFalse(answer.contains("succCode"));
        assertTrue(sdkLog().isEmpty());
    }

    @Test
    public void commitRoleInfoMapsTheEventTypeForTheSdk() {
        launch(true);
        // Each pair is an H5 eventType and the SDK dataType expected for it: 0 to 2, 1 to 3, 2 to
        // 4, 5 to 5 and 3 to 1.
        String[][] types = {{"0", "2"}, {"1", "3"}, {"2", "4"}, {"5", "5"}, {"3", "1"}};
        for (String[] type : types) {
            h5("commitRoleInfo", String.format(ROLE, "12", type[0]));
            // The whole log line is compared, so every field must match, including moneyNum 500
            // taken from balance.
            assertEquals("submitExtraData dataType=" + type[1] + " roleId=r1 roleName=Li roleLevel=12 vip=4 moneyNum=500"
                    + " serverId=3 serverName=S3 roleCreateTime=1700000000", lastSdkLog());
        }
    }

    @Test
    public void aRoleReportWithoutLevelIsStillSubmitted() {
        launch(true);
        ShadowLog.clear();
        h5("commitRoleInfo", String.format(ROLE, "", "1"));
        // The empty level is passed on unchanged as a string, so roleLevel= is followed directly
        // by the next field's space.
        assertTrue(lastSdkLog().startsWith("submitExtraData dataType=3 roleId=r1 roleName=Li roleLevel= "));
    }

    @Test
    public void h5LogoutLogsOutAndLoadsTheGameForANewLogin() {
        launch(true);
        String first = loadedUrl();
        h5("logout", "{}");
        assertTrue(sdkLog().contains("logout"));
        // The reload comes from a new guest login, and its URL differs from the first because
        // SuperSYSDK makes a fresh token for each login.
        assertTrue(loadedUrl().matches(GUEST_URL));
        assertNotEquals(first, loadedUrl());
    }

    @Test
    public void enterGameReportsTheRoleAsEnteringTheGame() {
        launch(true);
        h5("enterGame", String.format(ROLE, "12", "0"));
        // Event type 0 would map to dataType 2 in commitRoleInfo, yet enterGame is expected to
        // report dataType 3.
        assertTrue(lastSdkLog(), lastSdkLog().startsWith("submitExtraData dataType=3 roleId=r1 roleName=Li roleLevel=12"));
    }

    @Test
    public void backRunsTheSdkExitThenAsksAndOnlyConfirmFinishes() {
        launch(true);
        // Cancel is tried first, because confirming finishes the activity.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The SDK exit runs on each back press before the dialog is checked.
            assertEquals("exit", lastSdkLog());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("退出", shadowOf(dialog).getTitle());
            assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
            dialog.getButton(button).performClick();
            // Runs whatever the click posted to the main looper before finishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Only the positive button finishes the activity.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, activity.isFinishing());
        }
    }
}

/*
 * Robolectric tests for the shell activity's storage-permission flow and for the Unity-facing
 * helpers: asset packs, banner placement, simulated payment and channel source. Messages to Unity
 * are captured in UnityPlayer.messages, and each entry is read as object, method, payload. The
 * dialog and permission helpers idle the main looper after each step, so posted work has run
 * before the assertions.
 */
package com.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.cs.sdk.pay.Payment;
import com.cs.sdk.shell.ShellMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Both permissions are requested together in this order; the rationale test flips them one at
     * a time.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Before
    public void setUp() {
        // messages is static and would otherwise carry entries from earlier tests, which would
        // break index-based checks such as get(4).
        UnityPlayer.messages.clear();
        // DataCenter keeps its preferences across tests; the first start has not asked yet
        DataCenter.SetStringToSp("showTipFlag", "true");
    }

    private ShellMainActivity launch() {
        // setup() runs create, start and resume; idling the looper then runs what the activity
        // posted, such as its first dialog.
        ActivityController<ShellMainActivity> c = Robolectric.buildActivity(ShellMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static void click(int which) {
        // Acts on the most recently shown dialog, so a step that opens a new dialog must happen
        // before the next click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String title() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private static void assertGameStarted(ShellMainActivity shell) {
        Intent started = shadowOf(shell).getNextStartedActivity();
        // Skips other started activities until one with the game action appears; running out gives
        // null and fails assertNotNull.
        while (started != null && !"com.cs.gameAct".equals(started.getAction())) {
            started = shadowOf(shell).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals("com.cs.gameAct", started.getAction());
        assertTrue(shell.isFinishing());
    }

    /** The user's answer to the pending system permission request, delivered as Android does. */
    private static void answer(Activity activity, int result) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Every permission in the request gets the same result, so a mix of grants and denials
        // cannot be expressed here.
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        // Only a grant changes the application's permission state, so later permission checks see
        // it; a denial leaves that state unchanged.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The result is delivered through the activity-result path: the queued request intent is
        // answered with the names and results extras that the platform's permission activity
        // returns.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startAsksForStorageThenEntersTheGameOnGrant() {
        ShellMainActivity shell = launch();
        // The app's own explanation dialog comes first; the system request follows only its
        // positive button.
        assertEquals("Request Permission", title());
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(shell).getLastRequestedPermission();
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, request.requestCode);
        // Both storage permissions go out in one request, READ before WRITE.
        assertEquals(java.util.Arrays.asList(READ, WRITE), java.util.Arrays.asList(request.requestedPermissions));
        assertFalse(shell.isFinishing());

        answer(shell, PackageManager.PERMISSION_GRANTED);
        assertGameStarted(shell);
    }

    @Test
    public void deniedWithRationaleOffersToAskAgainOrEnterTheGame() {
        ShellMainActivity shell = launch();
        click(DialogInterface.BUTTON_POSITIVE);
        // Set before the denial is delivered, so the flag is already in place when the result is
        // handled.
        shadowOf(shell.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        answer(shell, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Denied", title());

        // In this dialog the negative button asks again, and the new request carries WRITE alone.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(java.util.Arrays.asList(WRITE),
                java.util.Arrays.asList(shadowOf(shell).getLastRequestedPermission().requestedPermissions));
        assertFalse(shell.isFinishing());

        shadowOf(shell.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        answer(shell, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Denied", title());
        // In the denial dialog the positive button goes on into the game despite the denial.
        click(DialogInterface.BUTTON_POSITIVE);
        assertGameStarted(shell);
    }

    @Test
    public void grantedStorageGoesStraightToTheGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        ShellMainActivity shell = launch();
        assertGameStarted(shell);
    }

    private Activity game() {
        // The helpers under test act on the activity registered here as current.
        Activity game = Robolectric.buildActivity(com.unity3d.player.UnityPlayerActivity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        return game;
    }

    private static String lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    @Test
    public void assetPacksAreCopiedReportedFoundAndRemoved() throws Exception {
        game();
        // Messages for the packs go to the object Loader.
        AabResControler.init("Loader", "OnPack");
        // Starts with no cached copy, since files may remain from an earlier run; an absent pack
        // gives an empty path string.
        AabResControler.removeDownloadedAssets("level1");
        assertEquals("", AabResControler.getAssetsPath("level1", ""));

        AabResControler.downloadAssets("level1");
        // Expects five messages: four progress reports with code 2 and these fractions, then one
        // with code 4.
        String[] progress = {"0", "0.5000", "0.7500", "1"};
        assertEquals(5, UnityPlayer.messages.size());
        for (int i = 0; i < progress.length; i++) {
            org.json.JSONObject msg = new org.json.JSONObject(UnityPlayer.messages.get(i)[2]);
            assertEquals("level1", msg.getString("packName"));
            assertEquals(2, msg.getInt("code"));
            assertEquals(progress[i], msg.getString("msg"));
        }
        assertEquals("Loader", UnityPlayer.messages.get(4)[0]);
        assertEquals(4, new org.json.JSONObject(lastMessage()).getInt("code"));

        org.json.JSONObject path = new org.json.JSONObject(AabResControler.getAssetsPath("level1", ""));
        File cached = new File(path.getString("path"));
        // The path reply describes a whole file: size equals the file's length and offset is 0.
        assertEquals(cached.length(), path.getLong("size"));
        assertEquals(0, path.getLong("offset"));

        UnityPlayer.messages.clear();
        // Downloading a pack that is already copied still ends in code 4 but skips the 0.7500
        // progress step.
        AabResControler.downloadAssets("level1");
        assertEquals(4, new org.json.JSONObject(lastMessage()).getInt("code"));
        assertFalse(lastMessage().contains("0.7500"));
        for (String[] m : UnityPlayer.messages) {
            assertFalse(m[2].contains("\"0.7500\""));
        }

        AabResControler.downloadAssets("missing_pack");
        // An unknown pack ends in code 5.
        assertEquals(5, new org.json.JSONObject(lastMessage()).getInt("code"));

        AabResControler.removeDownloadedAssets("level1");
        assertFalse(cached.exists());
        assertEquals("", AabResControler.getAssetsPath("level1", ""));
    }

    @Test
    public void testBannerMovesBetweenBottomAndTopAndHides() {
        game();
        assertFalse(BannerManager.isBannerShown());
        BannerManager.showBanner(true);
        assertTrue(BannerManager.isBannerShown());
        RelativeLayout container = null;
        android.view.ViewGroup decor = (android.view.ViewGroup) GlobalHelper.getmCurrentActivity().getWindow().getDecorView();
        // The banner container is the last child added to the decor view.
        container = (RelativeLayout) decor.getChildAt(decor.getChildCount() - 1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertTrue(lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);

        // Switching position swaps the bottom rule for a top rule on the same view instead of
        // adding a second view.
        BannerManager.showBanner(false);
        lp = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertTrue(lp.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
        assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        BannerManager.hideBanner();
        // Idling the main looper lets any UI work queued by hideBanner run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(BannerManager.isBannerShown());
    }

    @Test
    public void simulatedPaymentAnswersUnityWithTheButtonPressed() {
        game();
        // Two keys and a null second argument; the initialization result appears as a toast once
        // the looper has run.
        Payment.initSDK(new String[]{"a", "b"}, null);
        ShadowLooper.idleMainLooper();
        assertEquals("支付初始化成功[2, 0)", ShadowToast.getTextOfLatestToast());

        Payment.buy("p1", false, "Shop", "OnBuy");
        // Each buy opens a confirmation dialog; the positive button answers "1" to OnBuy and the
        // negative button answers "0".
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", lastMessage());
        Payment.buy("p1", true, "Shop", "OnBuy");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", lastMessage());
        assertEquals("OnBuy", UnityPlayer.messages.get(1)[1]);

        Payment.getChargesDetail("p1", "Shop", "OnDetail");
        // The charges-detail reply has an empty payload.
        assertEquals("", lastMessage());
    }

    @Test
    public void channelSourceIsStoredAndReadBack() {
        game();
        // A channel key that was never set reads back as none.
        assertEquals("none", GlobalHelper.getChannelSource("never_set"));
        // The utm_source value becomes the channel name.
        GlobalHelper.setChannelValue("utm_source", "google-play");
        assertEquals("google-play", GlobalHelper.getChannelName());
    }
}

/*
 * Runs the app end to end under Robolectric. It seeds device and package state, starts the
 * launcher activity through PackageManager resolution, and accepts its permission dialog. It then
 * follows the intents the launcher starts to the game activity, and calls the SDK the way game
 * scripts do. start() resolves and builds each activity, press() clicks dialog buttons, and pass()
 * advances the main looper together with real time so both posted work and worker threads make
 * progress. waitFor() and waitForMessage() poll through pass() until a condition or a Unity
 * message appears, and snap() writes screenshots numbered by the shared shot counter.
 */
package com.cs.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cs.sdk.AabResControler;
import com.cs.sdk.BannerManager;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.pay.Payment;
import com.standin.BackendServer;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.adself.SprinkleManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.CommonBiz;
import com.tencent.ads.toolbiz.VideoIconBiz;
import com.tencent.ads.dialog.AdBreakeDialog;
import com.tencent.sdk.AdApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The program's start on the host (Robolectric): the launcher activity that the manifest names,
 * the user's answers to its dialogs, then the game activity that it starts and the calls that a
 * game's scripts make. Each screen is saved as a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    /**
     * Incremented before each file is written, so the first snapshot is 01-launcher.png and the
     * names sort in capture order.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The phone has an id, the Facebook app installed, and this app is signed
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f2a7c9e1b4d5a60");
        // Registers a package under that name, so PackageManager.getPackageInfo finds it and
        // Utils.isInstall returns true for it.
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(pm).installPackage(facebookApp);
        // Gives the app's own package info one signature, so code that reads its signing
        // certificates gets a non-empty array.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{new Signature("certificate of the app's signing key".getBytes("UTF-8"))};
        // Restricting the intent to this package makes resolveActivity pick the launcher activity
        // declared in this app's manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shell = start(pm, launch);
        snap(shell.getWindow().getDecorView(), "launcher");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Skipped when no alert dialog was shown or it is no longer showing; the flow then goes
        // straight to looking for the started game intent.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[Host] dialog \"" + shadowOf(dialog).getTitle() + "\": pressing \""
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
            snap(dialog.getWindow().getDecorView(), "permission-dialog");
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            // Pressing the positive button makes the activity request permissions, and Robolectric
            // records that request here.
            String[] asked = shadowOf(shell).getLastRequestedPermission().requestedPermissions;
            System.out.println("[Host] system asks for " + String.join(", ", asked) + ": granting");
            // Every entry stays 0, which equals PackageManager.PERMISSION_GRANTED, so each
            // requested permission is reported as granted.
            int[] granted = new int[asked.length];
            // Grants the permissions to the application as well, so later permission checks
            // succeed and not just the reported result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // The platform carries a permission request as an activity started for result;
            // answering that intent with these two extras is what lets the activity's permission
            // result callback run.
            shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
            // Runs what the permission callback posted, such as starting the next activity.
            ShadowLooper.idleMainLooper();
        }

        // The launcher may start several activities, so intents are drained in order until one
        // with the game action turns up or the queue runs empty.
        Intent next = shadowOf(shell).getNextStartedActivity();
        while (next != null && !"com.cs.gameAct".equals(next.getAction())) {
            next = shadowOf(shell).getNextStartedActivity();
        }
        System.out.println("[Host] launcher finishing: " + shell.isFinishing() + ", started " + next);
        Activity game = start(pm, next);
        snap(game.getWindow().getDecorView(), "game");

        // What the game's scripts do once the game activity runs
        GlobalHelper.setCurrentActivity(UnityPlayer.currentActivity);
        AabResControler.init("AssetLoader", "OnAssetStatus");
        AabResControler.downloadAssets("level1");
        System.out.println("[Game] getAssetsPath(level1) = " + AabResControler.getAssetsPath("level1", ""));
        AabResControler.removeDownloadedAssets("level1");

        // Each show or hide is followed by idling the main looper, so the posted view changes are
        // done before the snapshot or the next step.
        BannerManager.showBanner(true);
        ShadowLooper.idleMainLooper();
        snap(game.getWindow().getDecorView(), "test-banner");
        BannerManager.hideBanner();
        ShadowLooper.idleMainLooper();

        Payment.buy("coins_100", false, "PayObject", "OnPayResult");
        ShadowLooper.idleMainLooper();
        // After idling, the latest alert dialog is the one the purchase opened, and its positive
        // button accepts it.
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        snap(pay.getWindow().getDecorView(), "payment-dialog");
        press(pay, DialogInterface.BUTTON_POSITIVE);

        // The ad and payment SDK, with the backend stand-in as its server
        BackendServer backend = BackendServer.start();
        // The backend is stopped in finally, so a timeout thrown inside ads() still shuts it down.
        try {
            ads(game, backend);
        } finally {
            backend.stop();
        }
    }

    /**
     * Drives each ad type in turn against the backend, waiting on a visible effect, a channel
     * state or a Unity message before the next show request.
     */
    private void ads(final Activity game, BackendServer backend) throws Exception {
        // Points the SDK at the local backend's host.
        AdApi.init(game, backend.host(), "2002");
        // All three ad types must report ready before any show request; waitFor gives up after
        // about 15 seconds.
        waitFor(() -> AdApi.checkFullIsReadyToPlay() && AdApi.checkVideoIsReadyToPlay()
                && AdApi.checkBannerIsReadyToPlay());
        System.out.println("[Game] ads ready: interstitial, video, banner");
        AdApi.commonLog("level_up", "level=3,mode=race");
        AdApi.commonLogRemark("shop_open", "menu");
        System.out.println("[Game] getDeviceID() = " + AdApi.getDeviceID() + ", getSha() = " + AdApi.getSha());
        System.out.println("[Game] getBasicData() = " + AdApi.getBasicData());

        // The floating video icon over the game, for the video at position 10
        VideoIconBiz.getInstance(game).createToucher("video_icon", "10", 90, 20, 96, 96, false);
        snap(game.getWindow().getDecorView(), "video-icon");
        // Rebuilds the icon's centre from the 0.9 and 0.2 factors plus half of the 96-pixel size.
        // For a 720 by 1280 screen, x = 624 * 0.9 + 48 = 609.6, and y measured from the top = 1184
        // * 0.2 + 48 = 284.8.
        int screenWidth = CommonBiz.getInstance().getRelSize().x;
        int screenHeight = CommonBiz.getInstance().getRelSize().y;
        float iconX = (screenWidth - 96) * 0.9f + 48;
        // The y is flipped to count from the bottom edge, giving 1280 - 284.8 = 995.2 for that
        // screen.
        float iconUnityY = screenHeight - ((screenHeight - 96) * 0.2f + 48);
        System.out.println("[Game] a touch on the icon hits it: "
                + VideoIconBiz.getInstance(game).checkVideoIconClick(iconX, iconUnityY));
        VideoIconBiz.getInstance(game).hiddenVideoIcon();

        AdApi.showAd(game, "1");
        // The ad-break dialog closes itself after one second of looper time, and snap passes only
        // 100 ms first, so the snapshot lands while the dialog is still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdBreakeDialog);
        snap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ad-break");
        // Succeeds as soon as any message recorded so far has this exact text.
        waitForMessage("2_1");

        // Position 12's video belongs to the Facebook channel
        pass(2100);
        AdApi.showAd(game, "12");
        waitForMessage("1");

        AdApi.showAd(game, "20");
        // Waits until the static current banner channel is set and reports that its banner is
        // showing.
        waitFor(() -> OnlineBaseChannel.mCurrentBannerChannel != null
                && OnlineBaseChannel.mCurrentBannerChannel.HasBannerShow());
        snap(game.getWindow().getDecorView(), "admob-banner");
        AdApi.closeBannerAd();

        // A full-width container with wrap-content height, added to the content view; the
        // child-count check detects when the native ad's view has been put inside it.
        final FrameLayout frame = new FrameLayout(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(frame,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        AdApi.showNativeAd(game, "30", frame);
        waitFor(() -> frame.getChildCount() > 0);
        snap(game.getWindow().getDecorView(), "admob-native");
        AdApi.hideNativeAd();

        // Position 3's interstitial belongs to the Facebook channel
        pass(2100);
        AdApi.showAd(game, "3");
        waitForMessage("2_3");

        // Position 4 shows the SDK's own ad for another app, on its own screen
        pass(2100);
        // Waits until the self-ad manager can play an AD-type ad before position 4 is requested.
        waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.AD));
        AdApi.showAd(game, "4");
        Intent selfAd = null;
        // Polls the activities started from the application every 50 ms, skipping intents without
        // an explicit component, until the self-ad screen's intent appears.
        while (selfAd == null) {
            pass(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                selfAd = next;
            }
        }
        Activity screen = start(RuntimeEnvironment.getApplication().getPackageManager(), selfAd);
        snap(screen.getWindow().getDecorView(), "self-ad");
        // Walks from the content view to its first child and then to that child's first child to
        // reach the self-ad body; the body's second child is the close control, so this depends on
        // the layout's nesting order.
        ViewGroup body = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        System.out.println("[Host] pressing \"Close\" on the self-ad");
        body.getChildAt(1).performClick();
        waitForMessage("2_4");

        // A one-element array lets the lambda passed to showOpen set a flag that waitFor then
        // reads.
        final boolean[] openDone = {false};
        AdApi.showOpen(game, "40", () -> openDone[0] = true);
        waitFor(() -> openDone[0]);
        System.out.println("[Game] open ad complete");

        // The pay screen: the player taps the first product, and Play answers unpaid
        AdApi.doPay(game);
        Activity payScreen = start(RuntimeEnvironment.getApplication().getPackageManager(),
                shadowOf(game).getNextStartedActivity());
        snap(payScreen.getWindow().getDecorView(), "pay-screen");
        // Looks up the chargeList id by name in the app's resources to find the product list on
        // the pay screen.
        ListView products = payScreen.findViewById(payScreen.getResources()
                .getIdentifier("chargeList", "id", payScreen.getPackageName()));
        System.out.println("[Host] tapping the first product on the pay screen");
        // Clicks the item at index 0, the first product in the list.
        shadowOf(products).performItemClick(0);
        waitForMessage("2_coins_100");
    }

    /**
     * Checks the condition before each 50 ms step, so a condition that is already true returns at
     * once. The 15-second deadline is wall-clock time from the call, and passing it throws an
     * AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the program did not get there in time");
            }
            pass(50);
        }
    }

    /**
     * Scans the whole history of UnityPlayer.messages, so a message sent before this call also
     * matches; each entry is compared by exact equality on element 2.
     */
    private static void waitForMessage(String message) throws Exception {
        waitFor(() -> {
            // Holds the list's monitor while iterating, so writers that lock the same list cannot
            // change it mid-scan.
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[2].equals(message)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Lets time pass on the main looper as it does in real time. */
    private static void pass(long ms) throws InterruptedException {
        // Works in 50 ms steps and rounds up: pass(2100) runs 42 steps, pass(120) runs 3 steps and
        // covers 150 ms, and pass(0) does nothing. Each step advances the looper clock and also
        // sleeps, so threads outside the looper get real time too.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Resolves the intent to an activity and loads its class from the fully qualified name in the
     * manifest. It then drives the activity through setup (create, start, resume, visible) before
     * running any posted work.
     */
    private static Activity start(PackageManager pm, Intent intent) throws Exception {
        ResolveInfo target = pm.resolveActivity(intent, 0);
        System.out.println("[Host] starting " + target.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Clicks the button, then idles so work posted by its listener also runs.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void snap(View view, String name) throws Exception {
        // Lets 100 ms pass first so pending layout and drawing are done.
        pass(100);
        // A view that was never laid out has width 0. It is measured at exactly 480 pixels wide
        // and at most 800 pixels tall, so the bitmap gets a size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // ++shot numbers the file before use; after two snapshots, snap(view, "game") writes
        // 03-game.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[Host] screen saved: " + file);
    }
}

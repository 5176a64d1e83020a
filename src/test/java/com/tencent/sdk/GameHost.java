package com.tencent.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.cs.sdk.GlobalHelper;
import com.tencent.ui.ad.SelfAdUI;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The host's part in the tests: the game activity, and time passing on the main looper. */
public final class GameHost {
    private GameHost() {
    }

    public static Activity startGame() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        UnityPlayer.messages.clear();
        return game;
    }

    /** Lets the main looper run, with its clock following real time, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pass(50);
        }
    }

    /** Lets ms of time pass, on the main looper and in real time. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Installs the Facebook app on the host, which lets the Facebook channel offer its full-screen types. */
    public static void installFacebook() {
        install("com.facebook.katana");
    }

    public static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Waits until something starts the activity, and returns the intent that starts it. */
    public static Intent waitForStartedActivity(Class<? extends Activity> type) throws Exception {
        final Intent[] found = {null};
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the self-ad screen that the SDK started. */
    public static SelfAdUI startSelfAd() throws Exception {
        Intent started = waitForStartedActivity(SelfAdUI.class);
        return Robolectric.buildActivity(SelfAdUI.class, started).setup().get();
    }

    /** The root view that an activity set as its content. */
    public static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Puts an ad config where the SDK caches the server's, as an earlier run would have left it. */
    public static void cacheConfig(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("net_data_file", Context.MODE_PRIVATE)
                .edit().putString("net_data_key", json).commit();
    }

    /**
     * A config that shows every type through the given channel: AD at 1-3, Video at 10-12,
     * Banner at 20, Native at 30-31, Open at 40; extra top-level settings are merged in.
     */
    public static String config(String channel, String settings) {
        StringBuilder data = new StringBuilder();
        for (int type = 0; type <= 4; type++) {
            data.append(type == 0 ? "" : ",").append("{\"type\":").append(type)
                    .append(",\"pop_type\":1,\"ads\":[{\"channel\":\"").append(channel)
                    .append("\",\"max_times\":1000,\"order\":10,\"weight\":1}]}");
        }
        return "{\"status\":1," + settings + (settings.isEmpty() ? "" : ",")
                + "\"coverParam\":[" + COVER + "],\"data\":[" + data + "]}";
    }

    public static final String COVER =
            "{\"type\":0,\"positions\":[1,2,3],\"max_play_time\":0,\"rate\":1000},"
            + "{\"type\":1,\"positions\":[10,11,12],\"max_play_time\":0,\"rate\":1000},"
            + "{\"type\":2,\"positions\":[20]},{\"type\":3,\"positions\":[30,31]},{\"type\":4,\"positions\":[40]}";

    /** The messages the game has received so far. */
    public static List<String> messages() {
        List<String> all = new ArrayList<String>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                all.add(m[2]);
            }
        }
        return all;
    }

    /**
     * Shows the interstitial at position 1 and then, once another show is allowed, the rewarded
     * video at 10: the game hears each close, and the reward.
     */
    public static void showInterstitialThenVideo(Activity game) throws Exception {
        AdApi.showAd(game, "1");
        waitForMessage("2_1");
        pass(2100);
        AdApi.showAd(game, "10");
        waitForMessage("1");
        if (!messages().contains("2_10")) {
            throw new AssertionError("the video's close was not reported: " + messages());
        }
    }

    /** Waits until the game has received the message. */
    public static void waitForMessage(final String message) throws Exception {
        waitFor(() -> messages().contains(message));
    }

    /** The last message the game received, or null. */
    public static String lastMessage() {
        return UnityPlayer.messages.isEmpty() ? null
                : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }
}

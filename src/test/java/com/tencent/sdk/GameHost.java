package com.tencent.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.sdk.GlobalHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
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

    /** The last message the game received, or null. */
    public static String lastMessage() {
        return UnityPlayer.messages.isEmpty() ? null
                : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }
}

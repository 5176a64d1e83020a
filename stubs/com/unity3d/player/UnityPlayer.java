/*
 * Stand-in for the Unity engine (UnityPlayer), which is not rebuilt here. It receives the
 * messages that the SDK sends to the game's objects: each is recorded and printed.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The game activity, as the engine exposes it to the game's scripts. */
    public static Activity currentActivity;

    /** Every message received, as {object, method, message}, in order. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("[Unity] " + gameObject + "." + method + "(\"" + message + "\")");
    }
}

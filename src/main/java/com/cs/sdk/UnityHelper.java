package com.cs.sdk;

import com.unity3d.player.UnityPlayer;

/**
 * Sends a message to a Unity game object through the engine.
 */
public class UnityHelper {

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Logger.i("UnitySendMessage " + objectName + "." + methodName + "(" + message + ")");
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }
}

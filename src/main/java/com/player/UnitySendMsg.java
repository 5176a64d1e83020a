package com.player;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the SDK's results to a Unity game object.
 */
public class UnitySendMsg {
    public static void sendUnityMessage(String objectName, String methodName, String message) {
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }
}

/*
 * Stand-in for the engine's game activity (started by the shell with the action com.cs.gameAct).
 * It shows an empty game view and publishes itself as UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.rgb(32, 96, 48));
        setContentView(gameView);
        UnityPlayer.currentActivity = this;
    }
}

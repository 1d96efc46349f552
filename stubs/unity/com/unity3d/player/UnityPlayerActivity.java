package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's player activity, the game's launcher: it only makes itself Unity's
 * current activity and shows the player's view, as the engine does, and renders nothing.
 */
public class UnityPlayerActivity extends Activity {

    /** The engine's player, whose view fills the activity. */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer.getView());
        UnityPlayer.currentActivity = this;
    }
}

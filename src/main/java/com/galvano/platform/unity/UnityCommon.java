package com.galvano.platform.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the Unity plug-ins: Unity calls their static methods, which run against the activity
 * that Unity's player is showing.
 */
public class UnityCommon {

    protected UnityCommon() {
    }

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }
}

// Stand-in for the Unity engine's player class, with only the member the plugin reads.
// Unity supplies the real one; the jar leaves this out.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /**
     * Stays null until a test assigns it; in Unity, the player sets it to the running activity.
     */
    public static Activity currentActivity;
}

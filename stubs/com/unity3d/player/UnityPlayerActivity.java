/*
 * Stands in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity), which hosts
 * the game's player view. No engine runs here: the game's activity is a plain Android activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

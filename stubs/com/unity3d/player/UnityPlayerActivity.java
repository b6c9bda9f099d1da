package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which this machine does not have: a plain Activity,
 * so that the game's own activity can start without the engine.
 */
public class UnityPlayerActivity extends Activity {
}

// Stand-in for the Unity engine's host activity: not the real Unity player; a plain Activity subclass.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

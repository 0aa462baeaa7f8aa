// Stand-in for the game's launcher activity: in the game it extends the cocos2d-x engine's activity,
// which is not rebuilt here. It is what a tap on a push opens.
package org.cocos2dx.cpp;

import android.app.Activity;

/**
 * Declares no members, so it keeps every behaviour it inherits from Activity.
 */
public class AppActivity extends Activity {
}

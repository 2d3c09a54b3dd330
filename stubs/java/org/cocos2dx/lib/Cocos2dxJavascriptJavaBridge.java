/*
 * Stand-in for the Cocos2d-x engine's Java-to-JS bridge: there is no JS VM, so each script is
 * logged under TAG, where the start prints it and the tests read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "evalString";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}

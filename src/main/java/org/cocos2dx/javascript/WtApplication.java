/*
 * Initialises SdkBridge's game side as soon as the application process is created.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class WtApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkBridge.initGame(this);
    }
}

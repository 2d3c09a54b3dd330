/*
 * Replacement for the maker's base library: keeps the application context.
 */
package base.lib.core;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppEnv {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void init(Context context) {
        AppEnv.context = context.getApplicationContext();
    }
}

/*
 * Replacement for the maker's base library: logs to Logcat and, while debug is on and AppEnv has
 * the app's context, appends each line to LOG_FILE in the app's files folder.
 */
package base.lib.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Logger {

    public static final String LOG_FILE = "debug.log";

    public static boolean debug;

    public static void log(String message) {
        Log.i("Logger", message);
        write(message, null);
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
        write(tag + ": " + message, e);
    }

    static synchronized void write(String line, Exception e) {
        if (!debug || AppEnv.context == null) return;
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(AppEnv.context.getFilesDir(), LOG_FILE), true))) {
            out.println(line);
            if (e != null) e.printStackTrace(out);
        } catch (IOException ignored) {
            // The log file is only a help for debugging.
        }
    }
}

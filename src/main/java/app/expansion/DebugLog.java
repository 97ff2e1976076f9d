/*
 * Writes a line through the native SD logger, tagged with the caller's file, method and line, only
 * while ObbManager.debugRequested is true.
 */
package app.expansion;

import jp.galletro.ps.android.control.JniFunction;

public class DebugLog {
    public static boolean verbose = false;

    public static void log(String prefix, String msg) {
        if (!ObbManager.debugRequested) return;
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String location = stack[1].getFileName() + "/" + stack[1].getMethodName() + "::" + stack[1].getLineNumber();
        JniFunction.SaveSdLogI(location + " [" + prefix + "]", msg);
    }
}

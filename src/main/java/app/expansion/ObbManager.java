/*
 * Holds static logging switches and builds OBB paths. initialize must run before getExpansionPath,
 * which dereferences both the stored context and ExpansionHolder.info.
 */
package app.expansion;

import android.content.Context;

import net.galrinia.gp.androidsdk.util.LogUtil;

public class ObbManager {
    public static boolean debugRequested = false;
    public static boolean releaseMode = true;
    public static boolean resetRequested = false;
    public static boolean pauseWaitEnabled = false;

    public static String getExpansionPath(int which) {
        String rootPath = appContext.getObbDir().getPath();
        String pkg = ExpansionHolder.info.getPackageName();
        // which 0 gives the main file and 1 the patch file, e.g. main version 1 yields
        // obbDir/main.1.package.obb; any other value returns the OBB directory itself.
        if (which == 0) {
            return rootPath + "/main." + ExpansionHolder.info.getMainVersion() + "." + pkg + ".obb";
        } else if (which == 1) {
            return rootPath + "/patch." + ExpansionHolder.info.getPatchVersion() + "." + pkg + ".obb";
        }
        return rootPath;
    }

    private static Context appContext;

    public static void initialize(Context context) {
        // A reset forces release mode, and release mode turns LogUtil debugging off; outside
        // release mode, debugging can only be switched on here.
        if (resetRequested) {
            debugRequested = false;
            releaseMode = true;
        }
        if (releaseMode) {
            LogUtil.isDebuggable = false;
        } else {
            if (debugRequested) {
                LogUtil.isDebuggable = true;
            }
        }
        appContext = context;
    }
}

/*
 * Abstract Application base that logs process creation and termination under the "GPSDK" tag and,
 * on create, also logs the server value read from a new GPIniStorage.
 */
package net.galrinia.gp.androidsdk;

import android.app.Application;
import android.util.Log;

import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;

public abstract class GPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("GPSDK", "--- onCreate() in ---"); //アプリ起動時

        LogUtil.d("認証", "認証番号:" +  new GPIniStorage().getServer());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.v("GPSDK", "--- onTerminate() in ---");
    }
}

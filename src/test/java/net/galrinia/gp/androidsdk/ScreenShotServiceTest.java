/*
 * Checks that the activity starts ScreenShotService on create only while the camera setting is on
 * but stops it on every destroy, and that the service, once started, runs in the foreground with a
 * notification titled from GPInfoStorage.appName. runActivity counts the service intents over one
 * full activity lifecycle; restore puts the static settings and the app name back after each test.
 */
package net.galrinia.gp.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.GPSharedPrefKey;
import net.galrinia.gp.androidsdk.util.GPSharedPrefUtil;
import net.galrinia.gp.az120001.AppTestRunner;
import net.galrinia.gp.az120001.TestSupport;
import net.galrinia.gp.az120001.az120001;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/** The screenshot service: started and stopped by the activity, in the foreground with its notification. */
@RunWith(AppTestRunner.class)
public class ScreenShotServiceTest {
    /**
     * Captured per test instance, before the second test overwrites it.
     */
    private final String appName = GPInfoStorage.appName;

    @After
    public void restore() {
        GPSettingStorage.resetStaticVar();
        GPInfoStorage.appName = appName;
    }

    /** Runs the activity from start to end; tells how often it started and stopped the service. */
    private static String runActivity(Application app) {
        // Without expansion files, onCreate takes the download-scene branch rather than starting
        // the simulator.
        TestSupport.removeExpansionFiles();
        // Clears earlier starts so the count covers this run only.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(az120001.class).setup().pause().stop().destroy();
        int started = 0;
        int stopped = 0;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started += isScreenShot(intent) ? 1 : 0;
        }
        // getNextStoppedService removes each entry it returns, so a later run counts only its own
        // stops.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped += isScreenShot(intent) ? 1 : 0;
        }
        return started + " started, " + stopped + " stopped";
    }

    private static boolean isScreenShot(Intent intent) {
        return ScreenShotService.class.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void activityStartsAndStopsTheServiceOnlyWhileCameraIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1 started, 1 stopped", runActivity(app));
        // Committed before the next run so that GPSettingStorage.load in onCreate reads the camera
        // setting as off.
        app.getSharedPreferences(GPSharedPrefUtil.PREF_NAME_FRAMEWORK, Context.MODE_PRIVATE).edit()
                .putBoolean(GPSharedPrefKey.SETTING_CAMERA_FLAG, false).commit();
        assertEquals("camera off: not started, stopped anyway", "0 started, 1 stopped", runActivity(app));
    }

    @Test
    public void startPutsTheServiceInTheForegroundWithItsNotification() {
        GPInfoStorage.appName = "Screenshot test";
        // The service is started directly, without the activity, so only its own start handling
        // runs.
        ScreenShotService service = Robolectric.buildService(ScreenShotService.class).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        assertFalse(shadow.isForegroundStopped());
        assertEquals(9906, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("Screenshot test", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("service", notification.getChannelId());
        // A further start, even with a null intent, returns START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
    }
}

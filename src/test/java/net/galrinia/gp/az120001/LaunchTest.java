/*
 * Starts the app's activity through its whole start sequence and checks which scene it picks,
 * based on the expansion files on storage. The expansion files outlast each start, so the test
 * removes or places them before each call to startScene. Other tests check that the built manifest
 * allows starting the service and sending clear-text http. They also check that the resource ids
 * held in the download library equal the app's generated R values.
 */
package net.galrinia.gp.az120001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import app.config.ExpansionConfig;
import app.simulator.SimulatorScene;

import net.galrinia.googleplay.xapk.DownloadIconIds;
import net.galrinia.googleplay.xapk.DownloadTextIds;
import net.galrinia.googleplay.xapk.DownloadViewIds;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class LaunchTest {
    private static Object startScene() {
        // setup() runs create, start and resume, so the scene has been chosen by the time get()
        // returns.
        ActivityController<az120001> controller = Robolectric.buildActivity(az120001.class).setup();
        Object scene = controller.get().getScene();
        // The activity is torn down at once so that each call starts a fresh one; only the scene
        // object is kept.
        controller.pause().stop().destroy();
        return scene;
    }

    @Test
    public void startChoosesTheSceneByTheExpansionFiles() throws Exception {
        TestSupport.removeExpansionFiles();
        assertTrue("no expansion files", startScene() instanceof GPDownloadScene);

        ExpansionConfig config = new ExpansionConfig();
        // A patch file one byte short of the configured size is enough to send the start back to
        // the download scene.
        TestSupport.placeExpansionFiles(config.getMainFileSize(), config.getPatchFileSize() - 1);
        assertTrue("patch file of the wrong size", startScene() instanceof GPDownloadScene);

        // Files of exactly the configured sizes lead to the simulator scene; these files stay in
        // place after this test.
        TestSupport.placeExpansionFiles();
        assertTrue("files of the configured sizes", startScene() instanceof SimulatorScene);
    }

    @Test
    public void theManifestLetsAPhoneStartTheScreenShotServiceAndSendHttp() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Below target 34, startForeground needs no service type.
        assertTrue("startForeground needs no service type below target 34", info.targetSdkVersion < 34);
        assertTrue("clear-text http to gp.ini's server", (info.flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
    }

    @Test
    public void pinnedIdsKeepTheHardCodedValues() {
        // The library keeps these ids as fixed values, so any change to the app's resources that
        // moves an R value breaks this equality.
        assertEquals(R.id.progressBar, DownloadViewIds.progressBar);
        assertEquals(R.id.speedText, DownloadViewIds.speedText);
        assertEquals(R.id.percentText, DownloadViewIds.percentText);
        assertEquals(R.drawable.smallIcon, DownloadIconIds.smallIcon);
        assertEquals(R.drawable.largeIcon, DownloadIconIds.largeIcon);
        assertEquals(R.string.message_text, DownloadTextIds.messageText);
    }
}

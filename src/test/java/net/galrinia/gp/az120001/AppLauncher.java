package net.galrinia.gp.az120001;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.simulator.SimulatorDriver;

import net.galrinia.googleplay.xapk.XapkDownloaderService;
import net.galrinia.gp.androidsdk.controller.GPController;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launch example (not a surefire test: its name does not end in Test). Robolectric runs an
 * activity only under JUnit, so main() runs this class with JUnitCore:
 *   mvn -q test-compile exec:exec
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Process server = TestSupport.startServer();
        try {
            // 1. As installed: no expansion files, so the download scene, and the licence stand-in refuses.
            TestSupport.removeExpansionFiles();
            ActivityController<az120001> first = Robolectric.buildActivity(az120001.class).setup();
            System.out.println("start without expansion files: " + first.get().getScene().getClass().getSimpleName());
            Robolectric.buildService(XapkDownloaderService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            TextView message = first.get().findViewById(R.id.messageView);
            System.out.println("  download message: " + message.getText());
            first.pause().stop().destroy();

            // 2. With the expansion files in place: the simulator scene, a few games against the server stand-in.
            SimulatorDriver driver = new SimulatorDriver();
            System.out.println("start with expansion files: " + driver.activity.getScene().getClass().getSimpleName());
            GPController controller = driver.activity.getController();
            for (int i = 0; i < 10; i++) {
                driver.playGame();
            }
            System.out.println("  10 games: rotations " + controller.getUserTotalRot() + ", medals "
                    + controller.getTotalMedal() + " (in " + controller.getInMedal() + ", out " + controller.getOutMedal()
                    + "), bonus history " + controller.getBonusHistoryListForView().size());
            driver.finish();
        } finally {
            server.destroy();
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

/*
 * Plays the simulator through SimulatorDriver against the started server and checks the effects on
 * GPController: medal and rotation counts for one game, a bonus landing in the history with its
 * pay, pause and resume toggling the native sleep state while touches are refused, and a save
 * string restoring the engine state. Each test starts from a fresh activity with no running bonus,
 * as prepared by SimulatorTestBase.
 */
package app.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.expansion.ObbManager;

import java.util.List;

import jp.galletro.ps.android.control.JniFunction;

import net.galrinia.gp.androidsdk.controller.GPBonusHistory;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.util.GPGzip;
import net.galrinia.gp.az120001.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SimulatorPlayTest extends SimulatorTestBase {
    @After
    public void resetFlags() {
        // JUnit runs this subclass @After before the base class's, so the flag is cleared before
        // the driver pauses and destroys the activity.
        ObbManager.pauseWaitEnabled = false;
    }

    @Test
    public void aTouchPlaysOneGameIntoTheController() {
        int medal = controller.getTotalMedal();
        int rot = controller.getUserTotalRot();
        int in = controller.getInMedal();
        int out = controller.getOutMedal();

        driver.playGame();

        assertEquals("bet 3", in + 3, controller.getInMedal());
        assertEquals("game counted (code 81)", rot + 1, controller.getUserTotalRot());
        // The total changes by the bet and this game's payout: for example 100 before, bet 3 and
        // pay 10 give 107.
        assertEquals(medal - 3 + (controller.getOutMedal() - out), controller.getTotalMedal());
        assertEquals("codes drained", 0, JniFunction.GetToJavaReturnCode());
    }

    @Test
    public void aBonusEndsInTheHistoryWithItsPay() {
        int before = controller.getBonusHistoryListForView().size();
        // Up to 400 games are allowed for a bonus to start, then up to 20 for it to end.
        driver.playUntil(() -> controller.getBonusState() != GPBonus.NONE, 400);
        int out = controller.getOutMedal();
        GPBonus bonus = controller.getBonusState();
        driver.playUntil(() -> controller.getBonusState() == GPBonus.NONE, 20);

        List<GPBonusHistory> history = controller.getBonusHistoryListForView();
        // The test expects at most 10 entries with the newest first: with 10 already present the
        // size stays 10.
        assertEquals(Math.min(before + 1, 10), history.size());
        assertEquals(bonus, history.get(0).bonus);
        assertEquals("paid while it ran", controller.getOutMedal() - out, history.get(0).pay);
        assertTrue(history.get(0).pay > 0);
    }

    @Test
    public void pauseAndResumeRunTheSleepHandshake() {
        ObbManager.pauseWaitEnabled = true;
        driver.controller.pause();
        assertEquals("asleep while paused", 1, JniFunction.GetIsSleep());
        // touch returns the view's onTouchEvent result, which must be false while paused.
        assertFalse("touches refused while paused", driver.touch(android.view.MotionEvent.ACTION_UP));
        driver.controller.resume();
        assertEquals(0, JniFunction.GetIsSleep());
        int rot = controller.getUserTotalRot();
        driver.playGame();
        assertEquals(rot + 1, controller.getUserTotalRot());
    }

    @Test
    public void saveThenRestoreBringsTheEngineStateBack() {
        driver.playGame();
        String saved = driver.activity.getSaveString();
        driver.playGame();
        driver.playGame();
        // Two more games must change the save, or the restore below would prove nothing.
        assertFalse(saved.equals(driver.activity.getSaveString()));

        driver.activity.restoreSaveData(saved);

        // Equal decoded text shows the restored engine saves exactly the state it was given.
        assertEquals(GPGzip.gpAppDataDecode(saved), GPGzip.gpAppDataDecode(driver.activity.getSaveString()));
    }
}

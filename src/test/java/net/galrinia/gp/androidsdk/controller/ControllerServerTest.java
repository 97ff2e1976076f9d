/*
 * Starts a local server process before each test and destroys it after, runs the app through
 * SimulatorDriver, and compares what the controller holds with what the server stored, read back
 * as JSON through TestSupport.serverState. Most of the tests finish one driver and start a second,
 * then check what the second restores from the server: the save, the bonus history and the slump
 * line. The server's address comes from the gp.server system property, which two tests also parse
 * to restart on the same port.
 */
package net.galrinia.gp.androidsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import app.simulator.SimulatorDriver;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.az120001.AppTestRunner;
import net.galrinia.gp.az120001.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ControllerServerTest {
    private Process server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    /**
     * Turns any failure to read the server state into a test failure, which lets the call sit
     * inside the wait and play conditions below.
     */
    private static JSONObject state() {
        try {
            return TestSupport.serverState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSecondStartRestoresTheSaveOfTheFirstAndIsNoNewSeat() throws Exception {
        SimulatorDriver first = new SimulatorDriver().endBonus();
        // The first start reports a new seat.
        assertEquals("new seat", "new_seat=1", TestSupport.saveLine(first.activity.getSaveString(), "new_seat"));
        first.playGame();
        assertFalse("saveGame kept the save after the game", GPPlayStorage.getIns().getStr(GPPlayS.APP_DATA).isEmpty());
        // The save reaches the server asynchronously, so APP_DATA is captured only once it is
        // non-empty.
        TestSupport.waitFor(() -> !state().optString("APP_DATA").isEmpty());
        String saved = state().optString("APP_DATA");
        // the engine goes on, but the server is not told any more
        first.activity.getController().getNetwork().end();
        first.playGame();
        first.playGame();
        assertFalse(TestSupport.saveLine(saved, "games").equals(TestSupport.saveLine(first.activity.getSaveString(), "games")));
        first.finish();

        SimulatorDriver second = new SimulatorDriver();
        String now = second.activity.getSaveString();
        // The second start takes the server's copy rather than the newer local game count, and no
        // longer counts as a new seat.
        assertEquals(TestSupport.saveLine(saved, "games"), TestSupport.saveLine(now, "games"));
        assertEquals("new_seat=0", TestSupport.saveLine(now, "new_seat"));
        second.finish();
    }

    @Test
    public void theBonusHistoryReadsTheSameAfterARestart() throws Exception {
        SimulatorDriver first = new SimulatorDriver().endBonus();
        GPController controller = first.activity.getController();
        // Plays up to 800 games until two bonuses are in the history, then waits until the
        // server's comma-separated history also holds two entries.
        first.playUntil(() -> controller.getBonusHistoryListForView().size() == 2, 800);
        String history = GPBonusHistory.toString(controller.getBonusHistoryListForView());
        TestSupport.waitFor(() -> state().optString("DAI_BNS_HISTORYS").split(",").length == 2);
        first.finish();

        SimulatorDriver second = new SimulatorDriver();
        assertEquals(history, GPBonusHistory.toString(second.activity.getController().getBonusHistoryListForView()));
        second.finish();
    }

    private static GPSlumpData last(List<GPSlumpData> slump) {
        return slump.get(slump.size() - 1);
    }

    @Test
    public void theSlumpLineGoesOnFromWhereItStoodAfterARestart() throws Exception {
        SimulatorDriver first = new SimulatorDriver().endBonus();
        // String.matches must match the whole text. The empty alternative matches an empty string,
        // and ".*,0" matches text whose last value is 0. So play goes on, up to 400 games, while
        // the server's slump text is empty or ends in a zero value.
        first.playUntil(() -> !state().optString("SLUMP_DATAS").matches("|.*,0"), 400);
        first.finish();
        // The last two tokens of the server text are the final (game, value) pair.
        String[] pairs = state().optString("SLUMP_DATAS").split(",");
        int game = Integer.parseInt(pairs[pairs.length - 2]);
        int value = Integer.parseInt(pairs[pairs.length - 1]);

        SimulatorDriver second = new SimulatorDriver();
        GPController controller = second.activity.getController();
        second.playGame();
        // One game after the restart, the line's last game should be the saved game + 1, which
        // shows the line continues rather than restarting.
        TestSupport.waitFor(() -> last(controller.getSlumpDataListForView()).game == game + 1);
        // The expected value is the saved value plus this run's out minus its in. For example,
        // saved 20, out 15 and in 3 give 32.
        assertEquals(value + controller.getOutMedal() - controller.getInMedal(),
                last(controller.getSlumpDataListForView()).value);
        second.finish();
    }

    @Test
    public void aTouchWithFewerMedalsThanTheBetPlaysNoGame() throws Exception {
        // Seeds the server with 2 medals before the app starts. Per the message below, that is
        // fewer than the bet, so a touch plays no game and the total stays at 2.
        TestSupport.post("PLAYING", "MEDAL=2");
        SimulatorDriver driver = new SimulatorDriver();
        GPController controller = driver.activity.getController();
        int rot = controller.getUserTotalRot();
        driver.playGame();
        assertEquals("no game", rot, controller.getUserTotalRot());
        assertEquals(2, controller.getTotalMedal());
        driver.finish();
    }

    @Test
    public void aRefusedConnectionShowsTheNetworkDialogAndNetLookRecovers() throws Exception {
        SimulatorDriver driver = new SimulatorDriver().endBonus();
        GPController controller = driver.activity.getController();
        // The greedy ".*:" strips everything up to the last colon, leaving the port number.
        int port = Integer.parseInt(System.getProperty("gp.server").replaceAll(".*:", ""));
        server.destroy();
        // Waiting for the process to exit makes sure connections are refused before play goes on.
        server.waitFor();

        driver.playUntil(() -> controller.getBonusState() != GPBonus.NONE, 400);
        TestSupport.waitFor(() -> GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_NETWORK));
        assertTrue(controller.getNetwork().isErrorState());

        // Restarting on the same port lets the client's configured address work again once the
        // reconnect button is clicked.
        server = TestSupport.startServer(port);
        TestSupport.dialogButton("再接続").performClick();
        TestSupport.waitFor(() -> !GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_NETWORK));
        TestSupport.waitFor(() -> !state().optString("APP_DATA").isEmpty());
        assertFalse(controller.getNetwork().isErrorState());
        driver.finish();
    }
}

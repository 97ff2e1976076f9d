/*
 * Opens the data info view through the control panel's menu and reads every non-button TextView
 * text inside it, on Robolectric with the main looper idled by hand. One test plays until two
 * bonuses are recorded, then checks that their rows appear newest first and that the play row
 * matches the controller's counters. The other fills the list directly through iniListData and
 * addListData. Both start a server and a driver, and tear them down in finally.
 */
package net.galrinia.gp.androidsdk.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.simulator.SimulatorDriver;

import java.util.ArrayList;
import java.util.List;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPBonusHistory;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.az120001.AppTestRunner;
import net.galrinia.gp.az120001.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class InfoViewTest {
    /**
     * Collects texts depth-first in view-tree order. Buttons are skipped because Button extends
     * TextView, and a TextView's children are never searched.
     */
    private static void texts(View view, List<String> found) {
        if (view instanceof TextView && !(view instanceof Button)) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Menu button on the control panel, then the menu's data choice. */
    private static GPInfoView openDataView(SimulatorDriver driver) {
        GPControlPanel panel = ((GPSimulatorSceneBase) driver.activity.getScene()).getCtlPanel();
        // The tap point (200, 80) is in design units of GPControlPanel.WIDTH, scaled to the
        // panel's actual width. The DOWN and UP events then make one tap.
        float scale = panel.getWidth() / (float) GPControlPanel.WIDTH;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, 200 * scale, 80 * scale, 0);
            panel.dispatchTouchEvent(e);
            e.recycle();
        }
        // Running the queued main-looper tasks lets the menu dialog show before its "データ" button
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.dialogButton("データ").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the menu closed", GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_MENU));
        return GPInfoView.getInstance();
    }

    @Test
    public void theDataViewShowsTheBonusesNewestFirstAndTheBackButtonClosesIt() throws Exception {
        Process server = TestSupport.startServer();
        SimulatorDriver driver = new SimulatorDriver().endBonus();
        try {
            GPController controller = driver.activity.getController();
            driver.playUntil(() -> controller.getBonusHistoryListForView().size() >= 2, 800);
            List<GPBonusHistory> history = controller.getBonusHistoryListForView();

            GPInfoView info = openDataView(driver);
            List<String> shown = new ArrayList<>();
            texts(info, shown);
            // A history row reads bonus, two spaces, rot + "G", two spaces, pay + "枚". Newest
            // first means the newest row has the smaller index.
            int newest = shown.indexOf(history.get(0).bonus + "  " + history.get(0).rot + "G  " + history.get(0).pay + "枚");
            int older = shown.indexOf(history.get(1).bonus + "  " + history.get(1).rot + "G  " + history.get(1).pay + "枚");
            assertTrue(shown.toString(), 0 <= newest && newest < older);
            assertTrue(history.get(0).pay > 0 && history.get(1).pay > 0);
            // the scene's onInfoView row for this play, once
            int in = controller.getInMedal();
            // The percentage uses integer division: in 300 and out 291 give 29100 / 300 = 97%. The
            // in count must be non-zero or the division throws ArithmeticException.
            String row = "回転数 " + controller.getUserTotalRot() + "  IN " + in + "  OUT " + controller.getOutMedal()
                    + "  機械割 " + (controller.getOutMedal() * 100 / in) + "%";
            // The play row must appear exactly once, not be repeated.
            assertEquals(shown.toString(), 1, shown.stream().filter(row::equals).count());

            // The back button closes the popup and clears the view's static instance.
            info.findViewById(R.id.info_button).performClick();
            assertFalse(((GPSimulatorSceneBase) driver.activity.getScene()).isPopupVisible());
            assertEquals(null, GPInfoView.getInstance());
        } finally {
            driver.finish();
            server.destroy();
        }
    }

    @Test
    public void listRowsAreClearedByIniListDataAndAddedInOrder() throws Exception {
        Process server = TestSupport.startServer();
        SimulatorDriver driver = new SimulatorDriver().endBonus();
        try {
            GPInfoView info = openDataView(driver);
            // Clears the rows first, so only the two rows added here are shown. The seven-argument
            // call shows its 3rd, 4th, 6th and 7th values.
            info.iniListData();
            info.addListData(100, 0, 3, 9, 8, 6, 66);
            info.addListData(7, 10, 20, 30);
            // Refreshing makes the rows just added visible to the text walk.
            info.infoSub.onRefresh();
            List<String> shown = new ArrayList<>();
            texts(info, shown);
            // The percentage is shown as passed, not recomputed from in and out: 20·100 / 10 would
            // be 200, but the row shows 30.
            assertEquals("回転数 7  IN 10  OUT 20  機械割 30%", shown.get(1));
            assertEquals("回転数 3  IN 9  OUT 6  機械割 66%", shown.get(0));
        } finally {
            driver.finish();
            server.destroy();
        }
    }
}

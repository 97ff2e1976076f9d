/*
 * Exercises the control panel and the item list on Robolectric through SimulatorTestBase, whose
 * driver, controller and server fields the tests use and reassign. Taps go to design coordinates
 * on the panel, the main looper is idled by hand, and dialogs are found through ShadowDialog and
 * GPMyDialog. Items are located in GPPlayStorage's using and carried lists. The list shows the
 * using items first, so a carried item's row position is the using count plus its carried index.
 * Results are checked against the controller, GPDataStorage, shared preferences, the save string,
 * the log and the server's JSON.
 */
package net.galrinia.gp.androidsdk.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.simulator.SimulatorDriver;
import app.simulator.SimulatorTestBase;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPDataStorage;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.GPSharedPrefKey;
import net.galrinia.gp.androidsdk.util.GPSharedPrefUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;
import net.galrinia.gp.az120001.AppTestRunner;
import net.galrinia.gp.az120001.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

@RunWith(AppTestRunner.class)
public class PanelItemTest extends SimulatorTestBase {
    @After
    public void resetFlags() {
        // LogUtil.isDebuggable is static, so it is reset after every test so that debug logging
        // does not carry over.
        LogUtil.isDebuggable = false;
    }

    private GPSimulatorSceneBase scene() {
        // Read through the activity controller's current activity, so after a recreate this
        // returns the new activity's scene.
        return (GPSimulatorSceneBase) driver.controller.get().getScene();
    }

    /** A tap on the control panel at design coordinates (716 x 170). */
    private void tapPanel(int x, int y) {
        GPControlPanel panel = scene().getCtlPanel();
        // For example, a panel 1432 px wide gives a scale of 2, so the item button at (440, 80) is
        // tapped at (880, 160).
        float scale = panel.getWidth() / (float) GPControlPanel.WIDTH;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now, action, x * scale, y * scale, 0);
            panel.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static View latestDialog() {
        // The decor view of the most recent dialog is where its buttons are searched.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private GPItemView openItemList() {
        tapPanel(440, 80);  // the item button
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scene().isPopupVisible());
        GPItemView view = itemView(driver.activity.getWindow().getDecorView());
        ListView list = view.findViewById(net.galrinia.gp.androidsdk.R.id.itemlist_list);
        // Gives the list a fixed 720 × 1280 size before rows are built and clicked from its
        // adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return view;
    }

    /**
     * Depth-first search that returns the first GPItemView found, or null when there is none.
     */
    private static GPItemView itemView(View view) {
        if (view instanceof GPItemView) {
            return (GPItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GPItemView found = itemView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static GPItem carried(int itemType) {
        return find(GPPlayStorage.getIns().getCarryItemList(), itemType);
    }

    private static GPItem find(List<GPItem> items, int itemType) {
        for (GPItem item : items) {
            if (item.getItemType() == itemType) {
                return item;
            }
        }
        // A missing item fails the test with its type, rather than a null surfacing later.
        throw new AssertionError("no item of type " + itemType);
    }

    /** The row's view holder type, as getView sets it. */
    private static short rowType(GPItemView view, GPItem item) {
        ListView list = view.findViewById(net.galrinia.gp.androidsdk.R.id.itemlist_list);
        // Using items come first, so with 2 items in use, a carried item at index 3 is row 5.
        int position = GPPlayStorage.getIns().getUsingItemList().size()
                + GPPlayStorage.getIns().getCarryItemList().indexOf(item);
        // A null convertView builds a fresh row. Its tag is the ViewHolder whose type holds the
        // carry and disabled flag bits.
        return ((GPItemView.ViewHolder) list.getAdapter().getView(position, null, list).getTag()).type;
    }

    /** Taps the item's row, then the use dialog's first button, and waits for the success dialog. */
    private void useItem(GPItemView view, GPItem item) {
        tapUse(view, item);
        TestSupport.waitFor(() -> GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_ITEM_SUCCESS));
    }

    /** Taps the item's row and the use dialog's first button. */
    private void tapUse(GPItemView view, GPItem item) {
        tapRow(view, item);
        assertTrue("use dialog", GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_ITEM_USE));
        // The use dialog's first button confirms the use.
        TestSupport.buttons(latestDialog()).get(0).performClick();
    }

    /** Taps the row of a carried item. */
    private void tapRow(GPItemView view, GPItem item) {
        ListView list = view.findViewById(net.galrinia.gp.androidsdk.R.id.itemlist_list);
        int position = GPPlayStorage.getIns().getUsingItemList().size()
                + GPPlayStorage.getIns().getCarryItemList().indexOf(item);
        // Delivers the click through the list with the row view, its position and the item id,
        // then idles so the resulting dialog shows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, item.getItemId());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTouchOnTheBonusCutPanelDuringABonusChangesTheTypeAndTellsTheMachine() {
        // Plays up to 400 games until a bonus starts, since the bonus-cut panel is tapped during a
        // bonus.
        driver.playUntil(() -> controller.getBonusState() != GPBonus.NONE, 400);
        LogUtil.isDebuggable = true;
        GPBonusCutType before = controller.getBonusCutType();
        // Picking the opposite of the current type makes sure the tap changes something.
        GPBonusCutType wanted = before == GPBonusCutType.ON ? GPBonusCutType.OFF : GPBonusCutType.ON;

        // x = 200 asks for ON and x = 500 for OFF, both at y = 120.
        tapPanel(wanted == GPBonusCutType.ON ? 200 : 500, 120);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(wanted, controller.getBonusCutType());
        // The default of −1 can never equal a converted type, so this also proves the preference
        // was written.
        assertEquals(GPSettingStorage.convertBonusCutType(wanted),
                GPSharedPrefUtil.getInt(GPSharedPrefKey.SETTING_BONUSCUT_TYPE, -1, driver.activity));
        // The isDebuggable flag set above is on while this log line is written, so the line can be
        // found by its tag.
        assertTrue(ShadowLog.getLogsForTag("SIM_IF(SDK->SIM)").stream()
                .anyMatch(log -> log.msg.contains("bonuscuttype=" + wanted)));
    }

    @Test
    public void anItemUsedFromTheListReachesTheServerAndTheMachine() throws Exception {
        GPItemView view = openItemList();
        GPItem emperor = carried(GPItem.ITEM_TYPE_EMPEROR);

        useItem(view, emperor);

        // The save string seen on the machine side now carries emperor=1.
        assertEquals("emperor=1", TestSupport.saveLine(driver.activity.getSaveString(), "emperor"));
        assertTrue(GPPlayStorage.getIns().getUsingItemList().contains(emperor));
        // After the use, no 1400 entry is left in the server's ITEMS array, which means a carried
        // count of 0 there.
        assertTrue("carried count 0 on the server", TestSupport.serverState().getJSONArray("ITEMS").toString()
                .indexOf("\"itemType\":\"1400\"") < 0);
        // The success dialog's first button returns to the game and closes the popup.
        TestSupport.buttons(latestDialog()).get(0).performClick();  // back to the game
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scene().isPopupVisible());
    }

    @Test
    public void rowsAreDisabledWhileABonusRunsOrTheirGenreIsInUse() {
        GPItemView view = openItemList();
        GPItem reachCut = carried(GPItem.ITEM_TYPE_REACHCUT);
        // Before any bonus, the reach-cut row has the plain carry type.
        assertEquals(GPItemView.GP_ITEMVIEW_TYPE_CARRY, rowType(view, reachCut));
        scene().closePopup();

        driver.playUntil(() -> controller.getBonusState() != GPBonus.NONE, 400);
        view = openItemList();
        // While a bonus runs, the row's type has the DISABLED bit set.
        assertNotEquals(0, rowType(view, reachCut) & GPItemView.GP_ITEMVIEW_TYPE_DISABLED);
        scene().closePopup();
        // Plays up to 20 more games until the bonus ends.
        driver.playUntil(() -> controller.getBonusState() == GPBonus.NONE, 20);

        view = openItemList();
        useItem(view, reachCut);
        // The success dialog's second button reopens the list, and this test opens it again from
        // the panel.
        TestSupport.buttons(latestDialog()).get(1).performClick();  // reopens the list
        shadowOf(Looper.getMainLooper()).idle();
        view = openItemList();
        GPItem tripleThree = carried(GPItem.ITEM_TYPE_TRIPLE_THREE);
        // With reach cut in use, a triple-three row stays plain carry. Only reach cut's own genre
        // is missing from the allowed set.
        assertEquals(GPItemView.GP_ITEMVIEW_TYPE_CARRY, rowType(view, tripleThree));
        assertFalse(controller.getAllowUseItemFlagSet(reachCut).contains(GPItem.getItemGenre(reachCut)));
    }

    @Test
    public void aBonusCutItemStartsAtTheNextReelStopAndEndsWhenItsTimeIsUp() {
        // Sets a static setting that is not reset afterwards, so it holds for the rest of this
        // test.
        GPSettingStorage.bonuscut = GPSettingStorage.BonusCut.Bonus;
        useItem(openItemList(), carried(GPItem.ITEM_TYPE_BONUSCUT));
        GPItem bonusCut = find(GPPlayStorage.getIns().getUsingItemList(), GPItem.ITEM_TYPE_BONUSCUT);
        // The use only reserves the cut: the state stays OFF while the limit time already lies in
        // the future.
        assertEquals("reserved, not yet begun", GPBonusCut.OFF, GPDataStorage.getIns().get_bonusCut());
        assertTrue(bonusCut.getLimitTime().after(new Date()));

        TestSupport.buttons(latestDialog()).get(0).performClick();
        // The next game begins the cut, which shows in storage as BONUS and in the save as
        // bonus_cut=1.
        driver.playGame();
        assertEquals(GPBonusCut.BONUS, GPDataStorage.getIns().get_bonusCut());
        assertEquals("bonus_cut=1", TestSupport.saveLine(driver.activity.getSaveString(), "bonus_cut"));

        // With the limit moved into the past, the next game ends the cut, writes bonus_cut=2, and
        // drops the item from the using list.
        bonusCut.setLimitTime(new Date(System.currentTimeMillis() - 1000));
        driver.playGame();
        assertEquals(GPBonusCut.OFF, GPDataStorage.getIns().get_bonusCut());
        assertEquals("bonus_cut=2", TestSupport.saveLine(driver.activity.getSaveString(), "bonus_cut"));
        assertFalse(GPPlayStorage.getIns().getUsingItemList().contains(bonusCut));
    }

    @Test
    public void aDialogSetWhileThePauseLastsShowsAfterTheResume() {
        // While paused, five main-looper tasks are run one at a time, and the menu dialog must
        // still not be shown.
        driver.controller.pause();
        tapPanel(200, 80);  // the menu button
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_MENU));

        driver.controller.resume();
        // After the resume, the held dialog shows and the popup counts as visible.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_MENU));
        assertTrue(driver.activity.isPopupVisible());
    }

    @Test
    public void aDialogOpenWhenTheActivityIsRecreatedIsDroppedAndOpensAgain() {
        tapPanel(200, 80);  // the menu button
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_MENU));

        driver.controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity has no fragments, so the open dialog is dropped rather than
        // restored. A new tap must then open one again.
        assertTrue(driver.controller.get().getSupportFragmentManager().getFragments().isEmpty());
        tapPanel(200, 80);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theControlPanelIsRedrawnWhenABonusStartsAndWhenItEnds() {
        ShadowView panel = shadowOf(scene().getCtlPanel());
        shadowOf(Looper.getMainLooper()).idle();
        // The invalidation flag is cleared only after the startup draws have run, so only
        // bonus-related redraws count.
        panel.clearWasInvalidated();
        driver.playUntil(() -> controller.getBonusState() != GPBonus.NONE, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("at the start", panel.wasInvalidated());

        panel.clearWasInvalidated();
        driver.playUntil(() -> controller.getBonusState() == GPBonus.NONE, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("at the end", panel.wasInvalidated());
    }

    @Test
    public void theCameraButtonSavesAPictureOfTheScreenWhileTheSettingIsOn() {
        // Pictures go to a folder named by GPInfoStorage.appName under the app's external pictures
        // directory. Its file count before the taps is the baseline.
        File dir = new File(driver.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), GPInfoStorage.appName);
        int before = dir.exists() ? dir.list().length : 0;
        GPSettingStorage.camera = false;
        // (680, 20) is the camera button. With the camera setting off, a tap adds no file.
        tapPanel(680, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no shot with the setting off", before, dir.exists() ? dir.list().length : 0);

        GPSettingStorage.camera = true;
        tapPanel(680, 20);
        // The picture is saved asynchronously, so the test waits for exactly one more file.
        TestSupport.waitFor(() -> dir.exists() && dir.list().length == before + 1);
        assertTrue(dir.listFiles()[0].length() > 0);
    }

    @Test
    public void anItemUseLostOnTheNetworkIsCarriedOutByReconnect() throws Exception {
        GPItemView view = openItemList();
        GPItem ticket = carried(GPItem.ITEM_TYPE_SET_MAX);
        // The server is stopped before the use, so the use request meets a refused connection.
        int port = Integer.parseInt(System.getProperty("gp.server").replaceAll(".*:", ""));
        server.destroy();
        server.waitFor();

        tapUse(view, ticket);
        TestSupport.waitFor(() -> GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_NETWORK));
        // The server restarts on the same port so the reconnect can reach it.
        server = TestSupport.startServer(port);
        TestSupport.dialogButton("再接続").performClick();

        // The use lost to the network is carried out after the reconnect: the success dialog
        // appears and the ticket sets setting=6.
        TestSupport.waitFor(() -> GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_ITEM_SUCCESS));
        assertEquals("setting=6", TestSupport.saveLine(driver.activity.getSaveString(), "setting"));
        TestSupport.buttons(latestDialog()).get(1).performClick();  // reopens the list
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping another carried item opens the use dialog again, which shows the list still
        // responds. The second button cancels.
        tapRow(openItemList(), carried(GPItem.ITEM_TYPE_MORNING));
        assertTrue("the list answers a tap again", GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_ITEM_USE));
        TestSupport.buttons(latestDialog()).get(1).performClick();  // cancel
    }

    @Test
    public void aTimedItemInUseComesBackAfterARestartAndEndsWhenItsTimeIsUp() throws Exception {
        // Uses the auto non-stop item, returns to the game, and finishes the activity so the next
        // driver starts over.
        useItem(openItemList(), carried(GPItem.ITEM_TYPE_AUTO_NONSTOP));
        TestSupport.buttons(latestDialog()).get(0).performClick();
        driver.finish();

        // Reassigning the inherited fields makes the helpers below work on the new activity and
        // controller.
        driver = new SimulatorDriver();
        controller = driver.activity.getController();
        GPItem auto = find(GPPlayStorage.getIns().getUsingItemList(), GPItem.ITEM_TYPE_AUTO_NONSTOP);
        assertTrue(GPPlayStorage.getIns().getItemState(GPItemGenre.AUTO).isUsing());
        ListView list = openItemList().findViewById(net.galrinia.gp.androidsdk.R.id.itemlist_list);
        // An item in use sits at its index in the using list.
        View row = list.getAdapter().getView(GPPlayStorage.getIns().getUsingItemList().indexOf(auto), null, list);
        assertEquals("the time left", "残り 30 分",
                ((TextView) row.findViewById(net.galrinia.gp.androidsdk.R.id.item_time)).getText().toString());
        scene().closePopup();

        // With the limit in the past, one game ends the item, removes it from the using list, and
        // writes auto_play=4 to the save.
        auto.setLimitTime(new Date(System.currentTimeMillis() - 1000));
        driver.playGame();
        assertFalse(GPPlayStorage.getIns().getUsingItemList().contains(auto));
        assertEquals("auto_play=4", TestSupport.saveLine(driver.activity.getSaveString(), "auto_play"));
    }
}

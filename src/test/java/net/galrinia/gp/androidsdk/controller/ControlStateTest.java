/*
 * Drives a fresh GPControlState through its list, counter, id-buffer and text-parsing methods and
 * checks each result directly, with no server or activity involved. The test methods share no
 * data: the state field is rebuilt for each one, so every method starts from an empty state.
 */
package net.galrinia.gp.androidsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

import org.junit.Test;

/** GPControlState: history and slump lists, sequence codes, id buffers, temp history. */
public class ControlStateTest {
    /**
     * JUnit creates a new test-class instance for every test method, so this field gives each
     * method an empty GPControlState.
     */
    private final GPControlState state = new GPControlState();

    @Test
    public void bonusHistoryKeepsTheNewestTenFirst() {
        // Twelve entries with rot 1 to 12 go in, but the view holds ten, newest first: index 0 is
        // rot 12 and index 9 is rot 12 − 9 = 3.
        for (int rot = 1; rot <= 12; rot++) {
            state.addBonusHistoryList(new GPBonusHistory(GPBonus.BIG, rot, 0, 0));
        }
        List<GPBonusHistory> view = state.getBonusHistoryListForView();
        assertEquals(GPControlState.BONUS_HISTORY_MAX_SIZE, view.size());
        assertEquals(12, view.get(0).rot);
        assertEquals(3, view.get(9).rot);
    }

    @Test
    public void slumpDataIsSortedByGameTrimmedToTwentyAndDuplicatesIgnored() {
        // Adds twenty entries in descending game order, 200 down to 10, while the view is expected
        // in ascending order with game 10 at index 0.
        for (int game = 200; game >= 10; game -= 10) {
            state.addSlumpDataList(new GPSlumpData(game, game / 10));
        }
        List<GPSlumpData> view = state.getSlumpDataListForView();
        assertEquals(GPControlState.SLUMP_DATA_MAX_SIZE, view.size());
        assertEquals(10, view.get(0).game);
        // Game 50 is already in the list, so the add is expected to change nothing and hand back
        // the very same list object.
        state.addSlumpDataList(new GPSlumpData(50, 5));
        assertSame("a duplicate leaves the view as it was", view, state.getSlumpDataListForView());
        // trimming drops index 0 of the last sort (game 10) before the new entry is sorted in
        state.addSlumpDataList(new GPSlumpData(5, -1));
        view = state.getSlumpDataListForView();
        assertEquals(20, view.size());
        // The new game 5 sorts ahead of game 20 and prints as "game,value". Game 10 is gone, so
        // the list stays at twenty entries.
        assertEquals("5,-1", view.get(0).toString());
        assertEquals(20, view.get(1).game);
        assertEquals(200, view.get(19).game);
    }

    @Test
    public void countSeqCodeRestartsAtOneAfterANegativeValue() {
        assertEquals(1, state.countSeqCode());
        assertEquals(2, state.countSeqCode());
        // Counting up from Integer.MAX_VALUE wraps to a negative int, and the counter is expected
        // to give 1 there as well as from a stored −5.
        state.setSeqCode(Integer.MAX_VALUE);
        assertEquals(1, state.countSeqCode());
        state.setSeqCode(-5);
        assertEquals(1, state.countSeqCode());
        assertEquals(1, state.getSeqCode());
    }

    @Test
    public void flushingIdBuffersJoinsWithTrailingCommasAndClears() {
        state.addProductIdBuf(3);
        state.addProductIdBuf(5);
        // The repeated 3 shows up only once in "3,5,". Ids keep the order of their first add, and
        // each one is followed by a comma.
        state.addProductIdBuf(3);
        assertEquals("3,5,", state.flushProductIds());
        // A second flush gives an empty string, so flushing also empties the buffer. The myreco
        // buffer behaves the same way.
        assertEquals("", state.flushProductIds());
        state.addMyrecoIdBuf(7);
        assertEquals("7,", state.flushMyrecoIds());
        assertEquals("", state.flushMyrecoIds());
    }

    @Test
    public void firstBonusHistoryTextSkipsNoneAndPutsTheLastEntryFirst() {
        // Five tokens go in. The one with bonus code 0 and the empty token are dropped. The other
        // three come out in reverse order, with a comma after each.
        state.setFirstBonusHistoryList("1:9:120:300,0:0:5:0,,2:3:40:100,3:1:7:8");
        assertEquals("3:1:7:8,2:3:40:100,1:9:120:300,",
                GPBonusHistory.toString(state.getBonusHistoryListForView()));
    }

    @Test
    public void firstSlumpTextIsReadInPairsAndDropsAnOddTrailingToken() {
        // Tokens are read as (game,value) pairs: (100,5) and (50,−3). The lone 7 has no partner
        // and is dropped. Sorting by game puts game 50 first.
        state.setFirstSlumpDataList("100,5,50,-3,7");
        assertEquals("[50,-3, 100,5]", state.getSlumpDataListForView().toString());
    }

    @Test
    public void compCtrlStateGivesTheOrdinalDifference() {
        // The result is the current state's ordinal minus the argument's. The initial state sits
        // seven places before PLAY, and PLAY sits two places after CTRL_THREAD_STARTED.
        assertEquals(-7, state.compCtrlState(GPControlState.CTRL_STAT.PLAY));
        state.setCtrlState(GPControlState.CTRL_STAT.PLAY);
        assertEquals(2, state.compCtrlState(GPControlState.CTRL_STAT.CTRL_THREAD_STARTED));
    }

    @Test
    public void tempHistoryTextFollowsThePayAddedToIt() {
        assertNull(state.getTempHistoryStr());
        state.setTempHistory(new GPBonusHistory(GPBonus.BIG, 120, 300, 9));
        // The text is bonus ordinal : last constructor argument : rot : pay, so BIG, 120, 300, 9
        // reads "1:9:120:300". Adding 15 to the pay gives 315 in the last field.
        assertEquals("1:9:120:300", state.getTempHistoryStr());
        state.addPayOfTempHistory(15);
        assertEquals("1:9:120:315", state.getTempHistoryStr());
        // An empty history gives null text again. After a pay of 0 is added, though, the text is
        // expected to read "0:0:0:0".
        state.setTempHistory(new GPBonusHistory());
        assertNull(state.getTempHistoryStr());
        state.addPayOfTempHistory(0);
        assertEquals("0:0:0:0", state.getTempHistoryStr());
    }
}

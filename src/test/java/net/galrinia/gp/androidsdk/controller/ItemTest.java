/*
 * Unit tests of GPItem genre, icon, param and effect-time parsing, GPItemState remaining time,
 * GPAvatar flags, GPBonusHistory text, and GPDataStorage defaults, with no activity or server.
 * Items come from the item helpers, which fix every constructor argument except type, effect time
 * text, effect count, limit date and param.
 */
package net.galrinia.gp.androidsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static net.galrinia.gp.androidsdk.controller.enums.GPItemGenre.*;

import java.util.Arrays;
import java.util.Date;
import java.util.NoSuchElementException;

import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.storage.GPResStorage;

import org.junit.Test;

/** GPItem, GPItemState, GPAvatar, GPBonusHistory and GPDataStorage. */
public class ItemTest {
    /**
     * Only type, effect time, effect count, limit date and param vary between the items built
     * here. Every other constructor argument is fixed.
     */
    private static GPItem item(int type, String effectTime, int effectCount, Date limit, String param) {
        return new GPItem(1, "name", "detail", type, 1, effectTime, effectCount, 1, 0, null, limit, 0, param);
    }

    /**
     * Defaults to an empty effect time, count 0, no limit, and param "12", the value getParam_s is
     * expected to return.
     */
    private static GPItem item(int type) {
        return item(type, "", 0, null, "12");
    }

    @Test
    public void genreFollowsTheTypeCodeIncludingTheRateUpRange() {
        // Types and expected genres pair up by index. 1200, 1250 and 1299 all give RATEUP, while
        // the nearby 1199 and 1010, like 0, give UNKNOWN.
        int[] types = {1000, 1009, 1101, 107, 1100, 105, 1104, 1103, 108, 1400, 109, 1401,
            1300, 1301, 1200, 1250, 1299, 1302, 1303, 1199, 1010, 0};
        GPItemGenre[] genres = {SETTING, SETTING, AUTO, AUTO_BRING, BONUS_CUT, BONUS_CUT_BRING, REACH_CUT,
            TRIPLE_THREE, TRIPLE_THREE_BRING, EMPEROR, EMPEROR_BRING, AWAKENING, MORNING, MORNING,
            RATEUP, RATEUP, RATEUP, ITEM_GENRE_1302, ITEM_GENRE_1303, UNKNOWN, UNKNOWN, UNKNOWN};
        GPItemGenre[] actual = new GPItemGenre[types.length];
        for (int i = 0; i < types.length; i++) {
            actual[i] = GPItem.getItemGenre(item(types[i]));
        }
        assertEquals(Arrays.asList(genres), Arrays.asList(actual));
    }

    @Test
    public void imageIdIsSharedByBringTypesAndMinusOneWithoutIcon() {
        // 1002 shares the ticket icon, and the bring type 105 shares the bonus-cut icon. Rate-up
        // 1201 and morning 1301 have no icon and give −1.
        assertEquals(GPResStorage.ctlpnli_icon_ticket, GPItem.getItemImageId(item(1002)));
        assertEquals(GPResStorage.ctlpnli_icon_bcut, GPItem.getItemImageId(item(105)));
        assertEquals(-1, GPItem.getItemImageId(item(1201)));
        assertEquals(-1, GPItem.getItemImageId(item(1301)));
    }

    @Test
    public void paramIsParsedOnlyForDirectRateUp1302And1303() {
        GPItem item = item(1301);
        // With param "12", types 1301, 1299 and 1303 all read 12. After setParam_s(0, "x"), type
        // 1000 gives 0, while 1200 tries to parse "x" and throws.
        assertEquals(12, item.getParam_s(1301));
        assertEquals(12, item.getParam_s(1299));
        assertEquals(12, item.getParam_s(1303));
        item.setParam_s(0, "x");
        assertEquals(0, item.getParam_s(1000));
        assertThrows(NumberFormatException.class, () -> item.getParam_s(1200));
    }

    @Test
    public void effectTimeIsReadOnlyForTimeItemsAndMustHaveThreeNumbers() {
        // "1:30:15" is 1·3600 + 30·60 + 15 = 5415 seconds. The count of −1 marks a time-based
        // item.
        assertEquals(5415, item(1100, "1:30:15", -1, null, "0").getEffectTimeSecond());
        // With a count of 3, the time text "zz" is not read at all. The effect time stays null,
        // its seconds are 0, and nothing throws.
        GPItem counted = item(1100, "zz", 3, null, "0");
        assertNull(counted.getEffectTime());
        assertEquals(0, counted.getEffectTimeSecond());
        // Both failures are raised by the constructor: a missing third field throws
        // NoSuchElementException, and a non-numeric field throws NumberFormatException.
        assertThrows(NoSuchElementException.class, () -> item(1100, "1:30", -1, null, "0"));
        assertThrows(NumberFormatException.class, () -> item(1100, "1:x:3", -1, null, "0"));
    }

    @Test
    public void remainTimeIsSetInMillisecondsOnlyForItemsWithALimitTime() {
        GPItemState<GPBonusCut> state = new GPItemState<>(GPBonusCut.ON);
        state.setItem(item(1100, "1:30:15", -1, new Date(), "0"));
        // With a limit date set, the remaining time is the effect time in milliseconds: 5415 s ×
        // 1000 = 5,415,000.
        assertEquals(5415000L, state.getRemainTime());
        state.setItem(item(1100, "600:0:0", -1, new Date(), "0"));
        // 600 h is 2,160,000 s, or 2,160,000,000 ms. That is above Integer.MAX_VALUE
        // (2,147,483,647), so the product must be computed as a long.
        assertEquals("no int overflow", 2160000000L, state.getRemainTime());
        // The 5 set here is overwritten by −1, because this item has no limit date.
        state.setRemainTime(5);
        state.setItem(item(1100, "1:30:15", -1, null, "0"));
        assertEquals(-1L, state.getRemainTime());
    }

    @Test
    public void avatarFlagsFollowTheItemId() {
        GPAvatar.initIns();
        GPAvatar avatar = GPAvatar.getIns();
        // A fresh avatar has setting plus 0, setting value 1, and auto play off.
        assertEquals("0/1/false", avatar.getSettingPlus() + "/" + avatar.getSettingVal() + "/" + avatar.isAutoPlay());
        avatar.setItemID(1007);
        // Item 1007 raises setting plus to 2, while 1001 sets the value to 5 and leaves plus at 0.
        assertEquals("2/1", avatar.getSettingPlus() + "/" + avatar.getSettingVal());
        avatar.setItemID(1001);
        assertEquals("0/5", avatar.getSettingPlus() + "/" + avatar.getSettingVal());
        avatar.setItemID(1101);
        // 1101 and 1102 both turn on auto play. 1101 also sets non-stop, and 1102 sets master
        // instead.
        assertEquals("true/true/false", avatar.isAutoPlay() + "/" + avatar.isNonStop() + "/" + avatar.isMaster());
        avatar.setItemID(1102);
        assertEquals("true/false/true", avatar.isAutoPlay() + "/" + avatar.isNonStop() + "/" + avatar.isMaster());
        GPAvatar.initIns();
        assertNotSame(avatar, GPAvatar.getIns());
    }

    @Test
    public void bonusHistoryTextWritesTheOrdinalAndReadsThroughInt2bonus() {
        GPBonusHistory reg = new GPBonusHistory(GPBonus.REG, 40, 100, 3);
        // REG has ordinal 2. The constructor order (bonus, rot 40, pay 100, 3) is written as
        // "2:3:40:100".
        assertEquals("2:3:40:100", reg.toString());
        // Three fields leave pay at 0, and code 3 reads as ART. Code 4 and an empty text both give
        // an empty history.
        GPBonusHistory read = new GPBonusHistory("3:1:7");
        assertEquals("3:1:7:0", read.toString());
        assertEquals(GPBonus.ART, read.bonus);
        assertTrue(new GPBonusHistory("4:1:2:3").isEmpty());
        assertTrue(new GPBonusHistory("").isEmpty());
        // The list form puts a comma after each entry, a default history prints as zeros, and a
        // null list gives "".
        assertEquals("2:3:40:100,0:0:0:0,", GPBonusHistory.toString(Arrays.asList(reg, new GPBonusHistory())));
        assertEquals("", GPBonusHistory.toString(null));
    }

    @Test
    public void dataStorageStartsAtItsDefaultsAndInitInsGivesAFreshOne() {
        GPDataStorage.initIns();
        GPDataStorage first = GPDataStorage.getIns();
        assertEquals(0, first.get_count());
        assertEquals(1, first.get_setting());
        assertEquals(GPAutoPlay.OFF, first.get_autoPlay());
        assertEquals(GPBonusCutType.OFF, first.get_bonusCutType());
        // The field is changed directly. The fresh instance after initIns must be back at setting
        // 1, not 6.
        first._setting = 6;
        GPDataStorage.initIns();
        assertNotSame(first, GPDataStorage.getIns());
        assertEquals(1, GPDataStorage.getIns().get_setting());
    }
}

/*
 * Each test drives the static fields of GPSettingStorage through a save and load against shared
 * preferences, using a Robolectric activity as the Context. The @After hook resets those static
 * fields so that values set by one test do not leak into the next. The class also checks other
 * helpers. GPSharedPrefUtil must keep same-named keys apart in different preference files. GPValue
 * must convert between its string and int forms. Every public int constant of GPResStorage must
 * index its own slot inside the bitmaps array.
 */
package net.galrinia.gp.androidsdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.util.GPSharedPrefUtil;
import net.galrinia.gp.az120001.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** GPSettingStorage and GPSharedPrefUtil on shared preferences, GPValue, and GPResStorage's slots. */
@RunWith(AppTestRunner.class)
public class SettingStorageTest {
    private Activity activity;

    @Before
    public void createActivity() {
        // A fresh activity per test supplies the Context that GPSharedPrefUtil needs to open
        // preference files.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void resetSettings() {
        // The settings are static fields, so without this reset a value set in one test would
        // still be there when the next test starts.
        GPSettingStorage.resetStaticVar();
    }

    @Test
    public void saveAndLoadRoundTripElevenSettings() {
        GPSettingStorage.sound = false;
        GPSettingStorage.reel = GPSettingStorage.Reel.R_C_L;
        GPSettingStorage.bonuscut = GPSettingStorage.BonusCut.Jac;
        GPSettingStorage.reachcut = true;
        GPSettingStorage.autozoom = false;
        GPSettingStorage.handle_power = 0.75f;
        GPSettingStorage.vibration = true;
        GPSettingStorage.se = false;
        GPSettingStorage.camera = false;
        GPSettingStorage.bonuscuttype = GPSettingStorage.BonusCutType.HIGHSPEED;
        GPSettingStorage.chat = false;
        GPSettingStorage.save(activity);
        // Only the static fields are reset here; load must then bring every value back from the
        // preferences written by save.
        GPSettingStorage.resetStaticVar();
        GPSettingStorage.load(activity);
        // Reel.R_C_L, BonusCut.Jac and BonusCutType.HIGHSPEED concatenate as 5, 1 and 2, so these
        // types turn into numbers when joined into a string. The eleven values are joined in the
        // order they were set above.
        assertEquals("false/5/1/true/false/0.75/true/false/false/2/false", GPSettingStorage.sound + "/"
                + GPSettingStorage.reel + "/" + GPSettingStorage.bonuscut + "/" + GPSettingStorage.reachcut + "/"
                + GPSettingStorage.autozoom + "/" + GPSettingStorage.handle_power + "/" + GPSettingStorage.vibration
                + "/" + GPSettingStorage.se + "/" + GPSettingStorage.camera + "/" + GPSettingStorage.bonuscuttype
                + "/" + GPSettingStorage.chat);
        // sleep, medal and autoplay are not stored
        assertEquals(11, GPSharedPrefUtil.getPreferences(activity, GPSharedPrefUtil.PREF_NAME_FRAMEWORK).getAll().size());
    }

    @Test
    public void loadFallbacksForMissingKeysDifferFromTheDefaults() {
        // Clearing the framework file leaves every key missing, so load must take its fallback for
        // each one; commit writes synchronously before load reads.
        GPSharedPrefUtil.getPreferences(activity, GPSharedPrefUtil.PREF_NAME_FRAMEWORK).edit().clear().commit();
        GPSettingStorage.load(activity);
        // For missing keys, load gives Off, false and SUPERFAST for these three and true for
        // sound, camera and chat.
        assertEquals(GPSettingStorage.BonusCut.Off, GPSettingStorage.bonuscut);
        assertFalse(GPSettingStorage.autozoom);
        assertEquals(GPSettingStorage.BonusCutType.SUPERFAST, GPSettingStorage.bonuscuttype);
        assertTrue(GPSettingStorage.sound && GPSettingStorage.camera && GPSettingStorage.chat);
    }

    @Test
    public void bonusCutConversionsGoBothWays() {
        assertEquals(GPSettingStorage.BonusCut.Bonus, GPSettingStorage.convertBonusCut(GPBonusCut.BONUS));
        assertEquals(GPSettingStorage.BonusCut.Jac, GPSettingStorage.convertBonusCut(GPBonusCut.ON));
        // A null GPBonusCut has no constant to match and maps to Off.
        assertEquals(GPSettingStorage.BonusCut.Off, GPSettingStorage.convertBonusCut((GPBonusCut) null));
        // Converting each GPBonusCut to BonusCut and back must return the same constant, so the
        // two overloads are inverses on every value.
        for (GPBonusCut cut : GPBonusCut.values()) {
            assertEquals(cut, GPSettingStorage.convertBonusCut(GPSettingStorage.convertBonusCut(cut)));
        }
        // The int overloads turn a stored number into the framework enum; here 7 gives
        // GPBonusCut.OFF, and 4 gives GPBonusCutType.OFF below.
        assertEquals(GPBonusCut.OFF, GPSettingStorage.convertBonusCut(7));
        for (GPBonusCutType type : GPBonusCutType.values()) {
            assertEquals(type, GPSettingStorage.convertBonusCutType(GPSettingStorage.convertBonusCutType(type)));
        }
        assertEquals(GPSettingStorage.BonusCutType.SUPERFAST, GPSettingStorage.convertBonusCutType(GPBonusCutType.SUPERFAST));
        assertEquals(GPBonusCutType.OFF, GPSettingStorage.convertBonusCutType(4));
    }

    @Test
    public void prefNameVariantsKeepKeysApartFromTheFrameworkFile() {
        // The same key K holds 1 in app_pref and 2 in the default file, so the overload without a
        // name writes to a different file.
        GPSharedPrefUtil.setInt("K", 1, activity, "app_pref");
        GPSharedPrefUtil.setInt("K", 2, activity);
        GPSharedPrefUtil.setString("S", "app", activity, "app_pref");
        assertEquals(1, GPSharedPrefUtil.getInt("K", 0, activity, "app_pref"));
        assertEquals(2, GPSharedPrefUtil.getInt("K", 0, activity));
        assertEquals("app", GPSharedPrefUtil.getString("S", "none", activity, "app_pref"));
        // S was written only to app_pref, so the default file has no S and getString returns the
        // given default.
        assertEquals("none", GPSharedPrefUtil.getString("S", "none", activity));
    }

    @Test
    public void valueHoldsTheKindOfItsLastSetter() {
        GPValue value = new GPValue();
        // The string "12" marks the value as a string, yet getInt still parses it to 12.
        value.setStr("12");
        assertTrue(value.isStr());
        assertEquals(12, value.getInt());
        value.setInt(5);
        assertEquals("5", value.getStr());
        // A null string reads back as "" and as int 0 rather than as null.
        value.setStr(null);
        assertEquals("", value.getStr());
        assertEquals(0, value.getInt());
    }

    @Test
    public void eachImageHasACacheSlotOfItsOwn() throws Exception {
        Map<Integer, String> slots = new HashMap<>();
        // getFields returns public fields only; getInt(null) reads each as a static field, and
        // img_max is left out of the slot check.
        for (Field field : GPResStorage.class.getFields()) {
            if (field.getType() == int.class && !field.getName().equals("img_max")) {
                int slot = field.getInt(null);
                // Every slot must fall inside bitmaps, or that image's cache index would be out of
                // bounds.
                assertTrue(field.getName(), slot < GPResStorage.bitmaps.length);
                // Map.put returns the name already stored for this slot, so a non-null result
                // means two constants share one slot.
                String other = slots.put(slot, field.getName());
                assertNull(field.getName() + " and " + other + " share slot " + slot, other);
            }
        }
    }
}

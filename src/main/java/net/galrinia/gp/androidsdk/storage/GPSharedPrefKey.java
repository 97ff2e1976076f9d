/*
 * Names the shared-preference keys used by the settings code, and each string equals its field
 * name. Changing a string moves where that setting is stored, so previously saved values are no
 * longer found and load falls back to its defaults.
 */
package net.galrinia.gp.androidsdk.storage;

public class GPSharedPrefKey {
	/**
	 * Not read or written by GPSettingStorage's save or load.
	 */
	final static public String INITIAL_START_FLAG = "INITIAL_START_FLAG";

	final static public String SETTING_SOUND_FLAG = "SETTING_SOUND_FLAG";
	final static public String SETTING_REEL_STOP_VAL = "SETTING_REEL_STOP_VAL";
	final static public String SETTING_BONUS_CUT_VAL = "SETTING_BONUS_CUT_VAL";
	final static public String SETTING_REACH_CUT_VAL = "SETTING_REACH_CUT_VAL";
	final static public String SETTING_ZOOM_FLAG = "SETTING_ZOOM_FLAG";
	final static public String SETTING_HANDLE_POWER = "SETTING_HANDLE_POWER";
	final static public String SETTING_VIBRATION = "SETTING_VIBRATION";
	final static public String SETTING_SE_FLAG = "SETTING_SE_FLAG";
	final static public String SETTING_CAMERA_FLAG = "SETTING_CAMERA_FLAG";
	final static public String SETTING_BONUSCUT_TYPE = "SETTING_BONUSCUT_TYPE";
	final static public String SETTING_CHAT_FLAG = "SETTING_CHAT_FLAG";
}

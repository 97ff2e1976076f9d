/*
 * Holds the user's play settings as static volatile fields, with int codes grouped in small nested
 * classes. Defaults are set when the class loads through resetStaticVar. save writes most settings
 * to shared preferences under GPSharedPrefKey names, and load reads them back with its own
 * fallbacks. The convert methods translate the bonus-cut codes to and from the GPBonusCut and
 * GPBonusCutType enums.
 */
package net.galrinia.gp.androidsdk.storage;

import android.app.Activity;

import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.util.GPSharedPrefUtil;

public class GPSettingStorage {
	/**
	 * Integer codes 0 to 2 stored in bonuscut and persisted as plain ints.
	 */
	public class BonusCut{
		public static final int Bonus = 0; // ボーナス中のみカット
		public static final int Jac = 1;   // JAC中もカット
		public static final int Off = 2;   // OFF
	}
	/**
	 * Six codes, 0 to 5, one for each ordering of L, C and R.
	 */
	public class Reel{
		public static final int L_C_R = 0;
		public static final int L_R_C = 1;
		public static final int C_L_R = 2;
		public static final int C_R_L = 3;
		public static final int R_L_C = 4;
		public static final int R_C_L = 5;
	}
	public class BonusCutType{
		public static final int OFF = 0; // Off
		public static final int ON = 1;   // On
		public static final int HIGHSPEED = 2;   // HighSpeed
		public static final int SUPERFAST = 3;   // Super Fast
	}

	/**
	 * Volatile makes each single read or write visible across threads, but a read followed by a
	 * write is not atomic.
	 */
	static public volatile boolean sound;
	static public volatile boolean sleep;
	static public volatile boolean medal;
	static public volatile boolean autoplay;
	static public volatile boolean reachcut;
	static public volatile boolean autozoom;
	static public volatile int bonuscut;
	static public volatile int bonuscuttype;
	static public volatile boolean se;
	static public volatile int reel;
	static public volatile float handle_power;
	static public volatile boolean vibration;
	static public volatile boolean camera;
	static public volatile boolean chat;

	static{
		resetStaticVar();
	}

	/**
	 * Runs once from the static block and can be called again to restore these values. Three of
	 * them differ from load's fallbacks for a missing key: bonuscut is Bonus here but Off in load,
	 * autozoom is true here but false in load, and bonuscuttype is OFF here but SUPERFAST in load.
	 */
	static public void resetStaticVar(){
		sound = true;
		sleep = true;
		medal = false;
		autoplay = false;
		reachcut = false;
		autozoom = true;
		bonuscut = BonusCut.Bonus;
		reel = Reel.L_C_R;
		handle_power = (float) 0.5;
		vibration = false;
		se = true;
		camera = true;
		bonuscuttype = BonusCutType.OFF;
		chat = true;
	}

	/**
	 * Writes 11 of the 14 fields. sleep, medal and autoplay are not written, so after a restart
	 * they keep whatever resetStaticVar set.
	 */
	static public void save(Activity activity){
		GPSharedPrefUtil.setBoolean(GPSharedPrefKey.SETTING_SOUND_FLAG, sound, activity);
		GPSharedPrefUtil.setInt(GPSharedPrefKey.SETTING_REEL_STOP_VAL, reel, activity);
		GPSharedPrefUtil.setInt(GPSharedPrefKey.SETTING_BONUS_CUT_VAL, bonuscut, activity);
		GPSharedPrefUtil.setBoolean(GPSharedPrefKey.SETTING_REACH_CUT_VAL, reachcut, activity);
		GPSharedPrefUtil.setBoolean(GPSharedPrefKey.SETTING_ZOOM_FLAG, autozoom, activity);
		GPSharedPrefUtil.setFloat(GPSharedPrefKey.SETTING_HANDLE_POWER, handle_power, activity);
		GPSharedPrefUtil.setBoolean(GPSharedPrefKey.SETTING_VIBRATION, vibration, activity);
		GPSharedPrefUtil.setBoolean(GPSharedPrefKey.SETTING_SE_FLAG, se, activity);
		GPSharedPrefUtil.setBoolean(GPSharedPrefKey.SETTING_CAMERA_FLAG, camera, activity);
		GPSharedPrefUtil.setInt(GPSharedPrefKey.SETTING_BONUSCUT_TYPE, bonuscuttype, activity);
		GPSharedPrefUtil.setBoolean(GPSharedPrefKey.SETTING_CHAT_FLAG, chat, activity);
	}

	/**
	 * Each key missing from storage takes the fallback passed as the second argument, not the
	 * resetStaticVar value.
	 */
	static public void load(Activity activity){
		sound = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.SETTING_SOUND_FLAG, true, activity);
		reel = GPSharedPrefUtil.getInt(GPSharedPrefKey.SETTING_REEL_STOP_VAL, Reel.L_C_R, activity);
		bonuscut = GPSharedPrefUtil.getInt(GPSharedPrefKey.SETTING_BONUS_CUT_VAL, BonusCut.Off, activity);
		reachcut = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.SETTING_REACH_CUT_VAL, false, activity);
		autozoom = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.SETTING_ZOOM_FLAG, false, activity);
		handle_power = GPSharedPrefUtil.getFloat(GPSharedPrefKey.SETTING_HANDLE_POWER, (float) 0.5, activity);
		vibration = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.SETTING_VIBRATION, false, activity);
		se = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.SETTING_SE_FLAG, true, activity);
		camera = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.SETTING_CAMERA_FLAG, true, activity);
		bonuscuttype = GPSharedPrefUtil.getInt(GPSharedPrefKey.SETTING_BONUSCUT_TYPE, BonusCutType.SUPERFAST, activity);
		chat = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.SETTING_CHAT_FLAG, true, activity);
	}

	/**
	 * BONUS maps to 0 and ON to 1; anything else, including OFF or null, maps to Off (2).
	 */
	static public int convertBonusCut(GPBonusCut param){
		if(param == GPBonusCut.BONUS){
			return BonusCut.Bonus;
		}else if(param == GPBonusCut.ON){
			return BonusCut.Jac;
		}
		return BonusCut.Off;
	}

	/**
	 * Any code other than 0 or 1 becomes OFF, so an out-of-range stored value such as 7 reads back
	 * as OFF.
	 */
	static public GPBonusCut convertBonusCut(int param){
		if(param == BonusCut.Bonus){
			return GPBonusCut.BONUS; // ボーナス中のみカット
		}else if(param == BonusCut.Jac){
			return GPBonusCut.ON;   // JAC中もカット
		}
		return GPBonusCut.OFF;   // OFF
	}

	/**
	 * SUPERFAST, HIGHSPEED and ON map to 3, 2 and 1; any other value, including null, gives 0.
	 */
	static public int convertBonusCutType(GPBonusCutType param){
		if(param == GPBonusCutType.SUPERFAST){
			return BonusCutType.SUPERFAST;
		}else if(param == GPBonusCutType.HIGHSPEED){
			return BonusCutType.HIGHSPEED;
		}else if(param == GPBonusCutType.ON){
			return BonusCutType.ON;
		}
		return BonusCutType.OFF;   // OFF
	}

	/**
	 * Codes 3, 2 and 1 map back to their enum values; any other int, such as -1, becomes OFF.
	 */
	static public GPBonusCutType convertBonusCutType(int param){
		if(param == BonusCutType.SUPERFAST){
			return GPBonusCutType.SUPERFAST;
		}else if(param == BonusCutType.HIGHSPEED){
			return GPBonusCutType.HIGHSPEED;
		}else if(param == BonusCutType.ON){
			return GPBonusCutType.ON;
		}
		return GPBonusCutType.OFF;   // OFF
	}
}

/*
 * Reads and writes single values in Android SharedPreferences files. The overloads with prefName
 * use that named file; the overloads without it use the framework's PREF_NAME_FRAMEWORK file.
 * Every call reaches the file through getPreferences, which goes through the application context.
 * The Activity therefore only serves to reach that context, and values are shared by all
 * activities of the app.
 */
package net.galrinia.gp.androidsdk.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class GPSharedPrefUtil {
	/**
	 * Name of the preferences file used by every overload that takes no prefName.
	 */
	static final public String PREF_NAME_FRAMEWORK = "gpfw_pref";

	// -------------- 設定値の取得処理 ------------------------------
	static public boolean getBoolean( String key, boolean defaultValue, Activity activity, String prefName ) {
		// Returns defaultValue when key is absent. A key stored with another type makes
		// SharedPreferences throw ClassCastException.
		SharedPreferences prefs = getPreferences( activity, prefName );

		return prefs.getBoolean( key, defaultValue );
	}
	static public int getInt( String key, int defaultValue, Activity activity, String prefName ) {
		SharedPreferences prefs = getPreferences( activity, prefName );

		return prefs.getInt( key, defaultValue );
	}
	static public float getFloat( String key, float defaultValue, Activity activity, String prefName ) {
		SharedPreferences prefs = getPreferences( activity, prefName );

		return prefs.getFloat( key, defaultValue );
	}
	static public String getString( String key, String defaultValue, Activity activity, String prefName ) {
		SharedPreferences prefs = getPreferences( activity, prefName );

		// defaultValue may be null, and is returned as is when the key is absent.
		return prefs.getString( key, defaultValue);
	}

	// -------------- 設定値の取得処理(frameworkのシステムデータ) ------------------------------
	static public boolean getBoolean( String key, boolean defaultValue, Activity activity ) {
		// Delegates with PREF_NAME_FRAMEWORK, so keys here never collide with the same keys in
		// other named files.
		return getBoolean( key, defaultValue, activity, PREF_NAME_FRAMEWORK );
	}
	static public int getInt( String key, int defaultValue, Activity activity ) {
		return getInt( key, defaultValue, activity, PREF_NAME_FRAMEWORK );
	}
	static public float getFloat( String key, float defaultValue, Activity activity ) {
        return getFloat( key, defaultValue, activity, PREF_NAME_FRAMEWORK );
	}
	static public String getString( String key, String defaultValue, Activity activity ) {
        return getString( key, defaultValue, activity, PREF_NAME_FRAMEWORK );
	}






	// -------------- 設定値の設定処理 ------------------------------
	static public void setBoolean( String key, boolean value, Activity activity, String prefName ) {
		// Each setter opens its own editor and calls commit, which writes to disk synchronously on
		// the calling thread. Setting several keys this way costs one write per key, and commit's
		// success result is discarded.
		SharedPreferences prefs = getPreferences( activity, prefName );

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( key, value );
		editor.commit();
	}
	static public void setInt( String key, int value, Activity activity, String prefName ) {
		SharedPreferences prefs = getPreferences( activity, prefName );

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( key, value );
		editor.commit();
	}
	static public void setFloat( String key, float value, Activity activity, String prefName ) {
		SharedPreferences prefs = getPreferences( activity, prefName );

		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat( key, value );
		editor.commit();
	}
	static public void setString( String key, String value, Activity activity, String prefName ) {
		SharedPreferences prefs = getPreferences( activity, prefName );

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( key, value );
		editor.commit();
	}
	
	// -------------- 設定値の設定処理(frameworkのシステムデータ) ------------------------------
	static public void setBoolean( String key, boolean value, Activity activity ) {
		setBoolean( key, value, activity, PREF_NAME_FRAMEWORK );
	}
	static public void setInt( String key, int value, Activity activity ) {
		setInt( key, value, activity, PREF_NAME_FRAMEWORK );
	}
	static public void setFloat( String key, float value, Activity activity ) {
        setFloat( key, value, activity, PREF_NAME_FRAMEWORK );
	}
	static public void setString( String key, String value, Activity activity ) {
        setString( key, value, activity, PREF_NAME_FRAMEWORK );
	}


	/**
	 * MODE_PRIVATE keeps the file readable only by this app. Passing the same prefName always
	 * reaches the same stored data.
	 */
	static public SharedPreferences getPreferences( Activity activity, String prefName ) {
		return activity.getApplicationContext().getSharedPreferences(
				prefName,
				Activity.MODE_PRIVATE );
	}
}

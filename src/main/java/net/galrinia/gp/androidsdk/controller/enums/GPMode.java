/*
 * Application kind stored in GPInfoStorage.appMode; SLOT is its only value.
 */
package net.galrinia.gp.androidsdk.controller.enums;

/**
 * アプリの種別
 */
public enum GPMode {
	SLOT
}

/*
 * Chooses which bonus-cut panel layout the SDK draws.
 */
package net.galrinia.gp.androidsdk.controller.enums;

/**
 * 高速消化パネルの表示種別（ONOFF:２ボタン、SPEED:３ボタン）
 */
public enum GPBonusCutView {
	ONOFF, SPEED
}

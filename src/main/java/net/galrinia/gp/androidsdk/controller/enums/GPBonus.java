/*
 * Bonus kinds: none, big, regular and ART, used by machine events.
 */
package net.galrinia.gp.androidsdk.controller.enums;

/**
 * ボーナス種別（GPBonusHistory.toString は序数を書き出すため、この並びを変えないこと）
 */
public enum GPBonus {
	NONE, BIG, REG, ART
}

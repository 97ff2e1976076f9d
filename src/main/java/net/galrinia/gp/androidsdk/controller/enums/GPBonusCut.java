/*
 * Bonus-cut effect state: off, bonus-only or on, passed when it begins.
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * ボーナスカット
 */
public enum GPBonusCut implements GPEffectState {
	OFF, BONUS, ON
}

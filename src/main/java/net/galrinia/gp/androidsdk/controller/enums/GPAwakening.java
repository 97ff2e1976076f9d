/*
 * Awakening effect state, off or on, passed when it begins.
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * 覚醒破壊
 */
public enum GPAwakening implements GPEffectState {
	OFF, ON
}

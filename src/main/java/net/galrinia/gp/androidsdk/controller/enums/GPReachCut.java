/*
 * Reach-cut effect state, off or on, passed when it begins.
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * リーチカット
 */
public enum GPReachCut implements GPEffectState {
	OFF, ON
}

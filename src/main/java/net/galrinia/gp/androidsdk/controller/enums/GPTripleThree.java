/*
 * Triple-three effect state, off or on, passed when it begins.
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * トリプルスリー
 */
public enum GPTripleThree implements GPEffectState {
	OFF, ON
}

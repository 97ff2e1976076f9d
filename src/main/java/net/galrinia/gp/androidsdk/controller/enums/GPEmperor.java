/*
 * Emperor time effect state, off or on, passed when it begins.
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * エンペラータイム
 */
public enum GPEmperor implements GPEffectState {
	OFF, ON
}

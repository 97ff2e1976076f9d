/*
 * Auto play levels, sent to the simulator when auto play begins.
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * オートプレイ
 */
public enum GPAutoPlay implements GPEffectState {
	OFF, NORMAL, NONSTOP, MASTER
}

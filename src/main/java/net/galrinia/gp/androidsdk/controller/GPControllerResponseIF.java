/*
 * Queries the SDK makes to the machine about bonus state, reel movement, playing state and whether
 * a given bonus or item type may be used.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

/**
 * 台応答Ｉ／Ｆ（SDKからの問い合わせに台が答える）
 */
public interface GPControllerResponseIF {
	GPBonus getGPBonusState();

	boolean isGPBonusDecision();

	boolean isGPBonusItemFlag();

	boolean isGPBonusUnusable(int typeNum);

	boolean isGPPlaying();

	boolean isGPReelMove();

	boolean isQuickMove();

	boolean isGPItemUnusable(int typeNum, int itemNum);
}

/*
 * Callbacks the SDK invokes on the simulator. They cover begin and end pairs for each effect state
 * (auto play, awakening, bonus cut, emperor, reach cut, triple three) and toggles for back light,
 * sound, sound effects, vibration and zoom. They also carry reel, setting and bonus-cut type
 * changes, medal purchase, item use, morning parameters, start data and application end.
 * onGPChangeBonusEndState is the only method that returns a value, a String.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;

/**
 * シミュレータ制御用Ｉ／Ｆ（SDK->SIM）
 */
public interface GPControllerListenerIF {
	void onGPBeginAutoPlay(GPAutoPlay autoPlay);

	void onGPBeginAwakening(GPAwakening awakening);

	void onGPBeginBonusCut(GPBonusCut bonusCut);

	void onGPBeginEmperor(GPEmperor emperor);

	void onGPBeginReachCut(GPReachCut reachCut);

	void onGPBeginTripleThree(GPTripleThree tripleThree);

	void onGPBuyMedal(boolean isDummy);

	void onGPChangeBackLight(boolean isBackLightOn);

	void onGPChangeBonusCutType(GPBonusCutType gpBonusCutType);

	String onGPChangeBonusEndState();

	void onGPChangeReel(int reel);

	void onGPChangeSe(boolean isSeOn);

	void onGPChangeSetting(int nowSetting);

	void onGPChangeSound(boolean isSoundOn);

	void onGPChangeVibration(boolean isVibrationOn);

	void onGPChangeZoom(boolean isZoomOn);

	void onGPEndApplication();

	void onGPEndAutoPlay();

	void onGPEndAwakening();

	void onGPEndBonusCut();

	void onGPEndEmperor();

	void onGPEndReachCut();

	void onGPEndTripleThree();

	void onGPItemUsing(int itemType, int itemNo);

	/**
	 * The parameter packs the morning wins as bit flags, which GPMorningParam decodes.
	 */
	void onGPMorning(GPMorningParam morningParam);

	void onGPStartAppData(String startAppData, boolean isNewSeat);
}

/*
 * Callbacks the simulator invokes on the SDK to report machine events: bets, reel start and stop,
 * medal payouts, bonus decision, start and end, round and flow changes, and lifecycle points such
 * as initialization and readiness. Three of them return a boolean to the simulator: onMachineBet,
 * onMachineMedalPlus and onMachineReelStop.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

/**
 * シミュレータ制御用Ｉ／Ｆ（SIM->SDK）
 */
public interface GPControllerEventIF {
	void onBonusItemHit();

	void onDirectHit();

	void onItemHit(int trainingId);

	boolean onMachineBet(int betMedal);

	void onMachineBonusDecision(GPBonus bonus, String resultStr);

	void onMachineBonusEnd(GPBonus bonus, String resultStr);

	void onMachineBonusStart(GPBonus bonus, String resultStr, int bonusImageNum);

	void onMachineFlowChange();

	boolean onMachineMedalPlus(int getMedal, String resultStr);

	void onMachineMyrecoClear(int myrecoId);

	void onMachineNetLock(String resultStr);

	void onMachineProduct(int productId);

	void onMachineReelStart(boolean isReplay, String resultStr);

	boolean onMachineReelStop(int getMedal, boolean isReplay, String resultStr);

	void onMachineRoundChange(String resultStr);

	void onSimulatorInitialized();

	void onSimulatorReadied(String resultStr);

	void setDataPanelVisible(boolean isVisible);
}

/*
 * Wraps a GPControllerEventIF so that each simulator-to-SDK event passes through call logging.
 * Every override calls inLog with a text of its arguments, forwards the same arguments to the
 * wrapped _event, then calls outLog with the returned value as text (or null for void methods),
 * and returns that value unchanged. If the wrapped call throws, outLog is skipped and the
 * exception goes to the caller.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

/**
 * シミュレータ制御用Ｉ／Ｆクラス（ログ出力あり）
 */
public class GPControllerEventIFLogger extends GPIFLoggerBase implements GPControllerEventIF{

	//--------------------------------------------------
	//  定数定義
	//--------------------------------------------------
	private static final String LOG_TAG = "SIM_IF(SIM->SDK)";

	//--------------------------------------------------
	//  フィールド定義
	//--------------------------------------------------
	private GPControllerEventIF _event;

	//--------------------------------------------------
	//  コンストラクタ
	//--------------------------------------------------

	/**
	 * コンストラクタ。
	 * @param event イベントI/F(SIM->SDK)。
	 */
	public GPControllerEventIFLogger(GPControllerEventIF event){
		// The tag SIM_IF(SIM->SDK) is handed to the base class and marks these entries as calls
		// from the simulator into the SDK.
		super(LOG_TAG);
		// The event is not checked for null, so a null argument only fails at the first forwarded
		// call, with a NullPointerException.
		_event = event;
	}

	//--------------------------------------------------
	// メソッド定義
	//--------------------------------------------------

	@Override
	public void onBonusItemHit() {
		// This event takes no arguments, so inLog receives null in place of an argument text.
		inLog( null);
		_event.onBonusItemHit();
		outLog(null, null);
		return;
	}

	@Override
	public void onDirectHit() {
		inLog( null);
		_event.onDirectHit();
		outLog(null, null);
		return;
	}

	@Override
	public void onItemHit(int trainingId) {
		inLog( null);
		_event.onItemHit(trainingId);
		outLog(null, null);
		return;
	}

	@Override
	public boolean onMachineBet(int betMedal) {
		inLog( "betMedal="+betMedal);
		// The handler's boolean is kept in ret so it can be both logged and returned; a true
		// result reaches outLog as the string "true".
		boolean ret = _event.onMachineBet(betMedal);
		outLog(String.valueOf(ret), null);
		return ret;
	}

	@Override
	public void onMachineBonusDecision(GPBonus bonus, String resultStr) {
		// Concatenation prints a null bonus or resultStr as "null", so
		// onMachineBonusDecision(null, null) logs bonus=null, AppData=[null].
		inLog( "bonus="+bonus+", AppData=["+resultStr+"]");
		_event.onMachineBonusDecision(bonus, resultStr);
		outLog(null, null);
		return;
	}

	@Override
	public void onMachineBonusEnd(GPBonus bonus, String resultStr) {
		inLog( "bonus="+bonus+", AppData=["+resultStr+"]");
		_event.onMachineBonusEnd(bonus, resultStr);
		outLog(null, null);
		return;
	}

	@Override
	public void onMachineBonusStart(GPBonus bonus, String resultStr, int bonusImageNum) {
		// The brackets keep an empty resultStr visible: it logs as AppData=[] instead of
		// disappearing.
		inLog( "bonus="+bonus+", AppData=["+resultStr + "], bonusImageNum="+bonusImageNum);
		_event.onMachineBonusStart(bonus, resultStr, bonusImageNum);
		outLog(null, null);
		return;
	}

	@Override
	public void onMachineFlowChange() {
		inLog(null);
		_event.onMachineFlowChange();
		outLog(null,null);
		return;
	}

	@Override
	public boolean onMachineMedalPlus(int getMedal, String resultStr) {
		inLog( "getMedal="+getMedal+", AppData=["+resultStr+"]");
		boolean ret = _event.onMachineMedalPlus(getMedal, resultStr);
		outLog(String.valueOf(ret), null);
		return ret;
	}

	@Override
	public void onMachineMyrecoClear(int myrecoId) {
		inLog( "myrecoID="+myrecoId);
		_event.onMachineMyrecoClear(myrecoId);
		outLog(null, null);
		return;
	}

	@Override
	public void onMachineNetLock(String resultStr) {
		inLog( "AppData=["+resultStr+"]");
		_event.onMachineNetLock(resultStr);
		outLog(null, null);
		return;
	}

	@Override
	public void onMachineProduct(int productId) {
		inLog( "productID="+productId);
		_event.onMachineProduct(productId);
		outLog(null, null);
		return;
	}

	@Override
	public void onMachineReelStart(boolean isReplay, String resultStr) {
		inLog( "isReplay="+isReplay+", AppData=["+resultStr+"]");
		_event.onMachineReelStart(isReplay, resultStr);
		outLog(null, null);
		return;
	}

	@Override
	public boolean onMachineReelStop(int getMedal, boolean isReplay, String resultStr) {
		inLog( "getMedal="+getMedal+", isReplay="+isReplay+", AppData=["+resultStr+"]");
		// With getMedal 15, isReplay false and resultStr "x", the input logged is getMedal=15,
		// isReplay=false, AppData=[x], followed by the handler's boolean on output.
		boolean ret = _event.onMachineReelStop(getMedal, isReplay, resultStr);
		outLog(String.valueOf(ret), null);
		return ret;
	}

	@Override
	public void onMachineRoundChange(String resultStr) {
		inLog( "AppData=["+resultStr+"]");
		_event.onMachineRoundChange(resultStr);
		outLog(null, null);
		return;
	}

	@Override
	public void onSimulatorInitialized() {
		inLog( null);
		_event.onSimulatorInitialized();
		outLog(null, null);
		return;
	}

	@Override
	public void onSimulatorReadied(String resultStr) {
		inLog( "AppData=["+resultStr+"]");
		_event.onSimulatorReadied(resultStr);
		outLog(null, null);
		return;
	}

	@Override
	public void setDataPanelVisible(boolean isVisible) {
		inLog( null);
		_event.setDataPanelVisible(isVisible);
		outLog(null, null);
		return;
	}

}

/*
 * Wraps a GPControllerListenerIF so that each SDK-to-simulator command is logged around the real
 * call. Every override passes a text built from its arguments to inLog, forwards the identical
 * arguments to _listener, then calls outLog. Only onGPChangeBonusEndState returns a value, which
 * it logs in brackets and hands back unchanged; the others pass null to outLog. An exception from
 * the listener skips outLog and reaches the caller.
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
 * シミュレータ制御用Ｉ／Ｆクラス（ログ出力あり）
 */
public class GPControllerListenerIFLogger extends GPIFLoggerBase implements GPControllerListenerIF{

	//--------------------------------------------------
	//  定数定義
	//--------------------------------------------------
	private static final String LOG_TAG = "SIM_IF(SDK->SIM)";

	//--------------------------------------------------
	//  フィールド定義
	//--------------------------------------------------
	private GPControllerListenerIF _listener;

	//--------------------------------------------------
	//  コンストラクタ
	//--------------------------------------------------

	/**
	 * コンストラクタ。
	 * @param listener シミュレータ制御用Ｉ／Ｆ。
	 */
	public GPControllerListenerIFLogger(GPControllerListenerIF listener){
		// The tag SIM_IF(SDK->SIM) given to the base class marks these entries as the direction
		// opposite to GPControllerEventIFLogger.
		super(LOG_TAG);
		// No null check is made, so a null listener surfaces as a NullPointerException on the
		// first forwarded call rather than here.
		_listener = listener;
	}

	//--------------------------------------------------
	// メソッド定義
	//--------------------------------------------------
	@Override
	public void onGPBeginAutoPlay(GPAutoPlay autoPlay) {
		// Enum arguments are printed through concatenation, so a null autoPlay logs as
		// autoPlay=null and is still forwarded as null.
		inLog("autoPlay=" + autoPlay);
		_listener.onGPBeginAutoPlay(autoPlay);
		outLog(null,null);
		return;
	}

	@Override
	public void onGPBeginAwakening(GPAwakening awakening) {
		inLog("awakeing=" + awakening);
		_listener.onGPBeginAwakening(awakening);
		outLog(null,null);
		return;
	}

	@Override
	public void onGPBeginBonusCut(GPBonusCut bonusCut) {
		inLog("bonusCut=" + bonusCut);
		_listener.onGPBeginBonusCut(bonusCut);
		outLog(null,null);
		return;
	}

	@Override
	public void onGPBeginEmperor(GPEmperor emperor) {
		inLog("emperor=" + emperor);
		_listener.onGPBeginEmperor(emperor);
		outLog(null,null);
		return;
	}

	@Override
	public void onGPBeginReachCut(GPReachCut reachCut) {
		inLog("reachCut=" + reachCut);
		_listener.onGPBeginReachCut(reachCut);
		outLog(null,null);
		return;
	}

	@Override
	public void onGPBeginTripleThree(GPTripleThree tripleThree) {
		inLog("tripleThree=" + tripleThree);
		_listener.onGPBeginTripleThree(tripleThree);
		outLog(null,null);
		return;
	}

	@Override
	public void onGPBuyMedal(boolean isDummy) {
		// The flag is logged before forwarding, so the input entry shows whether the purchase was
		// a dummy even if the listener then throws.
		inLog("isDummy="+isDummy);
		_listener.onGPBuyMedal(isDummy);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPChangeBackLight(boolean isBackLightOn) {
		inLog("isBackLightOn="+isBackLightOn);
		_listener.onGPChangeBackLight(isBackLightOn);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPChangeBonusCutType(GPBonusCutType gpBonusCutType) {
		inLog("bonuscuttype=" + gpBonusCutType);
		_listener.onGPChangeBonusCutType(gpBonusCutType);
		outLog(null,null);
		return;
	}

	@Override
	public String onGPChangeBonusEndState() {
		inLog(null);
		// The listener's String is wrapped in brackets only for the log: an empty result shows as
		// [], a null one as [null], and the raw value is returned either way.
		String ret = _listener.onGPChangeBonusEndState();
		outLog("["+ret+"]", null);
		return ret;
	}

	@Override
	public void onGPChangeReel(int reel) {
		inLog("reel="+reel);
		_listener.onGPChangeReel(reel);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPChangeSe(boolean isSeOn) {
		inLog("isSeOn="+isSeOn);
		_listener.onGPChangeSe(isSeOn);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPChangeSetting(int nowSetting) {
		inLog("nowSetting=" + nowSetting);
		_listener.onGPChangeSetting(nowSetting);
		outLog(null,null);
		return;
	}

	@Override
	public void onGPChangeSound(boolean isSoundOn) {
		inLog("isSoundOn="+isSoundOn);
		_listener.onGPChangeSound(isSoundOn);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPChangeVibration(boolean isVibrationOn) {
		inLog("isVibrationOn="+isVibrationOn);
		_listener.onGPChangeVibration(isVibrationOn);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPChangeZoom(boolean isZoomOn) {
		inLog("isZoomOn="+isZoomOn);
		_listener.onGPChangeZoom(isZoomOn);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPEndApplication() {
		// No arguments exist, so inLog gets null; the same holds for every onGPEnd method below.
		inLog(null);
		_listener.onGPEndApplication();
		outLog(null, null);
		return;
	}

	@Override
	public void onGPEndAutoPlay() {
		inLog(null);
		_listener.onGPEndAutoPlay();
		outLog(null, null);
		return;
	}

	@Override
	public void onGPEndAwakening() {
		inLog(null);
		_listener.onGPEndAwakening();
		outLog(null, null);
		return;
	}

	@Override
	public void onGPEndBonusCut() {
		inLog(null);
		_listener.onGPEndBonusCut();
		outLog(null, null);
		return;
	}

	@Override
	public void onGPEndEmperor() {
		inLog(null);
		_listener.onGPEndEmperor();
		outLog(null, null);
		return;
	}

	@Override
	public void onGPEndReachCut() {
		inLog(null);
		_listener.onGPEndReachCut();
		outLog(null, null);
		return;
	}

	@Override
	public void onGPEndTripleThree() {
		inLog(null);
		_listener.onGPEndTripleThree();
		outLog(null, null);
		return;
	}

	@Override
	public void onGPItemUsing(int itemType, int itemNo) {
		// A space, not a comma, separates the two values, so itemType 3 and itemNo 5 log as
		// itemType=3 itemNo=5.
		inLog("itemType="+itemType+ " itemNo="+itemNo);
		_listener.onGPItemUsing(itemType, itemNo);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPMorning(GPMorningParam morningParam) {
		// The parameter object is logged through its toString via concatenation, and a null
		// morningParam logs as morningParam=null.
		inLog("morningParam="+morningParam);
		_listener.onGPMorning(morningParam);
		outLog(null, null);
		return;
	}

	@Override
	public void onGPStartAppData(String startAppData, boolean isNewSeat) {
		// With startAppData "abc" and isNewSeat true the input entry reads startAppData=[abc],
		// isNewSeat=true.
		inLog("startAppData=["+startAppData+"], isNewSeat="+isNewSeat);
		_listener.onGPStartAppData(startAppData, isNewSeat);
		outLog(null, null);
		return;
	}
}

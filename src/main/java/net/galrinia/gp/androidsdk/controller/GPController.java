/*
 * Connects the simulator machine, local storage and the server: the machine reports events through
 * GPControllerEventIF, and effects go back through a logging wrapper around
 * GPControllerListenerIF. Startup runs in order: onSimulatorInitialized, then onSimulatorReadied
 * requests START data, whose response restores medals, carried and in-use items and history,
 * replays settings to the machine and starts the 2003 playing-request thread. During play, bets
 * and payouts move the medal counters, each round adds a slump point and queues a request, reel
 * starts expire timed items and reel stops apply reserved changes. Item use takes two server
 * requests, USE_ITEM then USE_ITEM_FIX, and failures raise a network dialog whose retry button
 * resends them.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPControlReq2003Thread.REQ;
import net.galrinia.gp.androidsdk.controller.GPControlState.CTRL_STAT;
import net.galrinia.gp.androidsdk.controller.GPControlState.RESV_ON_PLAY;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;
import net.galrinia.gp.androidsdk.network.GPNetwork;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDateUtil;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.GPRand;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * シミュレータ（台）とSDK・サーバーの間を受け持つコントローラ。
 * 台からのイベント（GPControllerEventIF）を受け、効果はリスナー（GPControllerListenerIF）で台へ渡す。
 */
public class GPController implements GPControllerEventIF, GPDialogIF {
	private static final String TAG = "GPController";

	private final GPActivity _activity;
	private final GPControlState _state = new GPControlState();
	private final GPNetwork _network = new GPNetwork();
	/**
	 * Kept as an array for getRand's index; only index 0 exists, seeded in the constructor.
	 */
	private final GPRand[] _rand = { new GPRand() };
	private GPControllerListenerIF _listener = null;
	private GPControllerResponseIF _response = null;
	private GPControlReq2003Thread _req2003Thread = null;
	/** アイテム使用要求の応答先（USE_ITEM_FIX も同じリスナーへ返す） */
	private GPNetworkListenerIF _useItemListener = null;
	/** 通信エラーで届かなかったアイテム使用要求（再接続で送り直す） */
	private GPNetworkRequest _failedUseItemRequest = null;

	/**
	 * Volatile, so reads from other threads see writes from machine callbacks; _allow2003Trans
	 * turns true only near the end of onStartData.
	 */
	private volatile boolean _allow2003Trans = false;
	/**
	 * Medal balance: loaded from START data, lowered by bets and raised by payouts.
	 */
	private volatile int _totalMedal = 0;
	/**
	 * Games this session, raised at startup to at least the last slump point's game count.
	 */
	private volatile int _userTotalRot = 0;
	/** この起動からの投入・払い出し枚数 */
	private volatile int _inMedal = 0;
	private volatile int _outMedal = 0;
	/** 起動時の差枚数（サーバーのスランプデータの最後の値）。スランプデータの値はこれに今回の差枚数を足したもの */
	private volatile int _slumpBase = 0;

	public GPController(GPActivity activity) {
		_activity = activity;
		_rand[0].newSeed();
		// The storage singletons are set up before any item states are registered on them.
		GPDataStorage.initIns();
		GPPlayStorage.initIns();
		// 効果のあるジャンルごとのアイテム状態
		GPPlayStorage ps = GPPlayStorage.getIns();
		// These six genres get a typed state starting OFF; beginItem casts each entry to its
		// genre's effect type, so each state must hold that genre's enum.
		ps.setItemState(GPItemGenre.AUTO, new GPItemState<GPAutoPlay>(GPAutoPlay.OFF));
		ps.setItemState(GPItemGenre.BONUS_CUT, new GPItemState<GPBonusCut>(GPBonusCut.OFF));
		ps.setItemState(GPItemGenre.REACH_CUT, new GPItemState<GPReachCut>(GPReachCut.OFF));
		ps.setItemState(GPItemGenre.TRIPLE_THREE, new GPItemState<GPTripleThree>(GPTripleThree.OFF));
		ps.setItemState(GPItemGenre.EMPEROR, new GPItemState<GPEmperor>(GPEmperor.OFF));
		ps.setItemState(GPItemGenre.AWAKENING, new GPItemState<GPAwakening>(GPAwakening.OFF));
	}

	//--------------------------------------------------
	//  台・リスナーの登録
	//--------------------------------------------------
	public void setListenerInstance(GPControllerListenerIF listener) {
		// The given listener is always wrapped in GPControllerListenerIFLogger, so every listener
		// call the controller makes goes through that wrapper.
		_listener = new GPControllerListenerIFLogger(listener);
	}

	public void setResponseInstance(GPControllerResponseIF response) {
		_response = response;
	}

	public GPControllerResponseIF getResponseInstance() {
		return _response;
	}

	//--------------------------------------------------
	//  状態の取得
	//--------------------------------------------------
	public int getSetting() {
		return GPDataStorage.getIns().get_setting();
	}

	public int getTotalMedal() {
		return _totalMedal;
	}

	public int getUserTotalRot() {
		return _userTotalRot;
	}

	public int getInMedal() {
		return _inMedal;
	}

	public int getOutMedal() {
		return _outMedal;
	}

	public int getAvatarID() {
		return GPPlayStorage.getIns().getInt(GPPlayS.AVATAR_TYPEID);
	}

	public int getOptionPackState() {
		return GPPlayStorage.getIns().getInt(GPPlayS.SOUND_PACK);
	}

	public GPBonus getBonusState() {
		// NONE while no response object is registered.
		return _response == null ? GPBonus.NONE : _response.getGPBonusState();
	}

	public GPBonusCutType getBonusCutType() {
		return GPDataStorage.getIns().get_bonusCutType();
	}

	public GPRand getRand(int index) {
		return _rand[index];
	}

	public List<GPBonusHistory> getBonusHistoryListForView() {
		return _state.getBonusHistoryListForView();
	}

	public List<GPSlumpData> getSlumpDataListForView() {
		return _state.getSlumpDataListForView();
	}

	public boolean isEventMorning() {
		return _state.isEventMorning();
	}

	//--------------------------------------------------
	//  設定の変更
	//--------------------------------------------------
	public void changeBonusCutType(GPBonusCutType type) {
		GPDataStorage.getIns()._bonusCutType = type;
		_listener.onGPChangeBonusCutType(type);
	}

	public void setResvChangeBonusCut() {
		// Only records the reservation; the machine gets the change at the next reel stop through
		// applyResvOnPlay.
		_state.getResvOnPlaySet().add(RESV_ON_PLAY.CHANGE_BONUSCUT);
	}

	public void setResvChangeAutoPlay() {
		_state.getResvOnPlaySet().add(RESV_ON_PLAY.CHANGE_AUTOPLAY);
	}

	public void setResvChangeReachCut() {
		_state.getResvOnPlaySet().add(RESV_ON_PLAY.CHANGE_REACHCCUT);
	}

	/**
	 * 予約された変更をリールの停止時に台へ渡す。
	 */
	private void applyResvOnPlay() {
		GPDataStorage ds = GPDataStorage.getIns();
		GPPlayStorage ps = GPPlayStorage.getIns();
		// The whole loop and the clear run under the collection's own lock, so every applied
		// reservation is removed in the same pass.
		synchronized (_state.getResvOnPlaySet()) {
			for (RESV_ON_PLAY resv : _state.getResvOnPlaySet()) {
				switch (resv) {
				case CHANGE_BONUSCUT:
					// Bonus cut is taken from the current setting, not from an item's stored
					// effect.
					ds._bonusCut = GPSettingStorage.convertBonusCut(GPSettingStorage.bonuscut);
					_listener.onGPBeginBonusCut(ds._bonusCut);
					break;
				case CHANGE_AUTOPLAY:
					GPItemState<?> auto = ps.getItemState(GPItemGenre.AUTO);
					// While an AUTO item is in use, its effect (MASTER or NONSTOP) is applied;
					// otherwise auto play returns to NORMAL.
					ds._autoPlay = auto.isUsing() ? (GPAutoPlay) auto.getEffectState() : GPAutoPlay.NORMAL;
					_listener.onGPBeginAutoPlay(ds._autoPlay);
					break;
				case CHANGE_REACHCCUT:
					ds._reachCut = GPSettingStorage.reachcut ? GPReachCut.ON : GPReachCut.OFF;
					_listener.onGPBeginReachCut(ds._reachCut);
					break;
				default:
					break;
				}
			}
			_state.getResvOnPlaySet().clear();
		}
	}

	//--------------------------------------------------
	//  アイテム
	//--------------------------------------------------
	/**
	 * @return 今使ってよいアイテムのジャンル（ボーナス中・リール回転中・演出中は空）
	 */
	public EnumSet<GPItemGenre> getAllowUseItemFlagSet(GPItem item) {
		EnumSet<GPItemGenre> set = EnumSet.noneOf(GPItemGenre.class);
		// With no response object, a bonus in progress, reels moving or the machine playing, every
		// genre is blocked.
		if (_response == null || getBonusState() != GPBonus.NONE || _response.isGPReelMove() || _response.isGPPlaying()) {
			return set;
		}
		// Otherwise start from every genre and drop genres in use, 1302/1303 while those items are
		// active, MORNING after a bonus-item hit or when the machine flags it, and this item's
		// genre if the machine refuses it.
		set = EnumSet.allOf(GPItemGenre.class);
		GPPlayStorage ps = GPPlayStorage.getIns();
		for (GPItemGenre genre : GPItemGenre.values()) {
			GPItemState<?> state = ps.getItemState(genre);
			if (state != null && state.isUsing()) {
				set.remove(genre);
			}
		}
		if (_state.isOnItem(GPItem.ITEM_TYPE_1302)) set.remove(GPItemGenre.ITEM_GENRE_1302);
		if (_state.isOnItem(GPItem.ITEM_TYPE_1303)) set.remove(GPItemGenre.ITEM_GENRE_1303);
		if (_state.isOnBonusItemMorning() || _response.isGPBonusItemFlag()) set.remove(GPItemGenre.MORNING);
		if (_response.isGPItemUnusable(item.getItemType(), item.getItemId())) {
			set.remove(GPItem.getItemGenre(item));
		}
		return set;
	}

	/**
	 * @return 使用回数が上限未満で、初回直接当選中でないか
	 */
	public boolean getUseItemFlag(GPItem item) {
		return item.getUsedCount() < item.getMaxUseCount() && !_state.isOnDirectItem()
				&& !_response.isGPBonusUnusable(4);
	}

	/**
	 * @return 1302/1303 が使用中でなく、getUseItemFlag も満たすか
	 */
	public boolean getUseItemFlagEx(GPItem item) {
		// Any type other than 1302 is checked with 6.
		int typeNum = item.getItemType() == GPItem.ITEM_TYPE_1302 ? 5 : 6;
		return item.getUsedCount() < item.getMaxUseCount() && !_state.isOnItem(item.getItemType())
				&& !_response.isGPBonusUnusable(typeNum);
	}

	/**
	 * アイテム使用をサーバーへ要求する（応答は listener の onResponse へ）。
	 * @param viewErrorDialog 失敗したら通信エラーダイアログを出すか
	 */
	public void requestTransUseItem(GPNetworkListenerIF listener, int itemId, boolean viewErrorDialog) {
		// Stored so USE_ITEM_FIX and any resent request answer the same listener as this request.
		_useItemListener = listener;
		GPNetworkRequest request = new GPNetworkRequest(GPNetwork.ReqType.USE_ITEM).put("ITEM_ID", itemId);
		// Without viewErrorDialog no error runnable is passed, so a failure is not kept for retry.
		_network.request(request, listener, viewErrorDialog ? useItemErrorRunnable(request) : null);
	}

	/** 失敗したアイテム使用要求を再接続用に残し、通信エラーダイアログを出す */
	private Runnable useItemErrorRunnable(final GPNetworkRequest request) {
		return new Runnable() {
			@Override
			public void run() {
				// Only the latest failed request is kept; an earlier unsent one is overwritten.
				_failedUseItemRequest = request;
				viewNetLookDialog(true);
			}
		};
	}

	/**
	 * サーバーが使用を認めたアイテムの効果を台へ渡し、使用確定をサーバーへ送る。
	 */
	public void requestUseItem(GPItem item) {
		GPDataStorage ds = GPDataStorage.getIns();
		GPPlayStorage ps = GPPlayStorage.getIns();
		GPItemGenre genre = GPItem.getItemGenre(item);
		// The machine is told of every use first, whatever the genre.
		_listener.onGPItemUsing(item.getItemType(), item.getItemId());

		switch (genre) {
		case SETTING:
			// A random setting of 0 or less leaves the setting unchanged.
			if (item.getRandSetting() > 0) {
				ds._setting = item.getRandSetting();
				_listener.onGPChangeSetting(ds._setting);
			}
			break;
		case AUTO:
		case BONUS_CUT:
		case REACH_CUT:
			// 開始はリール停止時（setResvChangeAutoPlay など）
			beginItem(item);
			break;
		case TRIPLE_THREE:
			beginItem(item);
			ds._tripleThree = GPTripleThree.ON;
			_listener.onGPBeginTripleThree(ds._tripleThree);
			break;
		case EMPEROR:
			beginItem(item);
			ds._emperor = GPEmperor.ON;
			_listener.onGPBeginEmperor(ds._emperor);
			break;
		case AWAKENING:
			beginItem(item);
			ds._awakening = GPAwakening.ON;
			_listener.onGPBeginAwakening(ds._awakening);
			break;
		case MORNING:
		case ITEM_GENRE_1302:
		case ITEM_GENRE_1303:
			// Recorded by item type, which getAllowUseItemFlagSet and getUseItemFlagEx read back
			// through isOnItem.
			_state.setOnItem(item.getItemType(), true);
			if (item.getItemType() == GPItem.ITEM_TYPE_DIRECT) {
				_state.setOnDirectItem(true);
			}
			// Any item carrying morning parameters turns on the event-morning state and passes
			// them to the machine.
			if (item.getMorningParam() != null) {
				_state.setEventMorning(true);
				ds._morning = item.getMorningParam();
				_listener.onGPMorning(ds._morning);
			}
			break;
		default:
			break;
		}
		// Removed from the carried list once none remain; items with stock stay listed.
		if (item.getCarryCount() <= 0) {
			ps.getCarryItemList().remove(item);
		}
		GPNetworkRequest fix = new GPNetworkRequest(GPNetwork.ReqType.USE_ITEM_FIX).put("ITEM_ID", item.getItemId());
		// The confirmation always has an error runnable, so a failed fix is kept for retry
		// whatever viewErrorDialog was.
		_network.request(fix, _useItemListener, useItemErrorRunnable(fix));
	}

	/** 時間制のアイテムを、ジャンルごとの効果状態で使用中にする（その他のジャンルは何もしない） */
	private void beginItem(GPItem item) {
		switch (GPItem.getItemGenre(item)) {
		case AUTO:
			// Only ITEM_TYPE_AUTO_MASTER becomes MASTER; every other auto item becomes NONSTOP.
			beginItem(item, item.getItemType() == GPItem.ITEM_TYPE_AUTO_MASTER ? GPAutoPlay.MASTER : GPAutoPlay.NONSTOP);
			break;
		case BONUS_CUT:
			beginItem(item, GPSettingStorage.convertBonusCut(GPSettingStorage.bonuscut));
			break;
		case REACH_CUT:
			beginItem(item, GPReachCut.ON);
			break;
		case TRIPLE_THREE:
			beginItem(item, GPTripleThree.ON);
			break;
		case EMPEROR:
			beginItem(item, GPEmperor.ON);
			break;
		case AWAKENING:
			beginItem(item, GPAwakening.ON);
			break;
		default:
			break;
		}
	}

	/** 時間制のアイテムを使用中リストへ移し、効果状態を持たせる */
	@SuppressWarnings("unchecked")
	private <T extends GPEffectState> void beginItem(GPItem item, T effect) {
		GPPlayStorage ps = GPPlayStorage.getIns();
		// The unchecked cast holds only because the constructor registered a state of the genre's
		// own enum type.
		GPItemState<T> state = (GPItemState<T>) ps.getItemState(GPItem.getItemGenre(item));
		state.setItem(item);
		state.setEffectState(effect);
		state.setUsing(true);
		// Keeps one item from being listed twice when it is begun again.
		if (!ps.getUsingItemList().contains(item)) {
			ps.getUsingItemList().add(item);
		}
	}

	/**
	 * 使用中アイテムの残り時間を更新し、制限時間を過ぎたものの効果を終える。
	 */
	private void checkItemLimit() {
		GPDataStorage ds = GPDataStorage.getIns();
		GPPlayStorage ps = GPPlayStorage.getIns();
		long now = System.currentTimeMillis();
		// Loops over a copy because expired items are removed from the live list inside the loop.
		for (GPItem item : new ArrayList<GPItem>(ps.getUsingItemList())) {
			GPItemGenre genre = GPItem.getItemGenre(item);
			GPItemState<?> state = ps.getItemState(genre);
			// Items without a limit time stay in use, and their remaining time is not updated.
			if (!item.hasLimitTime()) {
				continue;
			}
			long remain = item.getLimitTime().getTime() - now;
			// Remaining time is clamped at 0; e.g. a limit 5 s ago gives remain -5000 ms, stored
			// as 0, and the item ends.
			state.setRemainTime(Math.max(0, remain));
			if (remain > 0) {
				continue;
			}
			// The effect is switched off and the machine told, matching the begin path genre by
			// genre.
			ps.getUsingItemList().remove(item);
			state.setUsing(false);
			switch (genre) {
			case AUTO:
				ds._autoPlay = GPAutoPlay.OFF;
				_listener.onGPEndAutoPlay();
				break;
			case BONUS_CUT:
				ds._bonusCut = GPBonusCut.OFF;
				_listener.onGPEndBonusCut();
				break;
			case REACH_CUT:
				ds._reachCut = GPReachCut.OFF;
				_listener.onGPEndReachCut();
				break;
			case TRIPLE_THREE:
				ds._tripleThree = GPTripleThree.OFF;
				_listener.onGPEndTripleThree();
				break;
			case EMPEROR:
				ds._emperor = GPEmperor.OFF;
				_listener.onGPEndEmperor();
				break;
			case AWAKENING:
				ds._awakening = GPAwakening.OFF;
				_listener.onGPEndAwakening();
				break;
			default:
				break;
			}
		}
	}

	//--------------------------------------------------
	//  起動とプレイ中通信
	//--------------------------------------------------
	@Override
	public void onSimulatorInitialized() {
		_state.setCtrlState(CTRL_STAT.ON_SIM_SCENE);
	}

	/**
	 * 台の準備完了。起動時データをサーバーへ要求し、応答で台を復元してからプレイ中通信を始める。
	 */
	@Override
	public void onSimulatorReadied(String resultStr) {
		_state.setCtrlState(CTRL_STAT.ON_SIM_READIED);
		// On failure the network dialog appears; its retry calls this method again while no
		// request thread exists.
		_network.request(new GPNetworkRequest(GPNetwork.ReqType.START), new GPNetworkListenerIF() {
			@Override
			public boolean onResponse(GPNetworkRequest request) {
				onStartData(request.getResponse());
				return true;
			}
		}, netLookDialogRunnable());
	}

	private void onStartData(JSONObject json) {
		GPPlayStorage ps = GPPlayStorage.getIns();
		// A missing MEDAL keeps the current balance.
		_totalMedal = json.optInt("MEDAL", _totalMedal);
		// History and slump lists are rebuilt from stored strings, not from the response.
		_state.setFirstBonusHistoryList(ps.getStr(GPPlayS.DAI_BNS_HISTORYS));
		_state.setFirstSlumpDataList(ps.getStr(GPPlayS.SLUMP_DATAS));
		// Carried items are rebuilt from scratch from ITEMS; a missing array leaves the list
		// empty.
		ps.getCarryItemList().clear();
		JSONArray items = json.optJSONArray("ITEMS");
		for (int i = 0; items != null && i < items.length(); i++) {
			ps.getCarryItemList().add(toItem(items.optJSONObject(i)));
		}
		// 使用中のアイテム（効果は台のセーブに残っている）を、サーバーが返した終了時刻で使用中に戻す
		ps.getUsingItemList().clear();
		JSONArray using = json.optJSONArray("USING_ITEMS");
		for (int i = 0; using != null && i < using.length(); i++) {
			JSONObject o = using.optJSONObject(i);
			GPItem item = toItem(o);
			// An item whose limit time fails to parse is logged and skipped, so it is not restored
			// as in use.
			try {
				item.setLimitTime(GPDateUtil.getDate(o.optString("limitTime")));
			} catch (ParseException e) {
				LogUtil.e(TAG, "使用中アイテムの終了時刻の解析エラー", e);
				continue;
			}
			beginItem(item);
		}

		String appData = ps.getStr(GPPlayS.APP_DATA);
		// Empty stored app data marks a new seat.
		boolean isNewSeat = appData.length() == 0;
		_state.setNewSeat(isNewSeat);
		List<GPSlumpData> slump = _state.getSlumpDataListForView();
		if (!slump.isEmpty()) {
			// The last slump point restores the game count and becomes the base for later points;
			// e.g. last value -150 gives _slumpBase -150, and after betting 30 and winning 45 the
			// next point is -150+45-30 = -135.
			_userTotalRot = Math.max(_userTotalRot, slump.get(slump.size() - 1).game);
			_slumpBase = slump.get(slump.size() - 1).value;
		}
		_listener.onGPStartAppData(appData, isNewSeat);
		// 戻した使用中アイテムの残り時間を計り、切れていれば効果を終える
		checkItemLimit();
		_listener.onGPChangeSound(GPSettingStorage.sound);
		_listener.onGPChangeZoom(GPSettingStorage.autozoom);
		// Goes through changeBonusCutType so both storage and the machine get the stored type.
		changeBonusCutType(GPSettingStorage.convertBonusCutType(GPSettingStorage.bonuscuttype));

		// Created only once; a later START response, as after a retry, leaves the running thread
		// in place.
		if (_req2003Thread == null) {
			_req2003Thread = new GPControlReq2003Thread(this);
			_req2003Thread.start();
		}
		// The state steps to CTRL_THREAD_STARTED and then PLAY, with 2003 transfers allowed in
		// between, so isRegularStart turns true last.
		_state.setCtrlState(CTRL_STAT.CTRL_THREAD_STARTED);
		_allow2003Trans = true;
		_state.setCtrlState(CTRL_STAT.PLAY);
	}

	private static GPItem toItem(JSONObject o) {
		// Fields missing from the JSON become 0 or an empty string through optInt and optString;
		// the trailing arguments are fixed values.
		return new GPItem(o.optInt("itemId"), o.optString("itemName"), o.optString("itemDetail"),
				o.optInt("itemType"), o.optInt("carryCount"), o.optString("effectTime"), o.optInt("effectCount"),
				o.optInt("maxUseCount"), o.optInt("usedCount"), null, null, 0, "0");
	}

	public GPNetwork getNetwork() {
		return _network;
	}

	public List<GPSlumpData> flushSendDelaySlumpDataBuf() {
		return _state.flushSendDelaySlumpDataBuf();
	}

	public void addSlumpDataList(GPSlumpData data) {
		_state.addSlumpDataList(data);
	}

	public String flushProductIds() {
		return _state.flushProductIds();
	}

	public String flushMyrecoIds() {
		return _state.flushMyrecoIds();
	}

	/**
	 * プレイ中通信（2003）を呼び出し元のスレッドで送る。
	 * @return 届いたか
	 */
	public boolean requestTransPlaying(GPNetworkListenerIF listener, int daiBnsRotS, String productIds, String slumpData,
			boolean isBreakTime, String daiBnsHistory, String myrecoIds) {
		GPNetworkRequest request = new GPNetworkRequest(GPNetwork.ReqType.PLAYING)
				.put("DAI_BNS_ROT_S", daiBnsRotS)
				.put("PRODUCT_IDS", productIds)
				.put("SLUMP_DATA", slumpData)
				.put("BREAK_TIME", isBreakTime)
				.put("DAI_BNS_HISTORY", daiBnsHistory)
				.put("MYRECO_IDS", myrecoIds)
				.put("APP_DATA", GPPlayStorage.getIns().getStr(GPPlayS.APP_DATA))
				.put("MEDAL", _totalMedal);
		// Sends on the caller's thread and waits, so the dialog is posted to the main handler
		// instead of shown here.
		boolean result = _network.requestSync(request, listener);
		// The dialog appears only when the network is in its error state, not for every false
		// result.
		if (!result && _network.isErrorState()) {
			GPActivity.getHandlerInstance().post(netLookDialogRunnable());
		}
		return result;
	}

	public boolean isAllow2003Trans() {
		return _allow2003Trans;
	}

	public boolean isPause() {
		return _state.isOnPause();
	}

	public void setPause(boolean isPause) {
		_state.setOnPause(isPause);
	}

	/**
	 * @return 起動が終わりプレイ状態に入ったか（定期通信を始めてよいか）
	 */
	public boolean isRegularStart() {
		// True for PLAY and any state after it in the order compCtrlState uses.
		return _state.compCtrlState(CTRL_STAT.PLAY) >= 0;
	}

	/** アクティビティ終了時：通信を終え、プレイ中通信スレッドを止める */
	public void onDestroy() {
		_state.setCtrlState(CTRL_STAT.SHUTDOWN);
		_network.end();
		if (_req2003Thread != null) {
			// Interrupt only signals the thread; this method does not wait for it to end.
			_req2003Thread.interrupt();
		}
	}

	/**
	 * 台の回転数（前回ボーナスから）とボーナス履歴を付けてプレイ中通信を予約する。
	 * 履歴は古い順に送る（サーバーはそのまま起動時データで返し、setFirstBonusHistoryList は古い順に読む）。
	 */
	private void request(REQ type, GPSlumpData slumpData) {
		if (_req2003Thread != null) {
			// Reverses a copy, so the view list keeps its own order.
			List<GPBonusHistory> history = new ArrayList<GPBonusHistory>(_state.getBonusHistoryListForView());
			Collections.reverse(history);
			// The game count sent is the one since the last bonus.
			_req2003Thread.request(type, GPPlayStorage.getIns().getDaiBnsRot(GPBonus.NONE), slumpData,
					GPBonusHistory.toString(history), null);
		}
	}

	//--------------------------------------------------
	//  通信エラー（電波チェック）ダイアログ
	//--------------------------------------------------
	private Runnable netLookDialogRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				viewNetLookDialog(true);
			}
		};
	}

	public void viewNetLookDialog(boolean isView) {
		if (isView) {
			GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_NETWORK, this);
		} else {
			GPMyDialog.onDismissDialog(GPMyDialog.DIALOG_ID_NETWORK);
		}
	}

	@Override
	public Dialog onCreateDialogIF(GPActivity activity, int id) {
		LinearLayout buttons = new LinearLayout(activity);
		Button retry = new Button(activity);
		retry.setText("再接続");
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the request thread running, queue a NET_LOOK request and resend any kept
				// item request; before startup finishes, turn network checking back on, close the
				// dialog and repeat the START request.
				if (_req2003Thread != null) {
					_req2003Thread.request(REQ.NET_LOOK, 0, null, "", null);
					// 届かなかったアイテム使用要求を同じリスナーへ送り直す
					GPNetworkRequest failed = _failedUseItemRequest;
					// Cleared before resending, so a new failure can store it again through its
					// error runnable.
					_failedUseItemRequest = null;
					if (failed != null) {
						_network.request(failed, _useItemListener, useItemErrorRunnable(failed));
					}
				} else {
					// 起動時データの取得前なら、電波を戻して起動時データを取り直す
					_network.setNetLook(true);
					viewNetLookDialog(false);
					onSimulatorReadied(null);
				}
			}
		});
		buttons.addView(retry);
		return GPDialogViewUtil.createDialog(activity, "通信エラー", "サーバーに接続できませんでした。", buttons);
	}

	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	@Override
	public void onDismissDialogIF(int id) {
		LogUtil.d(TAG, "ダイアログ消去 ID:" + id);
	}

	//--------------------------------------------------
	//  台からのイベント（GPControllerEventIF）
	//--------------------------------------------------
	@Override
	public void onBonusItemHit() {
		_state.setOnBonusItemMorning(true);
	}

	@Override
	public void onDirectHit() {
		_state.setOnDirectItem(true);
	}

	@Override
	public void onItemHit(int trainingId) {
		// Training hits and myreco clears fill the same buffer, emptied through flushMyrecoIds.
		_state.addMyrecoIdBuf(trainingId);
	}

	@Override
	public boolean onMachineBet(int betMedal) {
		// A bet larger than the balance is refused and changes nothing; e.g. balance 2 with bet 3
		// returns false.
		if (_totalMedal < betMedal) {
			return false;
		}
		_totalMedal -= betMedal;
		_inMedal += betMedal;
		return true;
	}

	@Override
	public void onMachineBonusDecision(GPBonus bonus, String resultStr) {
		// Records the bonus with the game count before it and payout 0; onMachineMedalPlus adds to
		// the payout later.
		_state.setTempHistory(new GPBonusHistory(bonus, GPPlayStorage.getIns().getDaiBnsRot(GPBonus.NONE), 0, 0));
		request(REQ.BONUS_DECISION, null);
	}

	@Override
	public void onMachineBonusStart(GPBonus bonus, String resultStr, int bonusImageNum) {
		GPBonusHistory temp = _state.getTempHistory();
		temp.bonusImageNum = bonusImageNum;
		_state.setTempHistory(temp);
		// The rotation count is reset only after the decision has captured it.
		GPPlayStorage.getIns().resetDaiBnsRot(bonus);
		request(REQ.BONUS_START, null);
		redrawCtlPanel();
	}

	@Override
	public void onMachineBonusEnd(GPBonus bonus, String resultStr) {
		// 当選を見ていないボーナス（途中から再開したもの）は履歴に残さない
		if (!_state.getTempHistory().isEmpty()) {
			_state.addBonusHistoryList(_state.getTempHistory());
		}
		// A fresh empty entry means later payouts are credited to no bonus until the next
		// decision.
		_state.setTempHistory(new GPBonusHistory());
		request(REQ.BONUS_END, null);
		redrawCtlPanel();
	}

	/** 高速消化パネルをボーナスの開始・終了に合わせて出し入れする（GLスレッドから呼ばれるので描き直しを投げる） */
	private void redrawCtlPanel() {
		((GPSimulatorSceneBase) _activity.getScene()).getCtlPanel().postInvalidate();
	}

	@Override
	public void onMachineFlowChange() {
		LogUtil.d(TAG, "台フロー変化");
	}

	@Override
	public boolean onMachineMedalPlus(int getMedal, String resultStr) {
		_totalMedal += getMedal;
		_outMedal += getMedal;
		// Payout counts toward the bonus history only while a decided bonus entry is open.
		if (!_state.getTempHistory().isEmpty()) {
			_state.addPayOfTempHistory(getMedal);
		}
		return true;
	}

	@Override
	public void onMachineMyrecoClear(int myrecoId) {
		_state.addMyrecoIdBuf(myrecoId);
	}

	@Override
	public void onMachineNetLock(String resultStr) {
		viewNetLookDialog(true);
	}

	@Override
	public void onMachineProduct(int productId) {
		_state.addProductIdBuf(productId);
	}

	@Override
	public void onMachineReelStart(boolean isReplay, String resultStr) {
		// Expiry is checked at each reel start, so a timed item ends at the first spin after its
		// limit.
		checkItemLimit();
	}

	@Override
	public boolean onMachineReelStop(int getMedal, boolean isReplay, String resultStr) {
		// Reserved changes reach the machine only here, at reel stop.
		applyResvOnPlay();
		return true;
	}

	@Override
	public void onMachineRoundChange(String resultStr) {
		// The slump value is the startup base plus this session's net; e.g. base 200, out 300 and
		// in 450 gives 50.
		_userTotalRot++;
		GPPlayStorage.getIns().addDaiBnsRot();
		GPSlumpData data = new GPSlumpData(_userTotalRot, _slumpBase + _outMedal - _inMedal);
		// The point is kept in the delay buffer and also sent with the ROUND_CHANGE request.
		_state.setSendDelaySlumpDataBuf(data);
		request(REQ.ROUND_CHANGE, data);
	}

	/**
	 * GONE gives the panel's space to the weighted simulator view above it.
	 */
	@Override
	public void setDataPanelVisible(boolean isVisible) {
		((GPSimulatorSceneBase) _activity.getScene()).getCtlPanel().setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
}

package net.galrinia.gp.androidsdk.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import net.galrinia.gp.androidsdk.controller.appdata.GPAppData;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.util.GPDialogViewRequest;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 制御状態クラス
 */
public class GPControlState{

	//--------------------------------------------------
	//  定数定義
	//--------------------------------------------------

	/**ボーナス履歴表示最大数*/
	static final int BONUS_HISTORY_MAX_SIZE = 10;
	/**スランプグラフ表示最大数*/
	static final int SLUMP_DATA_MAX_SIZE = 20;

	//--------------------------------------------------
	//  クラス内定数定義
	//--------------------------------------------------
	enum RESV_ON_PLAY{
		/**目押し*/
		 MEOSHI
		/**リール変更*/
		,CHANGE_REEL
		/**ボーナスカット変更*/
		,CHANGE_BONUSCUT
		/**オート変更*/
		,CHANGE_AUTOPLAY
		/**リーチカット*/
		,CHANGE_REACHCCUT
		/**開始用ダミー課金*/
		,DUMMY_ON_BUY
	}

	/**
	 * compTransState returns the difference of ordinals, so the declaration order here is part of
	 * its result. Reordering or inserting constants changes every comparison.
	 */
	enum TRANS_STAT{

		/**起動状態*/
		 STARTUP
		/**起動時指定子予約状態*/
		,RESV_OF_STARTUP
		/**アイテムリスト使用状態*/
		,USING_ITEMLIST
		/**通常状態*/
		,NORMAL
		/**同期待ち状態*/
		,SYNC
	}

	/**
	 * compCtrlState subtracts ordinals, so this order defines "before" and "after". For example,
	 * PLAY(7) compared with CTRL_THREAD_STARTED(5) gives 2, and INIT compared with PLAY gives -7.
	 */
	enum CTRL_STAT{

		/**初期化状態*/
		 INIT
		/**開始広告表示中*/
		,ON_STARTING_AD_SCENE
		/**Gimicontentsダウンロード中状態*/
		,ON_DOWNLOAD_SCENE
		/**シミュレータ表示状態*/
		,ON_SIM_SCENE
		/**シミュレータ準備完了状態*/
		,ON_SIM_READIED
		/**制御用スレッド開始完了状態*/
		,CTRL_THREAD_STARTED
		/**お知らせ表示中状態*/
		,OPEN_NEWS
		/**プレイ状態*/
		,PLAY
		/**課金ポップアップ状態*/
		,OPEN_POPUP
		/**NW系エラーポップアップ状態*/
		,OPEN_NWERROR_ON_POPUP
		/**シャットダウン状態*/
		,SHUTDOWN
	}

	//--------------------------------------------------
	//  フィールド定義
	//--------------------------------------------------

	//----------------
	//    共通状態
	//----------------
	/**制御状態*/
	private volatile CTRL_STAT _ctrlStat = null;
	/**遷移状態*/
	private volatile TRANS_STAT _transStat = null;

	//----------------
	//    制御系状態
	//----------------
	//メインスレッドで使用するダイアログ表示要求リスト
	private volatile List <GPDialogViewRequest> _executedDialogViewReqList;
	//ポーズ/リジューム
	private volatile boolean _onPause;
	//初回直接当選状態
	private volatile boolean _onDirectItem;
	//翌日変更状態
	private volatile boolean _eventMorning;
	//翌朝ボーナスアイテム当選状態
	private volatile boolean _onBonusItemMorning;
	//アイテム1302使用中状態
	private volatile boolean _onItem1302;
	//アイテム1303使用中状態
	private volatile boolean _onItem1303;
	//新台フラグ
	private volatile boolean _newSeat;
	//同期コンテキストコード
	private volatile int _seqCode;
	//仮ボーナス履歴
	private volatile GPBonusHistory _tempHistory;
	/**
	 * Cached text of _tempHistory, refreshed by setTempHistory and addPayOfTempHistory.
	 * setTempHistory sets it to null for a null or empty history; addPayOfTempHistory always sets it.
	 */
	private volatile String _tempHistoryStr;
	//Toast(遅延表示)
	private volatile List<String> _delayToastList;
	//FPプロトタイプ判定フラグ
	private volatile boolean _isFPproto;
	//プレイ中予約状態リスト
	private volatile Set<RESV_ON_PLAY> _resvOnPlay;
	//起動時予約状態
	private volatile boolean _resvBuyOnStartup;		//購入予約
	/**
	 * Only meaningful while _resvBuyOnStartup is true. The constructor leaves it at Java's default
	 * of 0.
	 */
	private volatile int _buyGdolOfResvBuyOnStartup;
	private volatile boolean _resvUseItemOnStartup;	//アイテム使用予約
	private volatile int _itemIdOfResvUseItemOnStartup;

	//----------------
	//  I/F状態
	//----------------
	/**プロダクトIDバッファ*/
	private volatile HashSet<Integer> _productIdBuf = new HashSet<Integer>();


	//----------------
	//  シミュレータ状態
	//----------------

	//履歴など

	//①ボーナス履歴
	private volatile List<GPBonusHistory> _bonusHistoryList = new ArrayList<GPBonusHistory>();
	/**
	 * The ForView lists are replaced by a fresh copy on each add rather than modified. A list
	 * already handed to a view is therefore never changed by later adds.
	 */
	private volatile List<GPBonusHistory> _bonusHistoryListForView = new ArrayList<GPBonusHistory>();

	//②スランプ
	private volatile List<GPSlumpData> _slumpDataList = new ArrayList<GPSlumpData>();
	private volatile List<GPSlumpData> _slumpDataListForView = new ArrayList<GPSlumpData>();
	/**送信保留スランプバッファ*/
	private volatile List<GPSlumpData> _sendDelaySlumpDataBuf = new ArrayList<GPSlumpData>();

	/**MyReco ID バッファ*/
	private volatile HashSet<Integer> _myrecoIdBuf = new HashSet<Integer>();

	//----------------
	//設定クラス
	//----------------
	private GPAppData _gpAppData;

	//--------------------------------------------------
	//  コンストラクタ
	//--------------------------------------------------
	GPControlState(){

		//----------------
		//    共通状態
		//----------------
		//制御状態を初期化
		setCtrlState(CTRL_STAT.INIT);

		//----------------
		//  制御系状態
		//----------------
		_onPause 				= false;
		_executedDialogViewReqList = new ArrayList <GPDialogViewRequest>(); ;
		_tempHistory 			= new GPBonusHistory();
		_tempHistoryStr 		= null;
		_delayToastList 		= new ArrayList <String>();
		_isFPproto				= false;
		_newSeat 				= false;
		// The synchronized wrapper covers single calls only. Iterating the set returned by
		// getResvOnPlaySet still needs the caller to lock on the set.
		_resvOnPlay 			= Collections.synchronizedSet(EnumSet.noneOf(RESV_ON_PLAY.class));
		_seqCode 				=0;
		_resvBuyOnStartup 		= false;
		_resvUseItemOnStartup 	= false;
		_itemIdOfResvUseItemOnStartup = 0;

		//遷移状態を初期化
		setTransState(TRANS_STAT.STARTUP);

		//----------------
		//  設定クラス
		//----------------
		_gpAppData 				= new GPAppData();

	}

	//--------------------------------------------------
	// メソッド定義
	//--------------------------------------------------

	//----------------
	//  共通状態
	//----------------
	/**
	 * 制御状態をsynchronizedで取得する。
	 * @return 制御状態。
	 */
	CTRL_STAT getCtrlState(){
		synchronized(this){
			return _ctrlStat;
		}
	}

	/**
	 * 制御状態をsynchronizedで比較する。
	 * @param ctrlState 比較対象の制御状態。
	 * @return 比較結果(現在の制御状態の序数 - 比較対象の序数)。
	 */
	int compCtrlState(CTRL_STAT ctrlState){
		synchronized(this){
			// A null argument throws NullPointerException. _ctrlStat itself is non-null from the
			// constructor onward.
			return (_ctrlStat.ordinal() - ctrlState.ordinal());
		}
	}

	/**
	 * デバッグ出力付きで制御状態をsynchronizedで設定する。
	 * @param ctrlState 設定する制御状態。
	 */
	void setCtrlState(CTRL_STAT ctrlState){
		synchronized(this){
			// toString runs before the assignment, so a null state throws here and leaves the
			// current state unchanged.
			LogUtil.d("CTRL_STATE", ctrlState.toString());
			_ctrlStat = ctrlState;
		}
	}

	/**
	 * 遷移状態をsynchronizedで取得する。
	 * @return 遷移状態。
	 */
	TRANS_STAT getTransState(){
		synchronized(this){
			return _transStat;
		}
	}

	/**
	 * 遷移状態をsynchronizedで比較する。
	 * @param transState 比較対象の遷移状態。
	 * @return 比較結果(現在の遷移状態の序数 - 比較対象の序数)。
	 */
	int compTransState(TRANS_STAT  transState){
		synchronized(this){
			return (_transStat.ordinal() - transState.ordinal());
		}
	}

	/**
	 * デバッグ出力付きで遷移状態をsynchronizedで設定する。
	 * @param transState 設定する遷移状態。
	 */
	void setTransState(TRANS_STAT transState){
		synchronized(this){
			LogUtil.d("TRANS_STAT", transState.toString());
			_transStat = transState;
		}
	}
	//----------------
	//  制御系状態
	//----------------
	/**
	 * ダイアログ表示リクエストリストを取得する。
	 */
	List <GPDialogViewRequest> getExecutedDialogViewReqList(){
		// Returns the shared list itself without locking. Callers adding or removing from it see
		// each other's changes.
		return (_executedDialogViewReqList);
	}
	
	/**
	 * ポーズ状態であるか。
	 *
	 * return 判定結果(true:ポーズ false:通常)
	 */
	boolean isOnPause(){
		return _onPause;
	}

	/**
	 * ポーズ状態を設定する。
	 *
	 * param onPause ポーズ状態
	 */
	void setOnPause(boolean onPause){
		_onPause = onPause;
	}

	/**
	 * 初回直接当選中か。
	 *
	 * return 判定結果(true:初回直接当選中 false:通常)
	 */
	synchronized boolean isOnDirectItem(){
		return _onDirectItem;
	}

	/**
	 * 初回直接当選を設定する。
	 *
	 * param onDirectItem 初回直接当選
	 */
	synchronized void setOnDirectItem(boolean onDirectItem){
		_onDirectItem = onDirectItem;
	}

	/**
	 * 翌日変更状態か。
	 *
	 * return 判定結果(true:翌日変更済 false::未変更)
	 */
	synchronized boolean isEventMorning(){
		return _eventMorning;
	}

	/**
	 * 翌日変更状態を設定する。
	 *
	 * param eventMorning 翌日変更状態
	 */
	synchronized void setEventMorning(boolean eventMorning){
		_eventMorning = eventMorning;
	}

	/**
	 * 翌朝ボーナスアイテム当選中か。
	 *
	 * return 判定結果(true:翌朝ボーナスアイテム当選中 false:通常)
	 */
	synchronized boolean isOnBonusItemMorning(){
		return _onBonusItemMorning;
	}

	/**
	 * 翌朝ボーナスアイテム当選を設定する。
	 *
	 * param onBonusItemMorning 翌朝ボーナスアイテム当選
	 */
	synchronized void setOnBonusItemMorning(boolean onBonusItemMorning){
		_onBonusItemMorning = onBonusItemMorning;
	}

	/**
	 * アイテム使用中か判定する。(対象アイテムは1302/1303のみ)
	 * @param itemType アイテム種別
	 */
	synchronized boolean isOnItem(int itemType){
		// Only 1302 and 1303 are tracked; any other id always reports false.
		boolean result = false;
		switch(itemType){
		case GPItem.ITEM_TYPE_1302:
			result = _onItem1302;
			break;
		case GPItem.ITEM_TYPE_1303:
			result = _onItem1303;
			break;
		default:
			break;
		};
		return result;
	}

	/**
	 * アイテム使用中状態を設定する。(対象アイテムは1302/1303のみ)
	 * @param itemType アイテム種別
	 * @param use 使用中か否か
	 */
	synchronized void setOnItem(int itemType, boolean use){
		// Ids other than 1302 and 1303 are silently ignored.
		switch(itemType){
		case GPItem.ITEM_TYPE_1302:
			_onItem1302 = use;
			break;
		case GPItem.ITEM_TYPE_1303:
			_onItem1303 = use;
			break;
		default:
			break;
		};
	}

	/**
	 * 新台期間であるか。
	 *
	 * return 判定結果(true:新台期間 false:通常)
	 */
	boolean isNewSeat(){
		return _newSeat;
	}

	/**
	 * 新台フラグを設定する
	 *
	 * param newSeat 新台期間(true:新台期間 false:通常)
	 */
	void setNewSeat(boolean newSeat){
		_newSeat = newSeat;
	}

	/**
	 * 起動時購入予約状態であるか。
	 *
	 * return 判定結果(true:予約あり false:予約なし)
	 */
	boolean isResvBuyOnStartup(){
		return _resvBuyOnStartup;
	}

	void setResvBuyOnStartup(boolean b){
		_resvBuyOnStartup = b;
	}

	int getBuyGdolOfResvBuyOnStartup(){
		return _buyGdolOfResvBuyOnStartup;
	}

	void setBuyGdolOfResvBuyOnStartup(int buyGdol){
		_buyGdolOfResvBuyOnStartup = buyGdol;
	}

	boolean isResvUseItemOnStartup(){
		return _resvUseItemOnStartup;
	}

	void setResvUseItemOnStartup(boolean resvUseItem){
		_resvUseItemOnStartup = resvUseItem;
	}

	int getItemIdOfResvUseItemOnStartup(){
		return _itemIdOfResvUseItemOnStartup;
	}

	void setItemIdOfResvUseItemOnStartup(int itemId){
		_itemIdOfResvUseItemOnStartup = itemId;
	}

	/**
	 * プレイ中予約状態セットを取得する。
	 *
	 * return プレイ中予約状態セット
	 */
	Set<RESV_ON_PLAY> getResvOnPlaySet(){
		return _resvOnPlay;
	}

	/**
	 * シーケンスコードを設定する。
	 * param seqCode シーケンスコード
	 */
	void setSeqCode(int seqCode){
		_seqCode = seqCode;
	}

	/**
	 * シーケンスコードをカウントアップする。
	 */
	synchronized int countSeqCode(){
		// When the counter passes Integer.MAX_VALUE it wraps to a negative value and restarts at
		// 1: 2147483647 -> -2147483648 -> 1. The same reset applies after setSeqCode with a
		// negative value, e.g. -5 -> -4 -> 1. This method therefore never returns zero or a
		// negative number.
		_seqCode++;
		if(_seqCode < 0){
			_seqCode = 1;
		}
		return _seqCode;

	}

	synchronized int getSeqCode(){
		return _seqCode;
	}

	/**
	 * 仮ボーナス履歴を取得する。
	 *
	 * return 仮ボーナス履歴
	 */
	GPBonusHistory getTempHistory(){
		return _tempHistory;
	}

	String getTempHistoryStr(){
		return _tempHistoryStr;
	}

	/**
	 *
	 * param history 仮ボーナス履歴
	 */
	void setTempHistory(GPBonusHistory history){
		_tempHistory = history;

		//格納する
		if(_tempHistory!=null && !_tempHistory.isEmpty()){
			_tempHistoryStr = _tempHistory.toString();
		}else{
			_tempHistoryStr = null;
		}
	}

	/**
	 *
	 * param pay ペイ
	 */
	void addPayOfTempHistory(int pay){
		// Throws NullPointerException if setTempHistory(null) was called earlier. After the call
		// the cached string is always non-null, even for an empty history.
		_tempHistory.pay += pay;
		_tempHistoryStr = _tempHistory.toString();
	}

	/**
	 *
	 * param isFPproto FPプロトタイプ判定フラグ
	 */
	void setFPProto(boolean isFPproto){
		_isFPproto = isFPproto;
	}

	/**
	 *
	 * return FPプロトタイプ判定フラグ
	 */
	boolean isFPProto(){
		return _isFPproto;
	}

	/**
	 *
	 * return Toast(遅延表示)
	 */
	List<String> getDelayToastList(){
		return _delayToastList;
	}

	/**
	 *
	 * param Toast(遅延表示)
	 */
	void addDelayToast(String toast){
		// Not synchronized, and the list is a plain ArrayList.
		_delayToastList.add(toast);
	}

	//----------------
	//  I/F状態
	//----------------
	/**
	 * プロダクトIDバッファに追加する。
	 * param productId プロダクトID。
	 */
	synchronized void addProductIdBuf(int productId){
		_productIdBuf.add(Integer.valueOf(productId));
	}

	/**
	 * プロダクトIDバッファをフラッシュする。
	 * @return パラメーター文字列
	 */
	synchronized String flushProductIds(){

		// Output has a trailing comma and follows HashSet order, not insertion order. Duplicate
		// ids appear once. For example {3,5} gives "3,5,", and an empty buffer gives "".
		StringBuffer sb = new StringBuffer();

		//バッファから全件取り出して結合編集する
		for(Integer i:_productIdBuf){
			sb.append(i.toString());
			sb.append(",");
		}

		//文字列とバッファを返す
		String str =  sb.toString();
		// Cleared under the same lock as the read, so an id added concurrently is either in this
		// string or kept for the next flush.
		_productIdBuf.clear();

		return str;
	}

	//----------------
	//  シミュレータ状態
	//----------------

	//①ボーナス履歴

	/**
	 * ボーナス履歴を追加する。
	 *  @param history ボーナス履歴
	 */
	synchronized void addBonusHistoryList(GPBonusHistory history){

		// A null history is dropped without touching either list.
		if(history == null){
			return;
		}

		//格納する
		_bonusHistoryList.add(0,history);

		//最大数おーばーしてたら古いのを削る
		while(_bonusHistoryList.size() > BONUS_HISTORY_MAX_SIZE){
			// The newest entry is at index 0, so trimming from the end drops the oldest. At most
			// 10 are kept.
			_bonusHistoryList.remove(_bonusHistoryList.size()-1);
		}

		//View用へコピー
		_bonusHistoryListForView = new ArrayList<GPBonusHistory>(_bonusHistoryList);

	}

	/**
	 * ボーナス履歴をViewへ回す。
	 * @return  ボーナス履歴List
	 */
	synchronized List<GPBonusHistory> getBonusHistoryListForView(){

		return _bonusHistoryListForView;
	}

	/**
	 * ボーナス履歴を文字列で取り込み、追加する。
	 * @param str ボーナス履歴文字列
	 */
	synchronized void setFirstBonusHistoryList(String str){

		//空は呼ばない
		if(str == null)return;

		//いったんリストを取得
		StringTokenizer st = new StringTokenizer(str,",");

		//リストから履歴を1つ取り出して履歴クラスへ
		GPBonusHistory history=null;
		// StringTokenizer skips empty tokens. Entries that parse to GPBonus.NONE are skipped. Each
		// entry is inserted at the front, so the last token ends up first, and only the last 10
		// survive.
		while(st.hasMoreTokens()){

			//取り出し
			str = st.nextToken();

			//履歴クラスに追加して
			history = new GPBonusHistory(str);

			//履歴バッファに追加
			if(history.bonus != GPBonus.NONE){
				addBonusHistoryList(history);
			}
		}

		return;
	}

	//②スランプ

	/**
	 * スランプデータを追加する。
	 *  @param data スランプデータ
	 */
	synchronized void addSlumpDataList(GPSlumpData data){

		if (data == null){
			return;
		}

		//既に存在するか判定する
		if(_slumpDataList.contains(data)){
			// A duplicate, judged by equals, is ignored, and the view copy is not refreshed.
			return;
		}

		//スランプ用バッファに格納する
		_slumpDataList.add(data);

		//最大数おーばーしてたら古いのを削る
		while(_slumpDataList.size() > SLUMP_DATA_MAX_SIZE){
			// Runs before sorting, so index 0 is the lowest game count from the previous sort. A
			// new entry with a lower count survives while that older one is dropped.
			_slumpDataList.remove(0);
		}

		//Game数でソートする
		Collections.sort(_slumpDataList,new GPSlumpDataComparator());

		//View用へコピー
		_slumpDataListForView = new ArrayList<GPSlumpData>(_slumpDataList);

		return;
	}
	/**
	 * スランプデータをViewへ回す。
	 * @return  スランプデータList
	 */
	synchronized List<GPSlumpData> getSlumpDataListForView(){

		return _slumpDataListForView;
	}

	synchronized void setSendDelaySlumpDataBuf(GPSlumpData data){

		if(data == null){
			return;
		}

		// Holds at most one entry; each call replaces the previous one.
		_sendDelaySlumpDataBuf.clear();
		_sendDelaySlumpDataBuf.add(data);
	}

	synchronized List<GPSlumpData> getSendDelaySlumpDataBuf(){

		return new ArrayList<GPSlumpData>(_sendDelaySlumpDataBuf);
	}

	synchronized List<GPSlumpData> flushSendDelaySlumpDataBuf(){

		List<GPSlumpData> ret = new ArrayList<GPSlumpData>(_sendDelaySlumpDataBuf);

		_sendDelaySlumpDataBuf.clear();

		return ret;
	}


	/**
	 * スランプデータを文字列で取り込み、追加する。
	 * @param str スランプデータ文字列
	 */
	synchronized void setFirstSlumpDataList(String str){

		//空は呼ばない
		if(str == null)return;

		//いったんリストを取得
		StringTokenizer st = new StringTokenizer(str,",");

		//リストからデータを1つ取り出してデータクラスへ
		String ele=null;
		// Tokens are read in pairs, game count then value: "100,5,200,-3" gives (100,5) and
		// (200,-3). An odd trailing token is dropped. A non-numeric token throws
		// NumberFormatException, and pairs before it stay added.
		while(st.hasMoreTokens()){

			//ゲーム数取り出し
			ele = st.nextToken();

			if(!st.hasMoreTokens()){
				//ループ終了
				break;
			}

			//データクラスに追加して
			GPSlumpData data = new GPSlumpData(
					Integer.parseInt(ele),
					Integer.parseInt(st.nextToken() //マイナス値はこっちで回収する。
					));

			//履歴バッファに追加
			addSlumpDataList(data);
		}

		return;
	}

	/**
	 * MyRecoIdを格納する。
	 * param myrecoId MyRecoId
	 */
	synchronized void addMyrecoIdBuf(int myrecoId){
		_myrecoIdBuf.add(Integer.valueOf(myrecoId));
	}

	/**
	 * MyRecoIdバッファをフラッシュする。
	 * @return パラメーター文字列
	 */
	synchronized String flushMyrecoIds(){
		
		// Same format as flushProductIds: trailing comma, set order, "" when empty.
		StringBuffer sb = new StringBuffer();
		
		//バッファから全件取り出して結合編集する
		for(Integer i:_myrecoIdBuf){
			sb.append(i.toString());
			sb.append(",");
		}
		
		//文字列とバッファを返す
		String str =  sb.toString();
		_myrecoIdBuf.clear();
		
		return str;
	}

	//----------------
	//  設定クラス
	//----------------
	/**
	 * 設定データを取得する。
	 */
	synchronized GPAppData getGPAppData(){
		return _gpAppData;
	}
}

/*
 * Worker thread that sends in-play requests one at a time through the controller. Callers on any
 * thread use request() to add entries to a queue that is guarded by synchronizing on this thread
 * object. request() calls notifyAll to wake the loop's timed wait. run() takes requests from the
 * queue in arrival order. When the queue is empty it makes a periodic REGULAR request, and it
 * keeps a failed request so it can retry it. execute() combines the controller's buffered slump
 * data with the request and sends the newest entry.
 */
package net.galrinia.gp.androidsdk.controller;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.network.GPNetwork;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;

/*
 * プレイ中通信リクエスト排他制御クラス
 */
public class GPControlReq2003Thread  extends Thread implements GPNetworkListenerIF{
	
	//■定期通信定数
	private static final int RETRY_INTERVAL = 500;				//リトライ間隔(ミリ秒)
	/**
	 * How long run sleeps while the network reports an error, and the longest it waits for new
	 * work when the queue is empty.
	 */
	private static final int LOOP_INTERVAL = 1000; 				//ループ終了時のスリープ時間(ミリ秒)
	/**
	 * Minimum gap between accepted ROUND_CHANGE requests; any that arrive sooner are dropped, not
	 * queued.
	 */
	private static final int ROUND_CHANGE_INTERVAL = 15000;		//ラウンド変化通信インターバル値(ミリ秒)

	//■リクエストタイプ
	public enum REQ {
		REGULAR,			//定期通信
		BONUS_DECISION,		//ボーナス成立
		BONUS_START,		//ボーナス(RT)開始
		BONUS_END,			//ボーナス終了
		ROUND_CHANGE,		//ラウンド変化
		NET_LOOK,			//電波チェック
		BREAK_TIME,			//ブレイクタイム
		ART_START,
		ART_END,
	}

	//コントローラクラスの参照
	private GPController _controller = null;
	private GPNetwork _network = null;
	
	//■リクエストキュー
	private LinkedList<Req2003> _requestQueue;
	
	//■次回通信予定時間
	private long _nextRegularReqTime;
	/**
	 * Time of the last accepted ROUND_CHANGE. Starting at 0 lets the first one through.
	 */
	private long _lastRoundChangeTime;			//ラウンド変化インターバル算出用

	/*
	 * コンストラクタ
	 */
	GPControlReq2003Thread(GPController controller){
		// The network is fetched once here and used by request and run for its state checks.
		_controller = controller;
		_network = controller.getNetwork();
		_requestQueue = new LinkedList<Req2003>();
		_nextRegularReqTime = 0;
		_lastRoundChangeTime = 0;
	}
	
	/*
	 * リクエスト実行
	 */
	private boolean execute(Req2003 requestData){
		//プレイ中バッファを取り出して削除
    	List<GPSlumpData> data = _controller.flushSendDelaySlumpDataBuf();

    	//引数のプレイ中データがあれば追加
    	if(requestData.slumpData != null){
    		// Buffered data and the request's own entry are merged with no duplicates, then sorted
    		// with GPSlumpDataComparator so the last element is the one sent.
    		if(!data.contains(requestData.slumpData)){
    			data.add(requestData.slumpData);
    		}
    	}
    	
    	//データでソート
    	Collections.sort(data, new GPSlumpDataComparator());
    	
    	//プレイ中現在値の退避
		GPSlumpData lastSlump = null;
		String lastSlumpValue = "";
    	// With no buffered or attached data, an empty string goes out as the play data and nothing
    	// is added to the controller's list.
    	if(data.size() > 0){
			//台コントローラにセット
    		lastSlump = data.get(data.size()-1);
    		lastSlumpValue = lastSlump.toString();

			//プレイ中データの設定
			_controller.addSlumpDataList(lastSlump);

    	}
		
    	//リクエストリスナーがあれば設定
    	GPNetworkListenerIF listener = requestData.listener;
    	// Requests queued with a null listener, and every REGULAR request, are answered by this
    	// class's onResponse.
    	if(listener == null) listener = this;
		boolean result = _controller.requestTransPlaying(
            listener,				//リスナー
            requestData.dai_bns_rot_s,            //台バンス回転数
            _controller.flushProductIds(),//プロダクトID
            lastSlumpValue,              //プレイ中データ
            (requestData.reqtype == REQ.BREAK_TIME), 	//ブレイクタイムフラグ
			requestData.dai_bns_history,	//台バンス履歴
			_controller.flushMyrecoIds());
        LogUtil.d(this.getClass().getSimpleName(), "プレイ中通信要求結果(" +  requestData.reqtype + "): " + result);
    	
		//リクエスト処理が無事完了の場合は通信間隔をセット
		if(result) {
			//25000(25秒) + ランダム値（0~20秒）
			_nextRegularReqTime = System.currentTimeMillis() + 25000 + (long)(Math.random() * 20 * 1000);
		}
		// A false result makes run keep this request and retry it after RETRY_INTERVAL. A true
		// result has already moved the next regular send to now + 25 000 ms plus up to 20 000 ms;
		// for example, a random value of 0.5 gives now + 35 000.
		return result;
	}
	
	/*
	 * レスポンスリスナー
	 */
	@Override
	public boolean onResponse(GPNetworkRequest request) {

		//不要メモリ解放
		System.gc();
		
		// Returns true after asking the VM to collect garbage.
		return true;
	}
	
	/*----------------
	 * トランス要求
	 * @param type リクエストタイプ種別
	 * @param _dai_bns_rot_s 台バンス回転数
	 * @param slumpData プレイ中データ（一部リクエストのみ特殊用途）
	 * @param _dai_bns_history 台バンス履歴
	 * @param listener レスポンスリスナー（一部リクエストでは未使用）
	 */
	public synchronized void request(REQ type, int _dai_bns_rot_s, GPSlumpData slumpData, String _dai_bns_history, GPNetworkListenerIF listener){
		
		//引数チェック
		if(type == null) return;

		// Resetting to 0 means the first ROUND_CHANGE after a bonus start passes the 15-second
		// check, however recent the last one was.
		if(type == REQ.BONUS_START){
			_lastRoundChangeTime = 0; 		//ラウンドチェンジ用通信タイミング調整のため
		}

		//ラウンド変化通信の場合は、15秒以内に連続して送らない
		if(type == REQ.ROUND_CHANGE) {
			long nowMillis = System.currentTimeMillis();
			// Example: with the last accepted change at 100 000 ms, a change at 115 000 is dropped
			// because it is not past 115 000, and one at 115 001 is accepted and becomes the new
			// reference.
			if(nowMillis <= _lastRoundChangeTime + ROUND_CHANGE_INTERVAL) {
				LogUtil.d("定期通信", "ラウンド開始通信(間隔が短い為スルーする)");
				return;
			}
			_lastRoundChangeTime = nowMillis;
		}else if(type == REQ.NET_LOOK){
			//ネット電波黒の場合フラグを復活させる
			_network.setNetLook(true);
			// NET_LOOK turns network checking back on and calls viewNetLookDialog(false) before
			// the request is queued.
			_controller.viewNetLookDialog(false);
		}


		//リクエストキュー
		_requestQueue.add(new Req2003(type, _dai_bns_rot_s, slumpData, _dai_bns_history, listener));
		
		//リクエスト中の場合は待機状態から復帰させる
		notifyAll();
	}
	
	
	/*
	 * 実行処理
	 */
	@Override
	public void run() {

		//スレッドの名前を設定
		setName(this.getClass().getSimpleName());
		
		//リクエスト情報のインターバル逃がし用変数
		Req2003 currentReq = null;
		
		// The checks below run in priority order: end state ends the thread, error state and a
		// refused 2003 permission both back off and try again, and only then is a request taken or
		// made.
		while (!Thread.interrupted()) {
			
			//スレッド終了時
			if(_network.isEndState()){
                LogUtil.d(this.getClass().getSimpleName(), "スレッド終了");
				return;
			}
			
			//エラー時はスリープして以降の処理をスキップ
			if(_network.isErrorState()){
				// Interrupts in every sleep and wait restore the interrupt flag, log, and end the
				// thread.
				try {Thread.sleep(LOOP_INTERVAL);
				} catch (InterruptedException ie) {
					//割り込みが来たらクリアしてreturn
					Thread.currentThread().interrupt();
					LogUtil.i(this.getClass().getSimpleName(), "スレッドキャンセル", ie);
					return;
				}
				continue;
			}
			
			//トランス許可が出ていな場合スキップ
			if(!_controller.isAllow2003Trans()){
				try{ Thread.sleep(RETRY_INTERVAL);
				} catch (InterruptedException ie) {
					//割り込みが来たらクリアしてreturn
					Thread.currentThread().interrupt();
					LogUtil.i(this.getClass().getSimpleName(), "スレッドキャンセル", ie);
					return;
				}
				continue;
			}

			//逃がしリクエストがなければキューをチェックする
			if(currentReq == null){
				synchronized (this) {
					if(_requestQueue.size() > 0){
						// A request is taken only when no earlier one is waiting for a retry, so a
						// failing request blocks the ones behind it, which are sent in FIFO order.
						currentReq = _requestQueue.remove();
					}
				}
			}
			
			//リクエストが無く、かつポーズ中以外の場合は定期通信確認＆実行
			if(currentReq == null && !_controller.isPause()) {
				//定期通信インターバルに達している場合は定期通信リクエストを作成
				if(_controller.isRegularStart() && _nextRegularReqTime < System.currentTimeMillis()) {
					// A regular request is made only when nothing is pending and play is not
					// paused. Because _nextRegularReqTime starts at 0, the first one goes out as
					// soon as isRegularStart allows.
					currentReq = new Req2003(REQ.REGULAR, GPPlayStorage.getIns().getDaiBnsRot(GPBonus.NONE), null, "", this);
				}
			}


			//リクエスト実行
			if (currentReq != null) {
				// A failed request stays in currentReq and is sent again on the next pass, after a
				// RETRY_INTERVAL pause.
				if(execute(currentReq)){
					currentReq = null;
				}else{
					try { Thread.sleep(RETRY_INTERVAL);
					} catch (InterruptedException ie) {
						//割り込みが来たらクリアしてreturn
						Thread.currentThread().interrupt();
						LogUtil.i(this.getClass().getSimpleName(), "スレッドキャンセル", ie);
						return;
					}
				}
			}

			//まだリクエストが残っている場合は待機しない
			if (currentReq == null) {
				synchronized (this) {
					// The wait happens only when the queue is empty. It lasts up to LOOP_INTERVAL,
					// and notifyAll from request() ends it early.
					if(_requestQueue.size() == 0){
						try { wait(LOOP_INTERVAL);
						} catch (InterruptedException ie) {
							//割り込みが来たらクリアしてreturn
							Thread.currentThread().interrupt();
							LogUtil.i(this.getClass().getSimpleName(), "スレッドキャンセル", ie);
							return;
						}
					}
				}
			}
		}
		
		if (Thread.interrupted()) {
			LogUtil.i(this.getClass().getSimpleName(), "スレッドキャンセル");
		}
	}
	

	/**
	 * リクエストクラス（内部クラス）
	 * Holds one queued request's arguments until execute sends it.
	 */
	private class Req2003{
		REQ reqtype;
		int dai_bns_rot_s;
		GPSlumpData slumpData;
		String dai_bns_history;
		GPNetworkListenerIF listener;
		Req2003(REQ reqtype
				, int dai_bns_rot_s
				, GPSlumpData slumpData
				, String dai_bns_history
				, GPNetworkListenerIF listener){

			this.reqtype = reqtype;
			this.dai_bns_rot_s = dai_bns_rot_s;
			this.slumpData = slumpData;
			this.dai_bns_history = dai_bns_history;
			this.listener = listener;
		}
		
	}
}

/*
 * Keeps one dialog fragment per dialog ID in a static array, so every caller shares one activity,
 * one table and one view of which dialogs are up. A slot that is not null counts as "showing".
 * onSetDialog fills a slot and adds the fragment to the activity's support fragment manager, and
 * onDismissDialog removes it and clears the slot. Both methods check that the activity is current,
 * and if it is not, they post themselves to the GPActivity handler and try again later. Initialize
 * or the constructor must run before either method, because both read the activity.
 */
package net.galrinia.gp.androidsdk;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.galrinia.gp.androidsdk.controller.GPDialogFragment;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * Dialog制御クラス。
 */
public class GPMyDialog {

	//ダイアログのID定数
	public static final int DIALOG_ID_NONE 					= 0;
	public static final int DIALOG_ID_MENU 					= 1;	//メニューダイアログ
	public static final int DIALOG_ID_NEWS 					= 2;	//お知らせ
	public static final int DIALOG_ID_NEWS2 				= 3;	//お知らせ2
	public static final int DIALOG_ID_END_BREAK				= 4;	//休憩開始ダイアログ（強制休憩）
	public static final int DIALOG_ID_APPEND 				= 5;	//台補充ダイアログ
	public static final int DIALOG_ID_BREAK 				= 6;	//休憩開始ダイアログ
	public static final int DIALOG_ID_NETWORK 				= 7;	//ネットワークエラーダイアログ
	public static final int DIALOG_ID_ERR_CONN				= 8;	//接続エラーダイアログ
	public static final int DIALOG_ID_SERVRESP_ERR			= 9;	//サーバーレスポンスエラーダイアログ

	public static final int DIALOG_ID_BUY 					= 10;	//購入ダイアログ
	public static final int DIALOG_ID_NOMONEY 				= 11;
	public static final int DIALOG_ID_ITEM_USE 				= 12;	//アイテム交換
	public static final int DIALOG_ID_ITEM_SUCCESS 			= 13;	//アイテム交換(成功)
	public static final int DIALOG_ID_ITEM_NO 				= 14;	//アイテム交換（失敗）
	public static final int DIALOG_ID_HALL_DOWNLOAD 		= 15;	//報酬ダウンロード（ハイエンド用）

	public static final int DIALOG_ID_INTERNAL_ERR 			= 16;	//内部エラー
	public static final int DIALOG_ID_SEQUENCE_ERR 			= 17;	//内部エラー
	public static final int DIALOG_ID_DOWNLOAD_ERR 			= 18;	//データダウンロード失敗ログアウトダイアログ（ハイエンド用）
	public static final int DIALOG_ID_DATACLASH_ERR			= 19;	//データクラッシュダイアログ
	public static final int DIALOG_ID_SDCARD_ERR			= 20;	//SDカードエラーダイアログ
	public static final int DIALOG_ID_NO_SPACE_ERR			= 21;	//空き容量不足

	public static final int DIALOG_ID_MULTI_MESSAGE			= 22;	//マルチダイアログ（データ移行後のバナー同期）
	public static final int DIALOG_ID_REELSTOP				= 23;	//リールストップダイアログ
	public static final int DIALOG_ID_BREAK_GACHA			= 24;	//ガチャダイアログ
	public static final int DIALOG_ID_BREAK_SHOP			= 25;	//ショップダイアログ
	public static final int DIALOG_ID_BREAK_SHOP_PACHIDOLL	= 26;	//ぱちドルショップダイアログ
	public static final int DIALOG_ID_BREAK_SHOP_OPTION		= 27;	//オプション設定ダイアログ
	public static final int DIALOG_ID_BREAK_HELP			= 28;	//ヘルプダイアログ
	public static final int DIALOG_ID_RANKING				= 29;	//ランキング表示
	public static final int DIALOG_ID_RANKING_MENU			= 30;	//ランキングメニュー
	public static final int DIALOG_ID_CALLHALL				= 31;	//ホール呼び出し
	public static final int DIALOG_ID_BREAK_ADFREE			= 32;	//広告停止
	public static final int DIALOG_ID_LOCALSAVE_ERROR		= 33;	//セーブエラー

	/**
	 * Sizes the fragment table, so valid IDs run from 0 to 33. A new ID needs this raised, or
	 * indexing its slot throws.
	 */
	public static final int DIALOG_ID_MAX 					= 34;

    /** ターミナルアクティビティ */
    private static GPActivity _activity;

	//ダイアログフラグメントクラス
	private static GPDialogFragment[] _dialogFragments = new GPDialogFragment[DIALOG_ID_MAX];

    /** フラグメントマネージャー */
    private static FragmentManager _manager;


    /**
     * ダイアログクラスコンストラクタ
     */
    public GPMyDialog(GPActivity activity, FragmentManager manager) {
        // The constructor writes the same static fields as Initialize, so whichever call runs last
        // sets the activity for every user of this class.
        _activity = activity;
    	_manager = manager;
    }


    public static void Initialize(GPActivity activity, FragmentManager manager){
    	_activity = activity;
    	_manager = manager;
    }


	/**
     * 該当ダイアログの表示確認
     * @param dialogKind ダイアログ種別番号
     * @return true 表示中
     */
    public static boolean isShowDialog(int dialogKind) {
        // Only IDs below the table length are looked up, so for example isShowDialog(34) returns
        // false instead of indexing past the end.
        if (_dialogFragments != null) {
            if (_dialogFragments.length > dialogKind) {
                if (_dialogFragments[dialogKind] != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * ダイアログを消去
     * @param dialogKind ダイアログ種別番号
     */
    public static void onDismissDialog(final int dialogKind) {

    	// Dismissal is deferred rather than dropped: the runnable calls this method again, and it
    	// keeps posting itself until the activity reports it is current.
    	if(!_activity.isCurrent()){
    		//ターミナルが表示されていない場合は予約
    		LogUtil.d("MyDialog", "消去予約 ID:" + dialogKind);
    		GPActivity.getHandlerInstance().post(new Runnable() {
                @Override
                public void run() {
                    onDismissDialog(dialogKind);
                }
            });
    	}else{

	        // The fragment is told first, then removed, and its slot is cleared last, so
	        // isShowDialog still reports it as showing while the removal is queued. A second
	        // dismiss for an empty slot does nothing.
	        if (_dialogFragments[dialogKind] != null) {
	        	_dialogFragments[dialogKind].onDismissDialog();

	            /* ダイアログの表示取消 */
	            FragmentTransaction ft = _activity.getSupportFragmentManager().beginTransaction();
	            ft.remove(_dialogFragments[dialogKind]);
	            ft.commitAllowingStateLoss();

	            /* ダイアログ内容の消去 */
	            _dialogFragments[dialogKind] = null;
	        }
    	}
    }


    /**
     * Clears only the table; no fragment transaction is run here, so isShowDialog reports false
     * afterwards whatever the fragment manager still holds.
     */
    public static void onFree(){
    	int len = _dialogFragments.length;
    	for(int i=0; i < len; i++){
    		if(_dialogFragments[i] != null){
    			_dialogFragments[i] = null;
    		}
    	}
    }


    /**
     * ダイアログにビューを設定
     * @param ID ID番号
     * @param dialogIF ビューコンポーネントイベント処理リスナー
     */
    public static void onSetDialog(final int ID, final GPDialogIF dialogIF) {

        // Same deferral as onDismissDialog: the request is reposted to the handler until the
        // activity is current, and only then is the fragment created.
        if(!_activity.isCurrent()) {
            //ターミナルが表示されていない場合は予約
            LogUtil.d("MyDialog", "セット予約 ID:" + ID);
            GPActivity.getHandlerInstance().post(new Runnable() {
                @Override
                public void run() {
                    onSetDialog(ID, dialogIF);
                }
            });

            return;
        }
        /* ダイアログが未表示の場合 */
        if (_dialogFragments[ID] == null) {
            // A set for an ID whose slot is already filled is ignored, so a second request for a
            // dialog already shown neither replaces it nor adds a duplicate.
            _dialogFragments[ID] = new GPDialogFragment(_activity, dialogIF, ID);
            // Not cancelable, so back or an outside touch does not close it; closing goes through
            // onDismissDialog, which keeps the slot in step.
            _dialogFragments[ID].setCancelable(false);

            //表示
            if (_dialogFragments[ID] != null) {
                onShowDialog(ID);
            }
        }
    }

    /**
     * ダイアログの表示
     * @param dialogKind ダイアログ種別
     */
    private static void onShowDialog(int dialogKind) {
        // Called only from onSetDialog after the slot is filled. commitAllowingStateLoss lets the
        // add go through even after the activity has saved its state.
        LogUtil.d("MyDialog", "表示開始 ID:" + dialogKind);
        //ダイアログが無い場合は処理を飛ばす
        if (_dialogFragments[dialogKind] == null) {
            return;
        }

		/* ダイアログをマネージャーに追加する */
        FragmentTransaction ft = _activity.getSupportFragmentManager().beginTransaction();
        // Added with a null tag, so the fragment can only be reached through its slot in
        // _dialogFragments.
        ft.add(_dialogFragments[dialogKind], null);
        ft.commitAllowingStateLoss();
    }

    /**
     * ダイアログ表示があるかどうか
     * @return true 表示中のダイアログあり
     */
    public static boolean isShowDialog() {
        // Scans every slot from 0 to DIALOG_ID_MAX - 1 and returns at the first occupied one.
        for (int i = 0; i < _dialogFragments.length; i++) {
            /* ダイアログが表示中の場合 */
            if (isShowDialog(i)) {
                return true;
            }
        }

        return false;
    }

}

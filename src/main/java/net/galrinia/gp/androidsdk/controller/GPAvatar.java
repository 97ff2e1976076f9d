/*
 * Lazily created process-wide singleton holding one item ID, which it turns into play settings.
 * setItemID stores the ID, and the getters map it through GPItem constants to a setting increase,
 * a setting value and auto-play flags. initIns drops the instance, so the next getIns builds a
 * fresh one with item_id 0.
 */
package net.galrinia.gp.androidsdk.controller;

public class GPAvatar {
	
	/** インスタンス */
	private static volatile GPAvatar _ins;
	
	private int item_id = 0;
	
	/**
	 * インスタンス取得処理
	 */
	public static GPAvatar getIns(){
		// Double-checked locking on a volatile field: the unsynchronized read is the fast path,
		// and the second check inside the lock stops two threads from each creating an instance.
		if(_ins == null){
			synchronized (GPAvatar.class) {
				if(_ins == null){
					_ins = new GPAvatar();
				}
			}
			
		}
		return _ins;
	}
	
	/**
	 * インスタンス初期化処理
	 */
	public static void initIns(){
		synchronized (GPAvatar.class) {
			_ins = null;
		}
	}
	
	
	/**
	 * 役抽選の上乗せ度設定
	 */
	public int getSettingPlus(){
		// IDs of zero or below skip the switch and give 0, as does any ID that is not one of the
		// four SET_UP items.
		if(item_id > 0){
			switch (item_id) {
			case GPItem.ITEM_TYPE_SET_UP1:	return 1;
			case GPItem.ITEM_TYPE_SET_UP2:	return 2;
			case GPItem.ITEM_TYPE_SET_UP3:	return 3;
			case GPItem.ITEM_TYPE_SET_UP4:	return 4;
			}
		}
		return 0;
	}
	
	/**
	 * 設定推定値の変更
	 */
	public int getSettingVal(){
		if(item_id > 0){
			switch (item_id) {
			case GPItem.ITEM_TYPE_SET_MAX:	return 6;
			case GPItem.ITEM_TYPE_SET_SEMIMAX:	return 5;
			case GPItem.ITEM_TYPE_SET_HIGH:	return 4;
			}
		}
		// Default estimate of 1 for no item or any item other than the three SET items.
		return 1;
	}
	
	/**
	 * 自動プレイの設定判定
	 */
	public boolean isAutoPlay(){
		return item_id == GPItem.ITEM_TYPE_AUTO_NONSTOP || item_id == GPItem.ITEM_TYPE_AUTO_MASTER;
	}
	
	/**
	 * 自動継続有りの設定判定
	 */
	public boolean isNonStop(){
		return item_id == GPItem.ITEM_TYPE_AUTO_NONSTOP;
	}
	
	/**
	 * マスターアバターの設定判定
	 */
	public boolean isMaster(){
		return item_id == GPItem.ITEM_TYPE_AUTO_MASTER;
	}
	
	public void setItemID(int id){
		item_id = id;
	}
}

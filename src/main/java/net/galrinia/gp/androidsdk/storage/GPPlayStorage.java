/*
 * Holds one process-wide set of play data behind a lazily created singleton: string values keyed
 * by GPPlayS, carried and in-use item lists, item states per genre, and a spin counter per bonus
 * kind. getInt reads through getStr, so both see the same stored text, and setStr replaces the
 * whole entry for its key. The counters move together: addDaiBnsRot bumps every slot at once,
 * while resetDaiBnsRot clears only the won bonus and NONE.
 */
package net.galrinia.gp.androidsdk.storage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.GPItemState;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;

/**
 * サーバーから受け取った遊技の値、所持・使用中アイテム、台の回転数
 */
public class GPPlayStorage {
	/**
	 * Replaced only by getIns after initIns has cleared it; callers that kept the old reference
	 * keep reading the old data.
	 */
	private static GPPlayStorage _ins = null;

	private final EnumMap<GPPlayS, GPValue> _values = new EnumMap<GPPlayS, GPValue>(GPPlayS.class);
	private final List<GPItem> _carryItemList = new ArrayList<GPItem>();
	private final List<GPItem> _usingItemList = new ArrayList<GPItem>();
	private final EnumMap<GPItemGenre, GPItemState<?>> _itemStates = new EnumMap<GPItemGenre, GPItemState<?>>(GPItemGenre.class);
	/** 各ボーナス（NONE はいずれか）の前回当選からの回転数 */
	private final int[] _daiBnsRot = new int[GPBonus.values().length];

	public static synchronized GPPlayStorage getIns() {
		if (_ins == null) {
			_ins = new GPPlayStorage();
		}
		return _ins;
	}

	public static synchronized void initIns() {
		_ins = null;
	}

	/**
	 * @return 値（未受信は ""）
	 */
	public synchronized String getStr(GPPlayS key) {
		GPValue value = _values.get(key);
		return value == null ? "" : value.getStr();
	}

	/**
	 * @return 値（未受信・空は 0）
	 */
	public synchronized int getInt(GPPlayS key) {
		String str = getStr(key);
		// An unset key arrives here as zero-length text and yields 0; any other text that is not a
		// decimal int, such as "12a", makes Integer.parseInt throw NumberFormatException.
		return str.length() == 0 ? 0 : Integer.parseInt(str);
	}

	public synchronized void setStr(GPPlayS key, String str) {
		GPValue value = new GPValue();
		value.setStr(str);
		_values.put(key, value);
	}

	public List<GPItem> getCarryItemList() {
		return _carryItemList;
	}

	public List<GPItem> getUsingItemList() {
		return _usingItemList;
	}

	public synchronized GPItemState<?> getItemState(GPItemGenre genre) {
		return _itemStates.get(genre);
	}

	public synchronized void setItemState(GPItemGenre genre, GPItemState<?> state) {
		_itemStates.put(genre, state);
	}

	public synchronized int getDaiBnsRot(GPBonus bonus) {
		// The array is sized by GPBonus.values().length, so every constant's ordinal is a valid
		// index.
		return _daiBnsRot[bonus.ordinal()];
	}

	/** 1回転分を数える */
	public synchronized void addDaiBnsRot() {
		for (int i = 0; i < _daiBnsRot.length; i++) {
			// Every slot, NONE included, grows by one per spin, so each counts spins since its own
			// last reset.
			_daiBnsRot[i]++;
		}
	}

	/** ボーナス当選で、その種別と NONE の回転数を 0 に戻す */
	public synchronized void resetDaiBnsRot(GPBonus bonus) {
		// Example: with every counter at 5, resetting a bonus other than NONE sets that slot and
		// NONE to 0 and leaves the rest at 5; after one addDaiBnsRot they read 1, 1 and 6.
		_daiBnsRot[bonus.ordinal()] = 0;
		_daiBnsRot[GPBonus.NONE.ordinal()] = 0;
	}
}

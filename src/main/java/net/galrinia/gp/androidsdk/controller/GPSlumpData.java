/*
 * Immutable pair of game count and medal difference with value equality, printed as "game,value".
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * スランプデータ（ゲーム数と差枚数）。文字列表記は "ゲーム数,差枚数"
 */
public class GPSlumpData {
	public final int game;
	public final int value;

	public GPSlumpData(int game, int value) {
		this.game = game;
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GPSlumpData)) {
			return false;
		}
		GPSlumpData other = (GPSlumpData) obj;
		return game == other.game && value == other.value;
	}

	@Override
	public int hashCode() {
		// Combines both fields, for example game 3 and value 5 give 3 * 31 + 5 = 98.
		return game * 31 + value;
	}

	@Override
	public String toString() {
		return game + "," + value;
	}
}

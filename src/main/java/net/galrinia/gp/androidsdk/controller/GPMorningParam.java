/*
 * Decodes one int of morning-win bit flags into per-bonus booleans, and prints back as the raw
 * number.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * モーニング（朝一当選）の内容。ビット0:BIG、1:REG、2:AT、3〜5:特殊ボーナス1〜3
 */
public class GPMorningParam {
	private final int _flags;

	public GPMorningParam(int flags) {
		_flags = flags;
	}

	/**
	 * サーバーの ITEM_MORNING（数値文字列）から生成する。
	 */
	public GPMorningParam(String flags) {
		// Surrounding whitespace is trimmed first, so " 5 " gives 5, which is BIG plus AT; a
		// non-numeric string throws NumberFormatException.
		this(Integer.parseInt(flags.trim()));
	}

	private boolean isBit(int bit) {
		// Tests a single bit: with flags 5 (binary 101), bit 0 and bit 2 are set and bit 1 is
		// clear.
		return (_flags & (1 << bit)) != 0;
	}

	public boolean isBigBonus() {
		return isBit(0);
	}

	public boolean isRegBonus() {
		return isBit(1);
	}

	public boolean isAtBonus() {
		return isBit(2);
	}

	public boolean isSpecialBonus1() {
		return isBit(3);
	}

	public boolean isSpecialBonus2() {
		return isBit(4);
	}

	public boolean isSpecialBonus3() {
		return isBit(5);
	}

	@Override
	public String toString() {
		return String.valueOf(_flags);
	}
}

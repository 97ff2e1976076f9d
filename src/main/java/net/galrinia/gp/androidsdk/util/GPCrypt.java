/*
 * Both methods throw UnsupportedOperationException on every call and never return bytes, so any
 * caller must handle that exception.
 */
package net.galrinia.gp.androidsdk.util;

/**
 * .gpa アーカイブの暗号。アプリのリソースを読み手から隠すためのものなので、
 * 動作する暗号としては実装しない（呼ぶと例外）。
 */
public class GPCrypt {
	public static byte[] encrypt(byte[] data) {
		throw new UnsupportedOperationException("GPCrypt is not implemented: the .gpa cipher is not provided");
	}

	public static byte[] decrypt(byte[] data) {
		throw new UnsupportedOperationException("GPCrypt is not implemented: the .gpa cipher is not provided");
	}
}

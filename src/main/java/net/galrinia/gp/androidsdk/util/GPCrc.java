/*
 * Computes a 16-bit CRC over bytes or UTF-8 text, bit by bit with the reflected CCITT polynomial
 * 0x8408, and checks a given value against it.
 */
package net.galrinia.gp.androidsdk.util;

import java.io.UnsupportedEncodingException;

public class GPCrc {
	
	// CRCのチェック
	private static final int	CHAR_BIT	= 8;
	private static final int	CRCPOLY2	= 0x8408;

	// バイトストリームへの変換
	public static byte[] chgStrToByte(String text) {
		byte[] bytes = null;
		try {
			// Every Java platform must support UTF-8, so this catch and the null return are not
			// reached in practice.
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	// CRC check (String base)
	public static boolean chkCRC(int crc, String text) {
		return chkCRC(crc, chgStrToByte(text));
	}
	// CRCを求める
	public static int getCRC(String text) {
		return getCRC(chgStrToByte(text));
	}
	// CRC check (base)
	public static boolean chkCRC(int crc, byte[] btarray) {
		return crc == getCRC(btarray);
	}
	
	// CRCを求める
	public static int getCRC(byte[] btarray) {
		int i, j;
		// The register starts at 0xFFFF with no final XOR, so an empty array returns 0xFFFF.
		int crc = 0x0000ffff;
		int temp = 0;

		// CRC 計算
		for (i = 0; i < btarray.length; i++) {
			temp = btarray[i];
			temp = temp & 0x00ff;
			crc = crc ^ temp;
			for (j = 0; j < CHAR_BIT; j++) {
				if ((crc & 0x0001) == 1) {
					// Shifting right and XORing in the polynomial when the dropped bit is 1
					// processes each byte low bit first.
					crc = ((crc >> 1) ^ CRCPOLY2);
				} else {
					crc = crc >> 1;
				}
			}
		}

		return (crc & 0x0000ffff);
	}
}

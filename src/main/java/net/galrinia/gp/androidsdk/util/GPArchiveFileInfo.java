/*
 * Plain mutable record of one archive entry; its four public fields carry no checks.
 */
package net.galrinia.gp.androidsdk.util;

/**
 * アーカイブ内の1ファイルの情報
 */
public class GPArchiveFileInfo {
	public String filename;
	public int index;
	public int cryptSize;
	public int baseSize;
}

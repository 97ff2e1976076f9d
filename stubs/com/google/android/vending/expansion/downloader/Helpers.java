/*
 * Stand-in for Helpers of the Google Play downloader library
 * (com.google.android.vending.expansion.downloader), which no registry serves.
 * Only the members the app calls, with the library's parameter lists: the expansion file
 * name, and whether that file is in the app's OBB folder (Context.getObbDir()).
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {
	/**
	 * 拡張ファイル名を返す（例: "main.1.<パッケージ名>.obb"）。
	 * @param c コンテキスト（パッケージ名を使う）
	 * @param mainFile true: main、false: patch
	 * @param versionCode 拡張ファイルのバージョン
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * OBB フォルダに拡張ファイルがあるか。
	 * @param fileSize 0 より大きければ、ファイル長がこの値と一致するときだけあるとみなす
	 * @param deleteFileOnMismatch true ならサイズ不一致のファイルを消す
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(c.getObbDir(), fileName);
		if (!file.exists()) {
			return false;
		}
		if (fileSize <= 0 || file.length() == fileSize) {
			return true;
		}
		if (deleteFileOnMismatch) {
			file.delete();
		}
		return false;
	}
}

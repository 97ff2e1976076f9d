/*
 * Decides whether expansion resources must be downloaded, reports the end of a download and gives
 * the resource folder path.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * リソース（拡張ファイル）のダウンロード判定Ｉ／Ｆ
 */
public interface GPDownloadIF {
	/** @return 0:リソースあり、0以外:ダウンロードが必要 */
	int checkResources();

	boolean isResDownload();

	void endDownload();

	String getResFolderPath();
}

/*
 * Stand-in for IDownloaderClient of the Google Play downloader library
 * (com.google.android.vending.expansion.downloader), which no registry serves.
 * The real library reaches its client through a Messenger; this stand-in's DownloaderService
 * calls the one client registered with DownloaderService.setClient directly. Only the state
 * the stand-in reports is here (same value as the library's).
 */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {
	/** ライセンス確認で拒否された（Google Play から取得できない） */
	int STATE_FAILED_UNLICENSED = 15;

	/**
	 * ダウンロード状態の変化（メインスレッドで呼ばれる）
	 * @param newState STATE_*
	 */
	void onDownloadStateChanged(int newState);
}

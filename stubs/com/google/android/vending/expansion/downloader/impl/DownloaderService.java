/*
 * Stand-in for DownloaderService of the Google Play downloader library
 * (com.google.android.vending.expansion.downloader.impl), which no registry serves.
 *
 * Google Play hands out expansion files only after its licence server accepts the app. The
 * stand-in has no licence server and no key: its licence check always refuses, so every start
 * of the service reports IDownloaderClient.STATE_FAILED_UNLICENSED to the registered client
 * and stops. Nothing is downloaded. The abstract members are those the app's subclass
 * overrides; they are not read here.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
	private static IDownloaderClient sClient = null;

	/** @return ライセンス確認用の公開鍵 */
	public abstract String getPublicKey();

	/** @return ライセンス情報の難読化に使うソルト */
	public abstract byte[] getSALT();

	/** @return 再試行アラームを受けるレシーバのクラス名 */
	public abstract String getAlarmReceiverClassName();

	/**
	 * 状態の通知先を設定する（null で解除）。
	 */
	public static void setClient(IDownloaderClient client) {
		sClient = client;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int state = checkLicense();
		if (sClient != null) {
			sClient.onDownloadStateChanged(state);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * ライセンス確認。ライセンスサーバがないので常に拒否する。
	 * @return IDownloaderClient.STATE_FAILED_UNLICENSED
	 */
	private int checkLicense() {
		return IDownloaderClient.STATE_FAILED_UNLICENSED;
	}
}

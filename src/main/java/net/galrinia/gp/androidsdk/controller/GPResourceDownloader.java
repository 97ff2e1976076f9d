/*
 * Drives the expansion-file download for the SDK on top of GPDownLoad's callbacks. Setters copy
 * configuration into the superclass fields, initialize builds the file list, and startDownload
 * begins checking. The superclass asks evChkResourcesFile whether to check at all, then
 * evChkDownLoadFile once per file, which also counts the files to fetch. When all files are
 * present, evXAPK_DownLoadFileEnd frees the download scene, calls endDownload and posts
 * startSimulator to the activity's handler.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.Helpers;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * リソース（拡張ファイル）のダウンロード。判定はサブクラスが GPDownloadIF で行う。
 */
public abstract class GPResourceDownloader extends GPDownLoad {
	private static final String TAG = "GPResourceDownloader";

	private final GPActivity _activity;
	/** ダウンロード画面（isResDownload で設定する） */
	protected GPDownloadScene _downLoadScene = null;
	/** ダウンロード種別（true: Google Play から取得） */
	private boolean _downloadType = true;
	/** 開始時にダウンロードが必要だったファイル数 */
	private int _downloadCount = 0;

	public GPResourceDownloader(GPActivity activity) {
		_activity = activity;
	}

	public void setPublicKey(String publicKey) {
		mPublicKey = publicKey;
	}

	public void setUsePatch(boolean usePatch) {
		mUsePatch = usePatch;
	}

	public void setDownloadType(boolean downloadType) {
		_downloadType = downloadType;
	}

	public void setProgressBarVisible(boolean visible) {
		mProgressBarVisible = visible;
	}

	public void setMainVersion(int version) {
		mMainVersion = version;
	}

	public void setPatchVersion(int version) {
		mPatchVersion = version;
	}

	public void setMainSize(long size) {
		mMainSize = size;
	}

	public void setPatchSize(long size) {
		mPatchSize = size;
	}

	/**
	 * 設定値から拡張ファイルの一覧を作る。ダウンロードは startDownload で始める。
	 */
	public void initialize(Activity activity) {
		LogUtil.d(TAG, "initialize " + activity.getClass().getSimpleName() + " type=" + _downloadType);
		// Only prepares the file list from the configured versions and sizes; nothing is fetched
		// until startDownload.
		setupFiles();
	}

	/**
	 * ダウンロード画面の表示後に呼び、拡張ファイルの確認とダウンロードを始める
	 */
	public void startDownload() {
		// Reset so that the count reflects only the files found missing in this run's
		// evChkDownLoadFile calls.
		_downloadCount = 0;
		initialize(_activity, this, null);
	}

	/**
	 * @return 判定を行う（ダウンロードが必要）なら true
	 */
	@Override
	public boolean evChkResourcesFile() {
		// Delegates the decision to isResDownload, which a subclass supplies.
		return isResDownload();
	}

	/**
	 * OBB フォルダにないか、サイズが違うファイルをダウンロード対象にする
	 */
	@Override
	public boolean evChkDownLoadFile(String filename, long size) {
		// A file is queued when Helpers reports it absent from the OBB location or not of the
		// expected size; each queued file adds one to the count returned by getStartDownloadCount.
		boolean download = !Helpers.doesFileExist(_activity, filename, size, false);
		if (download) {
			_downloadCount++;
		}
		LogUtil.d(TAG, filename + " size=" + size + " download=" + download);
		return download;
	}

	@Override
	public int getStartDownloadCount() {
		return _downloadCount;
	}

	@Override
	public void evWorkStepUp(int count) {
		LogUtil.d(TAG, "files ready " + count + " (to download " + _downloadCount + ")");
	}

	/**
	 * 全ファイルがそろったらダウンロード画面を閉じてシミュレータを始める
	 */
	@Override
	public void evXAPK_DownLoadFileEnd() {
		// The scene may not have been set, so it is freed only when present.
		if (_downLoadScene != null) {
			_downLoadScene.onFree();
		}
		endDownload();
		// startSimulator is posted to the shared handler rather than called here, so it runs after
		// this callback returns and on the handler's thread.
		GPActivity.getHandlerInstance().post(new Runnable() {
			@Override
			public void run() {
				_activity.startSimulator();
			}
		});
	}
}

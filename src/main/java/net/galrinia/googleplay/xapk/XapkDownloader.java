/*
 * Runs the XAPK expansion-file download for one activity and shows its progress on screen and in
 * an ongoing notification. A subclass fills the protected settings and calls setupFiles to
 * register the file list with XapkDownloaderService. It then calls initialize, which asks the
 * DownloadListener and either ends at once or starts the service. While downloading, update runs
 * every second on the main looper: it checks which files exist on disk, computes a percentage,
 * reports each newly finished file and reposts itself until every file exists. Both finish and an
 * unlicensed state go through stop, which ends the timer, client registration, speed meter and
 * notification.
 */
package net.galrinia.googleplay.xapk;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * 拡張ファイル（XAPK）のダウンロードを進め、進み具合を画面と通知に表示するクラス。
 * 公開鍵・パッチの有無・バージョン・サイズはサブクラスが設定する。
 */
public class XapkDownloader implements IDownloaderClient {
	/** 表示のコールバック（全インスタンス共通） */
	public static XapkViewListener mViewListener = null;

	private static final String CHANNEL_ID = "xapk_download";
	/**
	 * The same ID is used by showNotification to post and by stop to cancel, so a new post
	 * replaces the notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;
	/** 表示の更新間隔（ミリ秒） */
	private static final long UPDATE_INTERVAL = 1000L;

	protected String mPublicKey = "";
	protected boolean mUsePatch = false;
	protected boolean mProgressBarVisible = true;
	/**
	 * Versions and sizes go unchanged to XapkDownloaderService.setFile, and update adds up the
	 * same sizes when it computes the percentage.
	 */
	protected int mMainVersion = 0;
	protected int mPatchVersion = 0;
	protected long mMainSize = 0L;
	protected long mPatchSize = 0L;

	private Activity mActivity;
	private DownloadListener mListener;
	private PendingIntent mContentIntent;
	/**
	 * Created in startDownload and set to null in stop; update reads it, so update runs only
	 * between those two calls.
	 */
	private NetworkSpeedMeter mSpeedMeter = null;
	/** そろった拡張ファイルの数 */
	private int mDoneCount = 0;
	/**
	 * Bound to the main looper, so update, which touches views, runs on the UI thread whatever
	 * thread posted it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	/**
	 * 設定値から拡張ファイルの一覧を作る（ダウンロードはまだ始めない）
	 */
	protected void setupFiles() {
		XapkDownloaderService.setPublicKey(mPublicKey);
		// Slot 0 always holds the main file; with a patch the list has two slots and slot 1 holds
		// the patch.
		XapkDownloaderService.initFiles(mUsePatch ? 2 : 1);
		XapkDownloaderService.setFile(0, true, mMainVersion, mMainSize);
		if (mUsePatch) {
			XapkDownloaderService.setFile(1, false, mPatchVersion, mPatchSize);
		}
	}

	/**
	 * 拡張ファイルを確認し、足りなければダウンロードを始める。
	 * setupFiles で一覧を作ってから、進捗表示のレイアウトを表示した状態で呼ぶ。
	 * @param activity 進捗表示中のアクティビティ
	 * @param listener ダウンロードの判定・終了を受けるリスナー
	 * @param contentIntent 通知をタップしたときのインテント（null 可）
	 * @param fileUrl 取得元 URL（Google Play から取得するので使わない。null 可）
	 */
	public void initialize(Activity activity, DownloadListener listener, PendingIntent contentIntent, String fileUrl) {
		mActivity = activity;
		mListener = listener;
		mContentIntent = contentIntent;

		// When the listener asks for no resource check, or every file is already present, nothing
		// downloads, but finish still sends evXAPK_DownLoadFileEnd so the caller moves on.
		if (!listener.evChkResourcesFile() || XapkDownloaderService.allFilesExist(activity)) {
			finish();
			return;
		}
		int count = 0;
		for (XapkDownloaderService.ExpansionFile file : XapkDownloaderService.getExpansionFiles()) {
			// Each file is offered to the listener; a download starts only if it accepts at least
			// one, otherwise the flow ends as if complete.
			if (listener.evChkDownLoadFile(file.getFileName(activity), file.getSize())) {
				count++;
			}
		}
		if (count == 0) {
			finish();
			return;
		}
		startDownload();
	}

	/**
	 * ダウンロードサービスを起動し、表示を始める
	 */
	private void startDownload() {
		mDoneCount = 0;
		// This object is registered as the service client before the service is started, so
		// onDownloadStateChanged can receive its states.
		DownloaderService.setClient(this);
		mActivity.startService(new Intent(mActivity, XapkDownloaderService.class));

		mSpeedMeter = new NetworkSpeedMeter();
		mSpeedMeter.start();
		String message = mActivity.getString(DownloadTextIds.messageText, mListener.getStartDownloadCount());
		mViewListener.onXapkMessage(message);
		mActivity.findViewById(DownloadViewIds.progressBar).setVisibility(mProgressBarVisible ? View.VISIBLE : View.GONE);
		showNotification(message);
		// The first update runs at once and then schedules itself every UPDATE_INTERVAL.
		update();
	}

	/**
	 * 進捗・速度の表示を更新する。全ファイルがそろったら終了する。
	 */
	private void update() {
		// Checked first, so a finished download stops polling without posting again.
		if (XapkDownloaderService.allFilesExist(mActivity)) {
			finish();
			return;
		}
		long done = 0L;
		int count = 0;
		for (XapkDownloaderService.ExpansionFile file : XapkDownloaderService.getExpansionFiles()) {
			// A file counts only when it exists at its full expected size, so the percentage moves
			// in whole-file steps; e.g. main 300 and patch 100 bytes with only the patch present
			// gives 100*100/400 = 25%.
			if (Helpers.doesFileExist(mActivity, file.getFileName(mActivity), file.getSize(), false)) {
				done += file.getSize();
				count++;
			}
		}
		// evWorkStepUp fires only when the finished count rises, once for each new file, not on
		// every tick.
		if (count > mDoneCount) {
			mDoneCount = count;
			mListener.evWorkStepUp(count);
		}
		long total = XapkDownloaderService.getTotalSize();
		// A zero total gives 0 instead of dividing; done is a long, so done*100 is computed in
		// long before the cast.
		int percent = total > 0 ? (int) (done * 100 / total) : 0;
		((ProgressBar) mActivity.findViewById(DownloadViewIds.progressBar)).setProgress(percent);
		((TextView) mActivity.findViewById(DownloadViewIds.percentText)).setText(percent + "%");
		((TextView) mActivity.findViewById(DownloadViewIds.speedText)).setText(mSpeedMeter.toString());
		// The chain ends only when finish returns before this point or stop removes the pending
		// callback.
		mHandler.postDelayed(mUpdater, UPDATE_INTERVAL);
	}

	/**
	 * ダウンロード中の通知を出す
	 */
	private void showNotification(String message) {
		NotificationManagerCompat manager = NotificationManagerCompat.from(mActivity);
		CharSequence label = mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager());
		// Creating a channel that already exists only updates it, so this can run for every
		// download.
		manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
				NotificationManagerCompat.IMPORTANCE_LOW).setName(label).build());
		// Marked ongoing, so the user cannot swipe it away; only stop cancels it, by
		// NOTIFICATION_ID.
		Notification notification = new NotificationCompat.Builder(mActivity, CHANNEL_ID)
				.setSmallIcon(DownloadIconIds.smallIcon)
				.setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), DownloadIconIds.largeIcon))
				.setContentTitle(label)
				.setContentText(message)
				.setContentIntent(mContentIntent)
				.setOngoing(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * 表示の更新・速度計測・通知・サービスからの通知受け取りを止める
	 */
	public void stop() {
		// Each step tolerates a repeated call: removing absent callbacks and clearing the client
		// do no harm, and the meter and activity are checked for null.
		mHandler.removeCallbacks(mUpdater);
		DownloaderService.setClient(null);
		if (mSpeedMeter != null) {
			mSpeedMeter.stop();
			mSpeedMeter = null;
		}
		if (mActivity != null) {
			NotificationManagerCompat.from(mActivity).cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * 全ファイルがそろった（またはダウンロード不要）ときの終了
	 */
	private void finish() {
		stop();
		// The listener hears of the end only after teardown, so the timer and notification are
		// already gone when it moves on.
		mListener.evXAPK_DownLoadFileEnd();
	}

	/**
	 * ダウンロードサービスからの状態通知
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		// Only the unlicensed failure is handled here; other states are ignored, because progress
		// comes from checking the files.
		if (newState == STATE_FAILED_UNLICENSED) {
			stop();
			mViewListener.onXapkUnlicensed();
		}
	}
}

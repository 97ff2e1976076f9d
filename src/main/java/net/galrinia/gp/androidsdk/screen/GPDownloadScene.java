/*
 * Shows the expansion-file download screen and relays progress and licensing messages into its
 * text view. onInit sets the layout, registers itself as the downloader's view listener and starts
 * the download. onFree stops the download and unregisters itself.
 */
package net.galrinia.gp.androidsdk.screen;

import android.widget.TextView;

import net.galrinia.googleplay.xapk.XapkViewListener;
import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPResourceDownloader;

/**
 * 拡張ファイルのダウンロード画面。進捗表示のレイアウトを出してダウンロードを始める。
 */
public class GPDownloadScene implements XapkViewListener {
	private final GPActivity _activity;
	private final GPResourceDownloader _downloader;
	private TextView _message = null;

	public GPDownloadScene(GPActivity activity, GPResourceDownloader downloader) {
		_activity = activity;
		_downloader = downloader;
	}

	/**
	 * 画面を表示し、ダウンロードを始める
	 */
	public void onInit() {
		// The layout must be set before findViewById, or the message view would be null.
		_activity.setContentView(R.layout.gp_download);
		_message = _activity.findViewById(R.id.messageView);
		// Registered before startDownload so the first messages already reach this screen.
		_downloader.setXapkViewListenerIF(this);
		_downloader.startDownload();
	}

	/**
	 * ダウンロードの表示を止め、表示先の登録を外す
	 */
	public void onFree() {
		_downloader.stop();
		_downloader.setXapkViewListenerIF(null);
	}

	@Override
	public void onXapkMessage(String message) {
		// Valid only after onInit; before it the message view is null.
		_message.setText(message);
	}

	@Override
	public void onXapkUnlicensed() {
		_message.setText(R.string.download_unlicensed);
	}
}

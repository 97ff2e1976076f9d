package net.galrinia.googleplay.xapk;

/**
 * XapkDownloader が画面へ出す表示のコールバック
 */
public interface XapkViewListener {
	/**
	 * メッセージ表示
	 * @param message 表示する文言
	 */
	public void onXapkMessage(String message);

	/**
	 * ライセンス確認で拒否され、ダウンロードできないときの表示
	 */
	public void onXapkUnlicensed();
}

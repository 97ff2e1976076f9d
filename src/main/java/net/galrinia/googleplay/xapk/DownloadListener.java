package net.galrinia.googleplay.xapk;

/**
 * Callbacks from the expansion download flow. Sizes are in bytes, and the return value of
 * evChkDownLoadFile decides per file whether it is fetched.
 */
public interface DownloadListener {
	/**
	 * 拡張ファイルごとにダウンロードするかを判定するイベント
	 * @param fileName 判定する拡張ファイル名
	 * @param size ファイルサイズ（byte）
	 * @return ダウンロードを行う場合はtrue、行わない場合はfalse
	 */
	public boolean evChkDownLoadFile(String fileName, long size);
	/**
	 * 拡張ファイルダウンロード終了イベント
	 */
	public void evXAPK_DownLoadFileEnd();
	/**
	 * リソースファイルを判定するかの指定イベント
	 * @return true：判定を行う　false：判定を行わない（ダウンロードは行わない）
	 */
	public boolean evChkResourcesFile();
	/**
	 * ダウンロードステップUPイベント
	 * @param nowStep 現在のステップ
	 * */
	public void evWorkStepUp(int nowStep);
	/**
	 * ダウンロード開始時のダウンロード数を取得
	 * @return ダウンロード数
	 */
	public int getStartDownloadCount();
}

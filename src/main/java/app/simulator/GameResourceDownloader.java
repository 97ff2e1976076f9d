/*
 * Configures the SDK's resource downloader from ExpansionHolder.info (versions, sizes, patch use)
 * and answers its queries by checking the expansion files on disk through ObbManager.
 * checkResources and isResDownload both run getResourceStatus, which checks the main file and
 * then, when usePatch is set, the patch file against its expected size. isResDownload also stores
 * the activity's current scene for the superclass.
 */
package app.simulator;

import java.io.File;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.GPResourceDownloader;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;

import app.expansion.ExpansionHolder;
import app.expansion.ObbManager;

public class GameResourceDownloader extends GPResourceDownloader {

	private boolean usePatch = true;
	private boolean downloadType = true;
	GPActivity activity;

	/**
	 * コンストラクタ
	 * @param activity SDKに渡すactivity
	 */
	public GameResourceDownloader(GPActivity activity) {
		super(activity);

		// ObbManager must be initialized before any getExpansionPath call below.
		ObbManager.initialize(activity);

		this.setPublicKey("YOUR_LICENSE_PUBLIC_KEY");
		this.setUsePatch(usePatch);
		this.setDownloadType(downloadType);
		this.setProgressBarVisible(true);

		this.setMainVersion(ExpansionHolder.info.getMainVersion());
		this.setPatchVersion(ExpansionHolder.info.getPatchVersion());

		this.setMainSize(ExpansionHolder.info.getMainFileSize());
		this.setPatchSize(ExpansionHolder.info.getPatchFileSize());

		// Runs after every setter above, so the values they store are already in place when
		// initialize(activity) is called.
		this.initialize(activity);

		this.activity = activity;
	}

	/**
	 * Returns the first non-zero code; for example, a main file of the right size with the patch
	 * file missing gives 0 and then 2.
	 */
	private int getResourceStatus() {
		// MainObb確認
		int status = checkFileStatus(0, ExpansionHolder.info.getMainFileSize());
		if (status != 0) {
			return status;
		}
		// PatchObb確認
		if (usePatch) {
			status = checkFileStatus(1, ExpansionHolder.info.getPatchFileSize());
		}
		return status;
	}

	/**
	 * 0: OK, 1: パス取得不可, 2: ファイルなし, 3: サイズ不一致
	 */
	private int checkFileStatus(int fileType, long fileSize) {
		final String obbPath = ObbManager.getExpansionPath(fileType);
		if (obbPath == null) {
			return 1;
		} else {
			File obbFile = new File(obbPath);
			if (!obbFile.exists()) {
				return 2;
			} else if (obbFile.length() != fileSize) {
				return 3;
			}
		}
		return 0;
	}


	@Override
	public int checkResources() {
		// Any non-zero status, whether 1, 2 or 3, collapses to 1.
		if (this.getResourceStatus() > 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public String getResFolderPath() {
		return ObbManager.getExpansionPath(2);
	}

	@Override
	public boolean isResDownload() {
		boolean isResDownload = getResourceStatus() > 0;
		// The cast throws ClassCastException unless the current scene is a GPDownloadScene.
		_downLoadScene = (GPDownloadScene) activity.getScene();
		return isResDownload;
	}

	@Override
	public void endDownload() {
	}

}

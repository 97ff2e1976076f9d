/*
 * Adapts XapkDownloader for the SDK. Subclasses supply the resource checks, download counts and
 * progress callbacks declared through GPDownloadIF, and initialize forwards the activity, listener
 * and URL to the base class with null as the third argument.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Activity;

import net.galrinia.googleplay.xapk.DownloadListener;
import net.galrinia.googleplay.xapk.XapkDownloader;
import net.galrinia.googleplay.xapk.XapkViewListener;

public abstract class GPDownLoad extends XapkDownloader implements DownloadListener,
		GPDownloadIF {

	public static final String RES_BASE_FOLDER = "/net.galrinia.gp.";

	@Override
	public abstract boolean evChkResourcesFile();

	@Override
	public abstract int getStartDownloadCount();

	@Override
	public abstract void evWorkStepUp(int count);

	@Override
	public abstract void evXAPK_DownLoadFileEnd();

	@Override
	public abstract boolean evChkDownLoadFile(String filename, long size);

	public void initialize(Activity activity, DownloadListener downInterf,
			String fileUrl) {

		super.initialize(activity, downInterf, null, fileUrl);
	}

	public void setXapkViewListenerIF(XapkViewListener listener) {
		// Assigns a static field of XapkDownloader, so the listener is shared by every downloader,
		// not only this instance.
		XapkDownloader.mViewListener = listener;
	}

	public String getResFolderPath() {
		return "";
	}
}

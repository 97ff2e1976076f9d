/*
 * Supplies the expansion-file downloader service with its public key, salt and alarm receiver, and
 * keeps a static list of expected expansion files with their combined size. Callers run initFiles
 * and then setFile for each slot before allFilesExist, getTotalSize or getExpansionFiles are
 * useful. All of this state is static, so it is shared by every instance and by the callers that
 * set it.
 */
package net.galrinia.googleplay.xapk;

import android.app.Activity;
import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.security.SecureRandom;

public class XapkDownloaderService extends DownloaderService {
	private static String publicKey = "";

	private static byte[] salt;

	private static long totalSize = 0L;

	private static ExpansionFile expansionFiles[];

	public XapkDownloaderService() {
	}

	/**
	 * Requires initFiles first, since a null array makes the loop throw; slots never set are
	 * skipped, and an empty array returns true.
	 */
	public static boolean allFilesExist(Activity activity) {
		for (ExpansionFile expansionFile : expansionFiles) {
			if (expansionFile == null) {
				continue;
			}

			String fileName = Helpers.getExpansionAPKFileName(activity, expansionFile.isMain, expansionFile.fileVersion);
			if (!Helpers.doesFileExist(activity, fileName, expansionFile.fileSize, false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * トータルのダウンロードサイズを取得
	 * @return総ダウンロードサイズ（byte）
	 */
	public static long getTotalSize() {
		return totalSize;
	}

	public static ExpansionFile[] getExpansionFiles() {
		return expansionFiles;
	}

	/**
	 * ダウンロード対象のファイル数を取得
	 * @return ダウンロード対象のファイル数
	 */
	public static int getFileCount() {
		if (expansionFiles != null) {
			return expansionFiles.length;
		}
		return 0;
	}

	/**
	 * ダウンロード対象のファイル数を設定
	 * @param fileCount ダウンロード対象のファイル数
	 */
	public static void initFiles(int fileCount) {
		expansionFiles = new ExpansionFile[fileCount];
		totalSize = 0L;
	}

	public static void setPublicKey(String pkey) {
		publicKey = pkey;
	}

	/**
	 * index must be below the count given to initFiles. Only initFiles zeroes totalSize, so setting
	 * the same index twice adds its size twice.
	 */
	public static void setFile(int index, boolean isMain, int fileVersion, long fileSize) {
		expansionFiles[index] = new ExpansionFile(isMain, fileVersion, fileSize);
		totalSize += fileSize;
	}

	/**
	 * The salt is static and stays null until this runs, so getSALT returns null before then; each
	 * call replaces it with 20 new bytes.
	 */
	public void generateSalt() {
		salt = new SecureRandom().generateSeed(20);
	}

	public static class ExpansionFile {
		private final boolean isMain;
		private final int fileVersion;
		private final long fileSize;

		public ExpansionFile(boolean isMain, int fileVersion, long fileSize) {
			this.isMain = isMain;
			this.fileVersion = fileVersion;
			this.fileSize = fileSize;
		}

		public String getFileName(Context context) {
			return Helpers.getExpansionAPKFileName(context, isMain, fileVersion);
		}

		public long getSize() {
			return this.fileSize;
		}
	}

	@Override
	public String getAlarmReceiverClassName() {
		return XapkAlarmReceiver.class.getName();
	}

	@Override
	public String getPublicKey() {
		// publicKey and salt are static, so this.publicKey reads the shared value set by
		// setPublicKey.
		return this.publicKey;
	}

	@Override
	public byte[] getSALT() {
		return this.salt;
	}
}

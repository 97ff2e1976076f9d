/*
 * Keeps one fixed int id, messageText, as a constant.
 */
package net.galrinia.googleplay.xapk;

public final class DownloadTextIds {
	public static final int messageText = 2131427380;
}

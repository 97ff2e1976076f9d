/*
 * Keeps three fixed int ids, progressBar, speedText and percentText, as constants.
 */
package net.galrinia.googleplay.xapk;

public final class DownloadViewIds {
	public static final int progressBar = 2131165497;
	public static final int speedText = 2131165502;
	public static final int percentText = 2131165592;
}

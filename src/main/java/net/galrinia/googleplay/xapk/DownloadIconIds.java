/*
 * Keeps two fixed int ids, smallIcon and largeIcon, as constants.
 */
package net.galrinia.googleplay.xapk;

public final class DownloadIconIds {
	public static final int smallIcon = 2131230815;
	public static final int largeIcon = 2131230816;
}

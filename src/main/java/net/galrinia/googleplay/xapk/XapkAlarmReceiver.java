/*
 * Restarts the expansion-file download service on each broadcast, such as the retry alarm, by
 * starting XapkDownloaderService with an explicit intent.
 */
package net.galrinia.googleplay.xapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 再試行アラームでダウンロードサービスを再開するレシーバ
 */
public class XapkAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, XapkDownloaderService.class));
	}
}

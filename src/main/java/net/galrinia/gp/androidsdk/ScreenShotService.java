/*
 * Started, unbindable service that puts itself in the foreground by posting a notification titled
 * with GPInfoStorage.appName under the fixed ID 9906. onStartCommand chooses how to build the
 * notification by API level. On API 26 and above it first registers a "service" channel, because a
 * notification there needs a channel. Below 26 it uses NotificationCompat with no channel.
 */
package net.galrinia.gp.androidsdk;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

public class ScreenShotService extends Service {

    /** デバッグ用タグ */
    protected static String TAG = "ScreenShotService";

    /** サービス通知ＩＤ */
    private static final int NOTIFY_ID = 9906;


    // 「onBind」の定義自体は必須です。
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused by throwing, so the service has to be run with startService; a
        // bindService call that reaches onBind fails.
        throw new IllegalStateException("Binding not supported. Go away.");
    }

    // サービスを生成する時に呼ばれます。
    @Override
    public void onCreate() {
        super.onCreate();
    }

    // サービスを破棄する時に呼ばれます
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose ID already exists does not add a second one, so this branch can
        // run on every start command.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API26以上 [channelは必須とする]
            NotificationChannel channel =
                    new NotificationChannel("service", "スクリーンショット", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

            /** サービス実行を通知するバーを表示 */
            Notification notification = new Notification.Builder(getApplicationContext(), "service")
                    .setContentTitle(GPInfoStorage.appName)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentText("カメラアイコンでアプリ画面を撮影できます。")
                    .build();
            // Reusing the same NOTIFY_ID on each start replaces the one ongoing notification
            // instead of stacking new ones.
            startForeground(NOTIFY_ID, notification);
        } else {
            // API26未満[channelを指定しない]
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentTitle(GPInfoStorage.appName)
                    .setContentText("カメラアイコンでアプリ画面を撮影できます。");
            Notification notification = notificationBuilder.build();
            startForeground(NOTIFY_ID, notification);
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated unless a
        // new start intent is delivered.
        return START_NOT_STICKY;
    }
}

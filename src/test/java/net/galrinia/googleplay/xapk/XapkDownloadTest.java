/*
 * Tests the expansion-file download path: an activity started without OBB files shows the download
 * scene, starts XapkDownloaderService and shows its licence refusal, and files that appear later
 * move it to the simulator. Further tests cover the helpers for file names and size checks, the
 * speed text and the service's file list. Every test starts and ends with an emptied OBB
 * directory.
 */
package net.galrinia.googleplay.xapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

import app.config.ExpansionConfig;
import app.simulator.SimulatorScene;

import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;
import net.galrinia.gp.az120001.AppTestRunner;
import net.galrinia.gp.az120001.TestSupport;
import net.galrinia.gp.az120001.az120001;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 拡張ファイルのダウンロードのテスト
 */
@RunWith(AppTestRunner.class)
public class XapkDownloadTest {
	/**
	 * Package name used to build expected OBB names of the form main.<version>.<package>.obb and
	 * patch.<version>.<package>.obb.
	 */
	private static final String PKG = "net.galrinia.gp.az120001";

	/**
	 * Robolectric の既定には外部ストレージがなく getObbDir() が null なので、用意する
	 */
	@Before
	public void setUp() {
		TestSupport.mountStorage();
		clearObbDir();
	}

	/**
	 * 外部ストレージの一時フォルダは後のテストにも残るので、作ったファイルを消す
	 */
	@After
	public void tearDown() {
		clearObbDir();
	}

	private static void clearObbDir() {
		// Deletes only the files directly inside the OBB directory.
		for (File file : RuntimeEnvironment.getApplication().getObbDir().listFiles()) {
			file.delete();
		}
	}

	/**
	 * 拡張ファイルのない起動：ダウンロード画面を出してサービスを起動し、
	 * サービスのライセンス拒否をメッセージ欄に出す
	 */
	@Test
	public void startWithoutExpansionFilesShowsLicenceRefusal() {
		az120001 activity = Robolectric.buildActivity(az120001.class).setup().get();
		assertTrue(activity.getScene() instanceof GPDownloadScene);
		TextView message = activity.findViewById(R.id.messageView);
		// The message is expected to be the message_text resource formatted with 2.
		assertEquals(activity.getString(R.string.message_text, 2), message.getText().toString());
		assertEquals("0%", ((TextView) activity.findViewById(DownloadViewIds.percentText)).getText().toString());
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		// Other services may be started first (ScreenShotService, when the camera setting is on),
		// so started intents are drained until the downloader's appears.
		while (service != null && !XapkDownloaderService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(activity.getApplication()).getNextStartedService();
		}
		assertNotNull("XapkDownloaderService was not started", service);

		// The recorded intent is fed to a service built by Robolectric; its licence refusal in
		// this setup must reach the activity's message view.
		Robolectric.buildService(XapkDownloaderService.class, service).create().startCommand(0, 1);
		assertEquals(activity.getString(R.string.download_unlicensed), message.getText().toString());
		// The refusal also removes the download notification, while the scene stays on the
		// download screen.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertTrue(activity.getScene() instanceof GPDownloadScene);
	}

	/**
	 * ダウンロード中に拡張ファイルがそろうと、次の表示更新でシミュレータへ進む
	 */
	@Test
	public void filesArrivingDuringDownloadLeadToSimulator() throws IOException {
		az120001 activity = Robolectric.buildActivity(az120001.class).setup().get();
		assertTrue(activity.getScene() instanceof GPDownloadScene);
		ExpansionConfig config = new ExpansionConfig();
		makeFile(activity, "main." + config.mainVersion + "." + PKG + ".obb", config.mainFileSize);
		// The patch is one byte short, so the set does not count as complete yet.
		makeFile(activity, "patch." + config.patchVersion + "." + PKG + ".obb", config.patchFileSize - 1);
		// Advancing the main looper by one second lets the scheduled display update run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.getScene() instanceof GPDownloadScene);
		// Progress is the main file's share of both sizes, truncated, and the short patch adds
		// nothing: for example main 300 and patch 100 bytes give 30000 / 400 = 75%.
		int percent = (int) (config.mainFileSize * 100 / (config.mainFileSize + config.patchFileSize));
		assertEquals(percent + "%", ((TextView) activity.findViewById(DownloadViewIds.percentText)).getText().toString());

		// Bringing the patch to its full length completes the set; the next update switches to the
		// simulator and removes the notification.
		makeFile(activity, "patch." + config.patchVersion + "." + PKG + ".obb", config.patchFileSize);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.getScene() instanceof SimulatorScene);
		assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().size());
	}

	/** OBB フォルダに指定サイズのファイルを作る（中身のない疎ファイル） */
	private static void makeFile(Context context, String name, long size) throws IOException {
		// setLength gives the file its size without writing data, so large configured sizes need
		// no real content.
		try (RandomAccessFile file = new RandomAccessFile(new File(context.getObbDir(), name), "rw")) {
			file.setLength(size);
		}
	}

	/**
	 * 拡張ファイル名と、OBB フォルダのファイルの有無・サイズ判定
	 */
	@Test
	public void helpersNameFilesAndCheckTheirSize() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		String name = "main.3." + PKG + ".obb";
		assertEquals(name, Helpers.getExpansionAPKFileName(context, true, 3));
		assertEquals("patch.7." + PKG + ".obb", Helpers.getExpansionAPKFileName(context, false, 7));

		// Before the file exists, even size 0 is false.
		assertFalse(Helpers.doesFileExist(context, name, 0L, false));
		File file = new File(context.getObbDir(), name);
		Files.write(file.toPath(), new byte[10]);
		assertTrue(Helpers.doesFileExist(context, name, 10L, false));
		// Size 0 accepts the 10-byte file, while 11 does not match it.
		assertTrue(Helpers.doesFileExist(context, name, 0L, false));
		assertFalse(Helpers.doesFileExist(context, name, 11L, false));
		assertTrue(file.exists());
		// With the last argument true, a size mismatch deletes the file as well as returning
		// false.
		assertFalse(Helpers.doesFileExist(context, name, 11L, true));
		assertFalse(file.exists());
	}

	/**
	 * 速度表示：最初の 0 以下の標本までの平均、2048KB/s を超えたら MB 表示
	 */
	@Test
	public void speedTextAveragesUpToFirstEmptySampleAndSwitchesUnits() {
		NetworkSpeedMeter meter = new NetworkSpeedMeter();
		assertEquals("0b/s", meter.toString());
		// Samples 512 and 1536 average to 1024 bytes, shown as 1.00kb/s; the 4096 in slot 3 is not
		// counted because slot 2 is 0 and ends the average.
		meter.samples[0] = 512;
		meter.samples[1] = 1536;
		meter.samples[3] = 4096;
		assertEquals("1.00kb/s", meter.toString());
		// One sample of 2097152 bytes is exactly 2048 kb, which is still shown in kb.
		meter.samples[0] = 2048 * 1024;
		meter.samples[1] = 0;
		assertEquals("2048.00kb/s", meter.toString());
		// 3145728 bytes is 3072 kb, above 2048, so the text switches to whole mb.
		meter.samples[0] = 3072 * 1024;
		assertEquals("3mb/s", meter.toString());
	}

	/**
	 * ファイル一覧：サイズの合計、一覧の全ファイル（サイズ一致）がそろったかの判定、作り直し
	 */
	@Test
	public void serviceFileListSumsSizesAndChecksEveryFile() throws IOException {
		// The activity is only created, not set up; it serves as a Context for file names and the
		// OBB directory.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		XapkDownloaderService.initFiles(2);
		// setFile takes the index, whether the file is main, its version and its size; the total
		// is 10 + 5 = 15.
		XapkDownloaderService.setFile(0, true, 1, 10L);
		XapkDownloaderService.setFile(1, false, 2, 5L);
		assertEquals(15L, XapkDownloaderService.getTotalSize());
		assertEquals(2, XapkDownloaderService.getFileCount());
		assertEquals("patch.2." + PKG + ".obb", XapkDownloaderService.getExpansionFiles()[1].getFileName(activity));

		File obb = activity.getObbDir();
		Files.write(new File(obb, "main.1." + PKG + ".obb").toPath(), new byte[10]);
		// With the patch missing, and then at 4 of its 5 bytes, the set is incomplete; only exact
		// sizes for both files pass.
		assertFalse(XapkDownloaderService.allFilesExist(activity));
		Files.write(new File(obb, "patch.2." + PKG + ".obb").toPath(), new byte[4]);
		assertFalse(XapkDownloaderService.allFilesExist(activity));
		Files.write(new File(obb, "patch.2." + PKG + ".obb").toPath(), new byte[5]);
		assertTrue(XapkDownloaderService.allFilesExist(activity));

		// Reinitializing drops the earlier entries: the total falls to 0 and the count becomes 1.
		XapkDownloaderService.initFiles(1);
		assertEquals(0L, XapkDownloaderService.getTotalSize());
		assertEquals(1, XapkDownloaderService.getFileCount());
	}
}

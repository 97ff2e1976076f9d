/*
 * Estimates this app uid's receive speed from TrafficStats. start records a baseline and schedules
 * recordSample every second on one background thread, which shifts a ten-slot history and stores
 * the bytes received since the last sample. getKbPerSecond averages them under the same lock. stop
 * shuts the executor down, after which start can no longer schedule.
 */
package net.galrinia.googleplay.xapk;

import android.net.TrafficStats;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 現在のネットワーク速度を計測するクラス
 */
public final class NetworkSpeedMeter {
	private ScheduledFuture<?> scheduledTask;
	private ScheduledExecutorService executor;

	long startTime;
	long lastRxBytes;
	int[] samples = new int[10];

	int uid;

	/**
	 * コンストラクタ
	 */
	public NetworkSpeedMeter() {
		uid = android.os.Process.myUid();
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * 1秒ごとの計測
	 */
	private synchronized void recordSample() {
		for (int i = samples.length - 1; i > 0; i--) {
			samples[i] = samples[i - 1];
		}

		// currentRxBytes is read once, so every byte received falls into exactly one sample.
		long rxBytes = currentRxBytes();
		samples[0] = (int) (rxBytes - lastRxBytes);
		lastRxBytes = rxBytes;
	}

	/**
	 * ネットワーク速度取得
	 * @return ネットワーク速度
	 */
	private synchronized long averageSample() {
		int i = 0;
		int t = 0;
		// Only leading positive slots count: samples 300, 100, 0, 500 average to (300+100)/2 =
		// 200, and a zero in slot 0 gives 0.
		while (i < samples.length && samples[i] > 0) {
			t += samples[i];
			i++;
		}

		if (i == 0)
			return 0;
		else
			return t / i;
	}

	/**
	 * 現在の計測値を取得
	 * @return 計測値
	 */
	private long currentRxBytes() {
		return TrafficStats.getUidRxBytes(uid);
	}

	/**
	 * KB/Secを取得
	 * @return ネットワーク負荷（KB）
	 */
	public float getKbPerSecond() {
		return averageSample() / 1024.0f;
	}

	/**
	 * 速度計測開始
	 */
	public void start() {
		startTime = System.currentTimeMillis();
		lastRxBytes = currentRxBytes();

		scheduledTask = executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				recordSample();
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * 計測停止
	 */
	public void stop() {
		executor.shutdown();
	}

	@Override
	public String toString() {
		float k = getKbPerSecond();
		// Above 2048 KB/s the value switches to MB with no decimals, so 3072 gives 3mb/s;
		// otherwise it uses two decimals, so 512.5 gives 512.50kb/s.
		if (k > 2048.0f) {
			return String.format("%.0f", (k / 1024.0f)) + "mb/s";
		} else if (k > 0) {
			return String.format("%.2f", k) + "kb/s";
		} else {
			return "0b/s";
		}
	}
}

/*
 * Loads gp.ini from the classpath root into Properties when constructed and serves the server
 * address from it, with the gp.server system property taking precedence.
 */
package net.galrinia.gp.androidsdk.storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * アプリに同梱する設定ファイル（gp.ini）の読み込み。
 * システムプロパティ gp.server があれば server の値より優先する。
 */
public class GPIniStorage {
	private static final String INI_FILE = "/gp.ini";

	private final Properties _ini = new Properties();

	public GPIniStorage() {
		try (InputStream in = GPIniStorage.class.getResourceAsStream(INI_FILE)) {
			// A missing file is not an error: the properties stay empty, and only a read failure
			// throws.
			if (in != null) {
				_ini.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException(INI_FILE + " cannot be read", e);
		}
	}

	/**
	 * @return 接続先サーバーのアドレス（例 http://127.0.0.1:8620）
	 */
	public String getServer() {
		// Returns null when neither the system property nor the server entry is set.
		return System.getProperty("gp.server", _ini.getProperty("server"));
	}
}

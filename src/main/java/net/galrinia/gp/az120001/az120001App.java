package net.galrinia.gp.az120001;

import net.galrinia.gp.androidsdk.GPApplication;

/**
 * アプリケーション（起動時の処理は GPApplication が行う）
 */
public class az120001App extends GPApplication {
}

/*
 * Runs the app's activity: onCreate sets up expansion lookup, native SD logging, settings and
 * first-launch state, builds the GPController with a logging event interface, optionally starts
 * the screenshot service, then shows the download scene or the simulator depending on the resource
 * check. Lifecycle and back-key callbacks reach the current scene only when it is a
 * GPSimulatorSceneBase (or, on destroy, a GPDownloadScene), while the controller is paused and
 * resumed alongside. Save data round-trips through one file in the app's files directory: native
 * code writes or reads it, and the Java side gzip-encodes it to a string stored in GPPlayStorage.
 */
package net.galrinia.gp.az120001;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.config.ExpansionConfig;
import app.expansion.ExpansionHolder;
import app.expansion.ObbManager;
import app.simulator.GameResourceDownloader;
import app.simulator.SimulatorScene;

import jp.galletro.ps.android.control.JniFunction;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.ScreenShotService;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPControllerEventIF;
import net.galrinia.gp.androidsdk.controller.GPControllerEventIFLogger;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.GPSharedPrefKey;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPGzip;
import net.galrinia.gp.androidsdk.util.GPSharedPrefUtil;

/**
 * アプリのアクティビティ。拡張ファイルがそろっていればシミュレータ、なければダウンロード画面を表示する。
 */
public class az120001 extends GPActivity {
    /** ネイティブの読み込みが終わったか */
    public static volatile boolean isNativeReady = false;
    /** インストール後の初回起動か */
    public static boolean isFirstLaunch = false;

    public volatile boolean initDone = false;
    public volatile boolean deferredTerm = false;
    public volatile boolean userLeftApp = false;
    public volatile boolean backKeyPressed = false;

    private GPControllerEventIF eventInterface;
    private File saveFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ObbManager.getExpansionPath より先に設定する
        ExpansionHolder.info = new ExpansionConfig();
        ObbManager.initialize(this);
        // Hands the native logger an absolute path under the app's private files directory.
        JniFunction.SdLogInitialize(new File(getFilesDir(), "sdlog.txt").getPath());
        // Settings are loaded before the camera check below reads GPSettingStorage.camera.
        GPSettingStorage.load(this);
        GPInfoStorage.appName = getString(R.string.app_name);
        GPInfoStorage.bonusCutViewType = GPBonusCutView.ONOFF;

        // Reading with default true and then writing false means only the first run without the
        // preference sees true; every later onCreate sees false.
        isFirstLaunch = GPSharedPrefUtil.getBoolean(GPSharedPrefKey.INITIAL_START_FLAG, true, this);
        GPSharedPrefUtil.setBoolean(GPSharedPrefKey.INITIAL_START_FLAG, false, this);
        saveFile = new File(getFilesDir(), "savedata.txt");

        _controller = new GPController(this);
        // The logging interface wraps the same controller, so calls made through getEventInterface
        // reach _controller with IN/OUT traces around them.
        eventInterface = new GPControllerEventIFLogger(_controller);
        // onDestroy stops the service whether or not it was started here.
        if (GPSettingStorage.camera) {
            startService(new Intent(this, ScreenShotService.class));
        }

        GameResourceDownloader downloader = new GameResourceDownloader(this);
        // Any nonzero result from checkResources counts as resources missing; only zero goes
        // straight to the simulator.
        if (downloader.checkResources() != 0) {
            _scene = new GPDownloadScene(this, downloader);
            ((GPDownloadScene) _scene).onInit();
        } else {
            startSimulator();
        }
    }

    @Override
    public void startSimulator() {
        SimulatorScene scene = new SimulatorScene(this);
        // _scene is assigned before onInit, so whatever the scene's init does through the activity
        // already sees the new scene.
        _scene = scene;
        scene.onInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume; onUserLeaveHint sets it again only when the user navigates
        // away, for example with the home key.
        userLeftApp = false;
        _controller.setPause(false);
        if (_scene instanceof GPSimulatorSceneBase) {
            ((GPSimulatorSceneBase) _scene).onResume();
        }
    }

    @Override
    protected void onPause() {
        // 画面ロック中の中断は、解除後の再開まで待つ
        deferredTerm = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        // The controller pauses before the scene, and super.onPause runs last, after both.
        _controller.setPause(true);
        if (_scene instanceof GPSimulatorSceneBase) {
            ((GPSimulatorSceneBase) _scene).onPause();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeftApp = true;
    }

    @Override
    protected void onDestroy() {
        // Only the simulator path frees GPResStorage; a download-scene run frees just that scene.
        if (_scene instanceof GPSimulatorSceneBase) {
            ((GPSimulatorSceneBase) _scene).onFree();
            GPResStorage.onFree();
        } else if (_scene instanceof GPDownloadScene) {
            ((GPDownloadScene) _scene).onFree();
        }
        // The controller, dialog state and screenshot service are released on every destroy,
        // whichever scene was active.
        _controller.onDestroy();
        GPMyDialog.onFree();
        stopService(new Intent(this, ScreenShotService.class));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) only in the simulator scene; in the download scene it
        // falls through to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && _scene instanceof GPSimulatorSceneBase) {
            backKeyPressed = true;
            ((GPSimulatorSceneBase) _scene).onBackKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // backKeyPressed is cleared on every back release, even when the press was not consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** 台からのイベントの受け口（ログ付きのコントローラ） */
    public GPControllerEventIF getEventInterface() {
        return eventInterface;
    }

    public GPController getRequestInstance() {
        return _controller;
    }

    /** ポップアップかダイアログを表示中か */
    public boolean isPopupVisible() {
        // True when the simulator scene reports a popup or any GPMyDialog is showing; in the
        // download scene only the dialog check counts.
        return (_scene instanceof GPSimulatorSceneBase && ((GPSimulatorSceneBase) _scene).isPopupVisible())
                || GPMyDialog.isShowDialog();
    }

    /**
     * ネイティブにセーブさせ、その内容を圧縮した文字列を返す。
     */
    public String getSaveString() {
        // Native code writes its save into savedata.txt first; the path goes over as UTF-8 bytes,
        // with the same second argument 0 that restoreSaveData passes.
        JniFunction.storeSaveData(saveFile.getPath().getBytes(StandardCharsets.UTF_8), 0);
        try {
            // The file bytes are decoded with the platform default charset, the same one
            // restoreSaveData's getBytes() encodes with.
            return GPGzip.gpAppDataEncode(new String(Files.readAllBytes(saveFile.toPath())));
        } catch (IOException e) {
            // A read failure becomes an unchecked IllegalStateException carrying the file path, so
            // callers face no checked exception.
            throw new IllegalStateException("save data cannot be read: " + saveFile, e);
        }
    }

    /**
     * getSaveString の文字列をネイティブへ戻す（空なら新規着席なので何もしない）。
     */
    public void restoreSaveData(String appData) {
        // Null or empty input leaves both the file and the native state untouched.
        if (appData == null || appData.length() == 0) {
            return;
        }
        try {
            // The decoded text overwrites the whole file before native code is told to load it, so
            // these two steps must stay in this order.
            Files.write(saveFile.toPath(), GPGzip.gpAppDataDecode(appData).getBytes());
        } catch (IOException e) {
            throw new IllegalStateException("save data cannot be written: " + saveFile, e);
        }
        JniFunction.restoreSaveData(saveFile.getPath().getBytes(StandardCharsets.UTF_8), 0);
    }

    /**
     * 現在のセーブを、次のプレイ中通信で送り次回起動時に戻すデータとして保持する。
     */
    public void saveGame() {
        // Each call runs a fresh native save and replaces the APP_DATA entry with that snapshot.
        GPPlayStorage.getIns().setStr(GPPlayS.APP_DATA, getSaveString());
    }
}

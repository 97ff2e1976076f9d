/*
 * Hosts the simulator screen. It builds a GameView, registers that view's renderer with the
 * activity's controller as both event listener and response source, and maps scene lifecycle calls
 * onto the view. Pausing is skipped when ObbManager.pauseWaitEnabled is off or when the activity
 * has deferredTerm set. Resuming wakes the view and clears that flag only when the keyguard no
 * longer restricts input.
 */
package app.simulator;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.expansion.ObbManager;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;
import net.galrinia.gp.az120001.R;
import net.galrinia.gp.az120001.az120001;

public class SimulatorScene extends GPSimulatorSceneBase {

    //コンテキスト
    private GPActivity activity;

    //シミュレータViewクラス
    private GameView simulatorView = null;

    //コンストラクタ
    public SimulatorScene(GPActivity activity) {
        //シミュレータ画面のベースとなるクラスのコンストラクタ
        super(activity);
        this.activity = activity;

        //シミュレータViewクラスをコンストラクタ
        simulatorView = new GameView(activity);
        //仮想モデルにイベントリスナと台応答のメッセンジャーをセット
        this.activity.getController().setListenerInstance(simulatorView.renderer);
        this.activity.getController().setResponseInstance(simulatorView.renderer);
    }

    //シミュレータViewをベースクラスへ返す
    @Override
    protected View getSimulatorView() {
        return simulatorView;
    }

    // シミュレータViewを解放
    @Override
    public void onFree() {
        if (simulatorView != null) {
            // Releases the view only if the constructor built it.
            simulatorView.release();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // History images are loaded after the base class has initialized.
        onSetHistoryImg();
    }

    @Override
    public void onPause() {
        // ポーズ処理が無効な場合は何もしない
        if (!ObbManager.pauseWaitEnabled) {
            return;
        }

        // ロード処理待ち
        while(!az120001.isNativeReady){
        }

        // Reached only after the renderer's onSurfaceCreated has set isNativeReady; until then,
        // the empty loop above blocks the calling thread.
        if (simulatorView != null) {
            // 再開待ちの場合はポーズしない
            if (((az120001) activity).deferredTerm) {
                return;
            }
            simulatorView.onPause();
        }
    }

    // 画像セット
    @Override
    public void onSetHistoryImg() {
        // Each call replaces the array with a new one of eight slots, and slots 0 to 7 are filled
        // from bonus1 to bonus8.
        GPInfoStorage.bonusImage = new Bitmap[8];
        GPInfoStorage.loadHistoryImg(activity, 0, R.drawable.bonus1);
        GPInfoStorage.loadHistoryImg(activity, 1, R.drawable.bonus2);
        GPInfoStorage.loadHistoryImg(activity, 2, R.drawable.bonus3);
        GPInfoStorage.loadHistoryImg(activity, 3, R.drawable.bonus4);
        GPInfoStorage.loadHistoryImg(activity, 4, R.drawable.bonus5);
        GPInfoStorage.loadHistoryImg(activity, 5, R.drawable.bonus6);
        GPInfoStorage.loadHistoryImg(activity, 6, R.drawable.bonus7);
        GPInfoStorage.loadHistoryImg(activity, 7, R.drawable.bonus8);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 画面ロック状態チェック
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // The deferred wake runs only when input is not restricted by the keyguard; otherwise
        // deferredTerm stays set, so a later resume can retry.
        if (!km.inKeyguardRestrictedInputMode()) {
            // 画面ロック解除済
            if (simulatorView != null) {
                // 再開待ちの場合は処理を再開
                if (((az120001) activity).deferredTerm) {
                    simulatorView.wake();
                    ((az120001) activity).deferredTerm = false;
                }
            }
        }

        if (simulatorView != null) {
            // The view's onResume runs in every case, after any wake above.
            simulatorView.onResume();
        }
    }

    @Override
    public void onPopupVisible() {
        // ポップアップ表示状態通知受信
        LogUtil.d("DEBUG", "ポップアップ表示");
    }

    @Override
    public void onPopupDisable() {
        // ポップアップ終了状態通知受信
        LogUtil.d("DEBUG", "ポップアップ終了");
    }
}

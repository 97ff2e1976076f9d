/*
 * Drives the native simulator from the GL thread and bridges the controller to it. Each
 * onDrawFrame pushes the medal count, handle power and popup pause into JniFunction and runs one
 * NativeProcess step. It then forwards saves, payouts, bets and queued return codes to the
 * activity's event interface and controller. The GPControllerResponseIF methods answer state
 * queries by reading native flags, and the GPControllerListenerIF methods turn controller events
 * into numeric native setters. Every path casts the stored context to az120001, so once
 * clearContext has run, any frame or callback that reaches a context call throws
 * NullPointerException.
 */
package app.simulator;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.galletro.ps.android.control.JniFunction;

import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPControllerListenerIF;
import net.galrinia.gp.androidsdk.controller.GPControllerResponseIF;
import net.galrinia.gp.androidsdk.controller.GPMorningParam;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;
import net.galrinia.gp.androidsdk.util.LogUtil;
import net.galrinia.gp.az120001.az120001;

/**
 * One instance plays both roles for the controller: SimulatorScene registers the GameView's
 * renderer as its listener and as its response object.
 */
public class SimulatorRenderer implements GLSurfaceView.Renderer, GPControllerListenerIF, GPControllerResponseIF {
    private Context context;

    //コンストラクタ
    public SimulatorRenderer(Context context) {
        // Must be the az120001 activity; methods cast it to that type on use, so any other Context
        // fails with ClassCastException.
        this.context = context;
    }

    //描画
    @Override
    public void onDrawFrame(GL10 gl) {
        // 描画停止中は何もしない
        if (GameView.contextLost) {
            // No native stepping, input push or event draining happens in a frame while GameView
            // reports the context lost.
            return;
        }

        // One-time setup that runs on the first frame where GetNowLoading returns 0; setting
        // initDone keeps it from running again.
        if (!((az120001) context).initDone) {
            if (JniFunction.GetNowLoading() == 0) {
                // Avatar IDs 479, 480 and 481 send native statuses 1, 2 and 3; any other ID sends
                // no status.
                switch (((az120001) context).getController().getAvatarID()) {
                    case 479:
                        JniFunction.SetGPAvatarStatus(1);
                        break;
                    case 480:
                        JniFunction.SetGPAvatarStatus(2);
                        break;
                    case 481:
                        JniFunction.SetGPAvatarStatus(3);
                        break;
                }
                ((az120001) context).getController().onSimulatorReadied(((az120001) context).getSaveString());
                ((az120001) context).initDone = true;
                // After readiness is reported, the setting is pushed, the native state is reset,
                // and seedRandomTimes(9) then draws 18 ints in pairs.
                JniFunction.SetGPChangeSetting(((az120001) context).getController().getSetting());
                resetNative();
                seedRandomTimes(9);
            }
        }

        //メダル数を取得
        JniFunction.SetUserTotalBall(((az120001) context).getController().getTotalMedal());
        //力具合を取得
        JniFunction.SetGPHandlePower((int) (((GPSimulatorSceneBase) ((az120001) context).getScene()).getPower() * 100));

        // ポップアップ表示時のメイン処理ポーズ
        if (JniFunction.GetNowLoading() == 0) {
            // Checked only once loading is done: a visible popup sets the main pause to 1 and a
            // hidden one sets it to 0. Because this is re-evaluated every frame, the pause lifts
            // on the first frame after the popup closes.
            if (((az120001) context).isPopupVisible()) {
                JniFunction.SetGameMainPause(1);
            } else {
                JniFunction.SetGameMainPause(0);
            }
        }

        // Inputs are set above this single native step, and its outputs are read below it in the
        // same frame.
        JniFunction.NativeProcess();

        // A flag of 1 makes the activity save; any other value skips the save.
        if (JniFunction.GetUserNewerSaveEntryFlg() == 1) {
            ((az120001) context).saveGame();
        }

        // Only positive payouts are reported, each with a fresh save string; zero or negative
        // values are ignored, and bets below are filtered the same way.
        int nGetBall = JniFunction.GetUserPayBall();
        if (nGetBall > 0) {
            //状態変更メソッドを呼び出し
            ((az120001) context).getEventInterface().onMachineMedalPlus(nGetBall,
                    ((az120001) context).getSaveString());
        }

        int nBetBall = JniFunction.GetUserUchidashi();
        if (nBetBall > 0) {
            ((az120001) context).getEventInterface().onMachineBet(nBetBall);
        }

        JniFunction.SetGPSoundPackFlg(((az120001) context).getController().getOptionPackState());

        // Reads return codes until one is 0, so several events can be handled in one frame.
        // Negative codes are discarded, and codes outside the handled ranges do nothing. Code 81
        // reports a round change, and 82 to 97 report products 1 to 16 through eventFlag + 1 - 82,
        // so 85 gives 4.
        while (true) {
            int eventFlag = JniFunction.GetToJavaReturnCode();
            if (eventFlag == 0) {
                break;
            }

            // イベント発生時の動作
            if (eventFlag > 0) {
                // The checks are separate ifs rather than else-if, but none of the ranges overlap,
                // so each code triggers at most one branch. Code 69 reports a reel start and 70 a
                // stop at index 0, both passing false.
                if (eventFlag == 69) {
                    ((az120001) context).getEventInterface().onMachineReelStart(false,
                            ((az120001) context).getSaveString());
                }

                if (eventFlag == 70) {
                    ((az120001) context).getEventInterface().onMachineReelStop(0,
                            false, ((az120001) context).getSaveString());
                }

                // ボーナス当選
                if (71 <= eventFlag && eventFlag <= 78) {
                    // Codes 71 to 78 both decide and start a bonus. Codes 71 to 74 give REG and 75
                    // to 78 give BIG, with type = eventFlag - 71 running 0 to 7 across both
                    // groups; for example, 76 gives BIG with type 5.
                    GPBonus bonus = GPBonus.NONE;

                    int type = 0;
                    switch (eventFlag) {
                        case 71:
                        case 72:
                        case 73:
                        case 74:
                            bonus = GPBonus.REG;
                            type = eventFlag - 71;
                            break;
                        case 75:
                        case 76:
                        case 77:
                        case 78:
                            bonus = GPBonus.BIG;
                            type = eventFlag - 71;
                            break;
                    }

                    ((az120001) context).getEventInterface().onMachineBonusDecision(bonus,
                            ((az120001) context).getSaveString());

                    ((az120001) context).getEventInterface().onMachineBonusStart(bonus,
                            ((az120001) context).getSaveString(), type);
                }

                // ボーナス終了
                if (79 <= eventFlag && eventFlag <= 80) {
                    // Code 79 ends a BIG and 80 ends a REG, the reverse of the order used by the
                    // start ranges.
                    GPBonus bonus = GPBonus.NONE;

                    switch (eventFlag) {
                        case 79:
                            bonus = GPBonus.BIG;
                            break;
                        case 80:
                            bonus = GPBonus.REG;
                            break;
                    }
                    ((az120001) context).getEventInterface().onMachineBonusEnd(bonus,
                            ((az120001) context).getSaveString());
                }

                // ゲーム数加算
                if (eventFlag == 81) {
                    ((az120001) context).getEventInterface().onMachineRoundChange(
                            ((az120001) context).getSaveString());
                }

                // 小役当選
                if ((82 <= eventFlag && eventFlag <= 97)) {
                    ((az120001) context).getEventInterface().onMachineProduct(eventFlag + 1 - 82);
                }

                // Codes 98 and 99 go to the controller rather than to the event interface.
                if (eventFlag == 99) {
                    ((az120001) context).getController().onDirectHit();
                }

                if (eventFlag == 98) {
                    ((az120001) context).getController().onBonusItemHit();
                }
            }
        }

    }

    //Surface変更
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        JniFunction.SetResize(width, height);
    }

    //Surface生成
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A first launch starts native with mode 0 and later launches use 4. isNativeReady is set
        // afterwards, and SimulatorScene.onPause waits on it.
        if (az120001.isFirstLaunch) {
            JniFunction.InitApp(0);
        } else {
            JniFunction.InitApp(4);
        }
        az120001.isNativeReady = true;
    }


    //ネイティブ処理をリセット
    public void resetNative() {
        JniFunction.ResetGPTokuzu();
    }

    //乱数をセット
    public void seedRandom() {
        // Each call draws two ints, one from each getRand(0) call, and passes them as a pair.
        JniFunction.SetGPTokuzuRnd(((az120001) context).getRequestInstance().getRand(0).nextInt(),
                ((az120001) context).getRequestInstance().getRand(0).nextInt());
    }

    //乱数を任意回数セット
    public void seedRandomTimes(int count) {
        for (int i = 0; i < count; i++) {
            seedRandom();
        }
    }

    //コンテキストをパージ
    public void clearContext() {
        context = null;
    }

    //////GPControllerResponseIFここから//////
    // 現状ボーナス状態
    @Override
    public GPBonus getGPBonusState() {
        // Native codes 1, 2 and 3 map to BIG, REG and ART; any other code reports NONE.
        GPBonus result = GPBonus.NONE;

        switch (JniFunction.isGPBonusState()) {
            case 1:
                result = GPBonus.BIG;
                break;
            case 2:
                result = GPBonus.REG;
                break;
            case 3:
                result = GPBonus.ART;
                break;
        }

        return result;
    }

    // ボーナス抽選状態
    @Override
    public boolean isGPBonusDecision() {
        // 当選
        return (JniFunction.isGPBonusWinning() == 1);

    }

    // ボーナスアイテム状態
    @Override
    public boolean isGPBonusItemFlag() {
        boolean isBonusItem = false;

        // True when any of item flags 1 to 3 reads 1; the checks run in that order and stop at the
        // first hit.
        if (JniFunction.isGPBonusItemFlag(1) == 1) {
            isBonusItem = true;
        } else if (JniFunction.isGPBonusItemFlag(2) == 1) {
            isBonusItem = true;
        } else if (JniFunction.isGPBonusItemFlag(3) == 1) {
            isBonusItem = true;
        }

        return isBonusItem;
    }

    // ボーナス使用不可チェック
    @Override
    public boolean isGPBonusUnusable(int typeNum) {
        boolean isBonusUnusable = false;
        // Only types 4 to 6 query the native flag of the same number; any other type is reported
        // usable.
        switch (typeNum) {
            case 4:
                isBonusUnusable = (JniFunction.isGPBonusItemFlag(4) == 1);
                break;
            case 5:
                isBonusUnusable = (JniFunction.isGPBonusItemFlag(5) == 1);
                break;
            case 6:
                isBonusUnusable = (JniFunction.isGPBonusItemFlag(6) == 1);
                break;
        }
        return isBonusUnusable;
    }

    // GP演出中
    @Override
    public boolean isGPPlaying() {
        return (JniFunction.isGPPlaying() == 1);
    }

    // リール回転中
    @Override
    public boolean isGPReelMove() {
        return (JniFunction.isGPReelMove() == 1);
    }

    @Override
    public boolean isQuickMove() {
        boolean isQuickMove = false;

        // ボーナス中は高速動作
        if (((az120001) context).getController().getBonusState() != GPBonus.NONE) {
            isQuickMove = true;
        }

        return isQuickMove;
    }

    @Override
    public boolean isGPItemUnusable(int typeNum, int itemNum) {
        // Every item is reported usable, whatever its type and number.
        return false;

    }
    //////GPControllerResponseIFここまで//////

    //////GPControllerListenerIFここから//////

    // ItemAction発動通知
    @Override
    public void onGPItemUsing(int typeNum, int itemNum) {
        LogUtil.d("DEBUG", "アイテム発動 タイプ:" + typeNum + " 番号:" + itemNum);

    }

    // モーニング発動通知
    @Override
    public void onGPMorning(GPMorningParam morningParam) {
        LogUtil.d("DEBUG", "モーニング発動" + morningParam);

        // Only the first true flag is sent, in priority order: BIG 1, REG 2, AT 3, then special
        // bonuses 1 to 3 as 4 to 6. If no flag is set, nothing is sent.
        if (morningParam.isBigBonus()) {
            JniFunction.SetGPMorning(1);
        } else if (morningParam.isRegBonus()) {
            JniFunction.SetGPMorning(2);
        } else if (morningParam.isAtBonus()) {
            JniFunction.SetGPMorning(3);
        } else if (morningParam.isSpecialBonus1()) {
            JniFunction.SetGPMorning(4);
        } else if (morningParam.isSpecialBonus2()) {
            JniFunction.SetGPMorning(5);
        } else if (morningParam.isSpecialBonus3()) {
            JniFunction.SetGPMorning(6);
        }
    }

    // リーチカット開始
    @Override
    public void onGPBeginReachCut(GPReachCut reachCut) {
        LogUtil.d("DEBUG", "リーチカット開始" + reachCut);

    }

    // リーチカット終了
    @Override
    public void onGPEndReachCut() {
        LogUtil.d("DEBUG", "リーチカット終了");

    }

    // エンペラータイム開始
    @Override
    public void onGPBeginEmperor(GPEmperor emperor) {
        LogUtil.d("DEBUG", "エンペラータイム開始" + emperor);

        // This setter takes 1 on begin and 2 on end; bonus cut and triple three follow the same
        // pattern.
        JniFunction.SetGPEmperor(1);

    }

    // エンペラータイム終了
    @Override
    public void onGPEndEmperor() {
        LogUtil.d("DEBUG", "エンペラータイム終了");

        JniFunction.SetGPEmperor(2);

    }

    // オートプレイ開始
    @Override
    public void onGPBeginAutoPlay(GPAutoPlay autoPlay) {
        LogUtil.d("DEBUG", "オートプレイ開始" + autoPlay);

        // NORMAL, NONSTOP and MASTER send 1 to 3; any other mode sends nothing, and ending auto
        // play sends 4 on the same setter.
        if (autoPlay == GPAutoPlay.NORMAL) {
            JniFunction.SetGPAutoPlay(1);
        } else if (autoPlay == GPAutoPlay.NONSTOP) {
            JniFunction.SetGPAutoPlay(2);
        } else if (autoPlay == GPAutoPlay.MASTER) {
            JniFunction.SetGPAutoPlay(3);
        }

    }

    // オートプレイ終了
    @Override
    public void onGPEndAutoPlay() {
        LogUtil.d("DEBUG", "オートプレイ終了");

        JniFunction.SetGPAutoPlay(4);

    }

    // ボーナスカット開始
    @Override
    public void onGPBeginBonusCut(GPBonusCut bonusCut) {
        LogUtil.d("DEBUG", "ボーナスカット開始" + bonusCut);

        // ON and BONUS both send 1; any other value sends nothing, though onGPEndBonusCut still
        // sends 2.
        if (bonusCut == GPBonusCut.ON) {
            JniFunction.SetGPBonusCut(1);
        } else if (bonusCut == GPBonusCut.BONUS) {
            JniFunction.SetGPBonusCut(1);
        }

    }

    // ボーナスカット終了
    @Override
    public void onGPEndBonusCut() {
        LogUtil.d("DEBUG", "ボーナスカット終了");

        JniFunction.SetGPBonusCut(2);

    }

    // トリプルスリー開始
    @Override
    public void onGPBeginTripleThree(GPTripleThree tripleThree) {
        LogUtil.d("DEBUG", "トリプルスリー開始" + tripleThree);

        JniFunction.SetGPTripleThree(1);

    }

    // トリプルスリー終了
    @Override
    public void onGPEndTripleThree() {
        LogUtil.d("DEBUG", "トリプルスリー終了");

        JniFunction.SetGPTripleThree(2);

    }

    // 覚醒破壊開始
    @Override
    public void onGPBeginAwakening(GPAwakening awakening) {
        LogUtil.d("DEBUG", "覚醒破壊開始" + awakening);

    }

    // 覚醒破壊終了
    @Override
    public void onGPEndAwakening() {
        LogUtil.d("DEBUG", "覚醒破壊終了");

    }


    // 起動時の台固有データを受信
    // appData:台固有のデータ、isSeated:新規着席か否か
    @Override
    public void onGPStartAppData(String appData, boolean isSeated) {
        LogUtil.d("DEBUG", "起動時の台固有データを受信 : " + appData + ", 新規着席:" + isSeated);

        ((az120001) context).restoreSaveData(appData);

        // A seat counts as new when isSeated is true or when getUserTotalRot is 0 after the
        // restore above. Only a resumed seat with a nonzero count sends 0.
        if (isSeated) {
            JniFunction.SetIsNewSeat(1);
        } else {
            if (((az120001) context).getController().getUserTotalRot() == 0) {
                JniFunction.SetIsNewSeat(1);
            } else {
                JniFunction.SetIsNewSeat(0);
            }
        }
    }

    // 遊技台状態変更イベントを受信し、保存文字列を返す
    @Override
    public String onGPChangeBonusEndState() {
        LogUtil.d("DEBUG", "ボーナス終了状態変更");

        return ((az120001) context).getSaveString();
    }

    // サウンド変化を受信
    @Override
    public void onGPChangeSound(boolean sound) {
        LogUtil.d("DEBUG", "サウンド変化=>" + sound);

        if (sound) {
            // Sound on sends 10 and sound off sends 0 to the same setter.
            JniFunction.SetGPChangeSound(10);
        } else {
            JniFunction.SetGPChangeSound(0);
        }
    }

    // SE変化を受信
    @Override
    public void onGPChangeSe(boolean se) {
        LogUtil.d("DEBUG", "SE変化=>" + se);

    }

    // バイブレーション変化を受信
    @Override
    public void onGPChangeVibration(boolean vibration) {
        LogUtil.d("DEBUG", "バイブレーション変化=>" + vibration);

    }

    // バックライト変化を受信
    @Override
    public void onGPChangeBackLight(boolean backlight) {
        LogUtil.d("DEBUG", "バックライト変化=>" + backlight);

    }

    // ズーム変化を受信
    @Override
    public void onGPChangeZoom(boolean zoom) {
        if (zoom) {
            JniFunction.SetGPChangeZoom(1);
        } else {
            JniFunction.SetGPChangeZoom(0);
        }
    }

    // 設定変化を受信
    @Override
    public void onGPChangeSetting(int setting) {
        LogUtil.d("DEBUG", "設定変化=>" + setting);

        // Also sent once during first-frame setup, so the native setting follows the controller
        // from the start.
        JniFunction.SetGPChangeSetting(setting);
    }

    // リール停止順変化を受信
    @Override
    public void onGPChangeReel(int order) {
        LogUtil.d("DEBUG", "リール停止順変化=>" + order);

    }

    // 高速消化変化を受信
    @Override
    public void onGPChangeBonusCutType(GPBonusCutType bonusCutType) {
        LogUtil.d("DEBUG", "高速消化変化=>" + bonusCutType);

    }

    // メダル購入を受信
    @Override
    public void onGPBuyMedal(boolean buy) {
        LogUtil.d("DEBUG", "メダル購入" + buy);

    }

    // アプリ終了を受信
    @Override
    public void onGPEndApplication() {
        LogUtil.d("DEBUG", "アプリ終了");

    }
    //////GPControllerListenerIFここまで//////
}

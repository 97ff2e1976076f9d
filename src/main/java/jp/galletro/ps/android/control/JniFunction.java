/*
 * Declares the Java entry points into the native library loaded by the static block. Every method
 * is native, so its behaviour lives in that library and the Java side only fixes names and
 * signatures. In the shown code, GameView uses the touch, sleep, NativeProcess and error-index
 * calls, passing plain integer codes and reading integer flags back.
 */
package jp.galletro.ps.android.control;

/**
 * Unless the library registers its functions explicitly, their JNI names derive from this package,
 * class and method names, so renaming any of them breaks the link.
 */
public class JniFunction {
    // -------------------------------------------------------------------------
    // Java側, C++側のメソッド定義.
    public static native int isGPBonusState();

    public static native int isGPBonusWinning();

    public static native int isGPBonusItemFlag(int id);

    public static native int GetGPTokuzuMakeCnt();

    public static native void ResetGPTokuzu();

    public static native void SetGPTokuzuRnd(int rnd, int align);

    public static native int isGPReelMove();

    public static native int isGPPlaying();

    public static native int GetGPChangeSetting();

    public static native void SetGPEmperor(int emp_flag);

    public static native void SetGPChangeSetting(int setting);

    public static native void SetGPChangeSound(int sound);

    public static native void SetGPHandlePower(int handle_power);

    public static native void SetGPTripleThree(int triple_three);

    public static native void SetGPChangeZoom(int change_zoom);

    public static native void SetGPSoundPackFlg(int sound_pack);

    public static native void SetGPBonusCut(int bonus_cut);

    public static native void SetGPAutoPlay(int auto_play);

    public static native void SetGPMorning(int morning);

    public static native void SetGPAvatarStatus(int avatarStatus);

    public static native int InitApp(int surface_id);

    public static native void PushBackButton();

    public static native void InitAtom();

    public static native void TermApp();

    /**
     * GameView sends act 0 to 3 for down, up, move and cancel, and 5 with zero coordinates when
     * input is dropped or the view pauses.
     */
    public static native void TouchEvent(int act, int x, int y);

    /**
     * GameView.onPause calls this repeatedly once contextLost is set, while it waits for
     * GetIsSleep to return 1.
     */
    public static native int NativeProcess();

    public static native void PushMenuButton();

    /**
     * Paired with GetIsSleep: GameView polls it until it returns 1, and calls ExitSleep on wake or
     * resume.
     */
    public static native void EnterSleep();

    public static native void ExitSleep();

    public static native int GetIsSleep();

    public static native int GetNowLoading();

    /**
     * GameView treats any value above 0 as an error state and drops touches.
     */
    public static native int GetAndroidErrorIdx();

    public static native int GetToJavaReturnCode();

    public static native int GetTouchNotice();

    public static native int GetIsVisibleNotice();

    public static native int GetDialogOpen();

    public static native int GetOpenWebView();

    public static native int GetRequestOpenBrowser();

    public static native int GetUserPayBall();

    public static native int GetFacebookState();

    public static native int GetUserNewerSaveEntryFlg();

    public static native int GetUserUchidashi();

    public static native int GetBuyItem();

    /**
     * Byte-array parameters here and below hand raw bytes to the native side, so any text encoding
     * is the caller's choice.
     */
    public static native int SendToGoogleAnalytics(byte[] url);

    public static native void SetSpDevice(int isSpDevice);

    public static native void SetFromJavaSettingCode(int settingCode);

    public static native void SetSdcardPath(String path);

    public static native void SetCurrentPath(String path);

    public static native void SetIsNewSeat(int isNewSeat);

    public static native void SetResize(int screenWidth, int screenHeight);

    public static native void SaveNoticeData(byte[] addr);

    public static native void SaveNoticeImage(byte[] addr, int index);

    public static native void SetCloseDialog();

    public static native void restoreSaveData(byte[] path, int signal);

    public static native void storeSaveData(byte[] path, int signal);

    public static native void SetGameMainPause(int isPause);

    public static native void SetShopPrice(int[] IABPrice);

    public static native void GetShopPrice(int[] IABPrice);

    public static native String GetNoticeJampURL();

    public static native void SetUserTotalBall(int totalBall);

    public static native void SetMediaData(int resId, byte[] addr, int nOffset);

    public static native void SetDialogResult(int isPositive);

    public static native void SetBuyItem(int value);

    public static native int SetOpenWebView(int isOpen);

    public static native void SetFacebookState(int flag);

    public static native void SetAppVersion(int[] appMajorVersion);

    /**
     * The four SaveSdLog methods share one signature of a path and a string and differ only in
     * name.
     */
    public static native void SaveSdLogI(String outputPath, String inputString);

    public static native void SaveSdLogD(String outputPath, String inputString);

    public static native void SaveSdLogW(String outputPath, String inputString);

    public static native void SaveSdLogE(String outputPath, String inputString);

    public static native void SdLogInitialize(String path);

    public static native void SdLogTerminate();

    public static native void SetCpkFilePath(String dimgPath, String versionPath);

    static {
        // Runs once when the class is first initialised, so the library is loaded before any
        // native method here can be called; a missing library makes that initialisation throw
        // UnsatisfiedLinkError.
        System.loadLibrary("cproj");
    }
}

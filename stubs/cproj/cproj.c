/*
 * cproj.c - stand-in for libcproj, the native game engine of this pachislot app.
 *
 * The real libcproj is a whole engine (reels, lottery, rendering, sound) and is
 * not rebuilt here. This file only implements the JNI functions declared by
 * jp.galletro.ps.android.control.JniFunction, with plain behaviour, so that the
 * app's own Java code can load the library and run:
 *
 *  - setters store their value and getters return what was stored;
 *  - a touch-up starts a game when the medals given by SetUserTotalBall()
 *    cover the bet, and each NativeProcess() call advances it one step,
 *    queueing the return codes read with GetToJavaReturnCode();
 *  - each game's outcome comes from a small hash generator fed only by the
 *    seeds given to SetGPTokuzuRnd() and the game count, so runs repeat;
 *  - storeSaveData()/restoreSaveData() keep the state as key=value text lines;
 *  - SaveSdLog*() append "outputPath inputString" lines to a log file.
 *
 * State is plain globals without locking.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI(ret, name) \
    JNIEXPORT ret JNICALL Java_jp_galletro_ps_android_control_JniFunction_##name

/* Defines a setter that stores its single int argument. */
#define SETTER(name, var) \
    JNI(void, name)(JNIEnv *env, jclass cls, jint v) { var = v; }

/* Defines a getter that returns a stored int. */
#define GETTER(name, var) \
    JNI(jint, name)(JNIEnv *env, jclass cls) { return var; }

/* Defines a getter that returns a stored int once, then 0. */
#define TAKER(name, var) \
    JNI(jint, name)(JNIEnv *env, jclass cls) { int v = var; var = 0; return v; }

/* Return codes read by the Java side: REG start 71..74, BIG start 75..78, roles 82..97. */
enum {
    RC_REEL_START = 69, RC_REEL_STOP = 70, RC_REG_START = 71, RC_BIG_START = 75,
    RC_BIG_END = 79, RC_REG_END = 80, RC_GAME_COUNT = 81, RC_ROLE = 82
};

enum { BONUS_NONE = 0, BONUS_BIG = 1, BONUS_REG = 2 };

/* A touch-up moves IDLE to LEVER; each NativeProcess() step moves one phase on. */
enum { PH_IDLE, PH_LEVER, PH_REELS, PH_STOP };

#define BET 3
#define BIG_GAMES 8
#define REG_GAMES 4
#define BONUS_GAME_PAY 15
#define QUEUE_SIZE 64
#define PATH_SIZE 4096
#define SHOP_SIZE 64
#define ITEM_FLAGS 8

/* Machine state (saved). */
static int games, bonus, bonus_left, total_pay;
static unsigned int seed_mix;
static int seed_count;

/* Settings given by the Java side (saved). */
static int setting, sound, zoom, handle_power, triple_three, emperor;
static int sound_pack, bonus_cut, auto_play, morning, avatar;
static int total_ball, sp_device, setting_code, new_seat;

/* Running state (not saved). */
static int now_loading = 1, sleeping, main_pause;
static int phase = PH_IDLE, reel_move, winning, out_code;
static int bet_ball, pay_ball, save_flag;
static int queue[QUEUE_SIZE], q_head, q_len;

/* Plain stored values. */
static int item_flag[ITEM_FLAGS];
static int touch_notice, visible_notice, dialog_open, dialog_result;
static int open_web_view, request_browser, facebook_state, buy_item;
static int screen_w, screen_h;
static jint shop_price[SHOP_SIZE];
static jsize shop_count;
static char log_path[PATH_SIZE];

/* Keys written by storeSaveData() and read by restoreSaveData(). */
static const struct { const char *key; int *var; } save_keys[] = {
    { "games", &games }, { "bonus", &bonus }, { "bonus_left", &bonus_left },
    { "total_pay", &total_pay }, { "seed_count", &seed_count },
    { "setting", &setting }, { "sound", &sound }, { "zoom", &zoom },
    { "handle_power", &handle_power }, { "triple_three", &triple_three },
    { "emperor", &emperor }, { "sound_pack", &sound_pack },
    { "bonus_cut", &bonus_cut }, { "auto_play", &auto_play },
    { "morning", &morning }, { "avatar", &avatar },
    { "total_ball", &total_ball }, { "sp_device", &sp_device },
    { "setting_code", &setting_code }, { "new_seat", &new_seat }
};
#define SAVE_KEY_COUNT ((int)(sizeof(save_keys) / sizeof(save_keys[0])))

/* ---- helpers ------------------------------------------------------------ */

/* 32-bit integer hash (xorshift-multiply finaliser). */
static unsigned int mix32(unsigned int x)
{
    x ^= x >> 16;
    x *= 0x7feb352dU;
    x ^= x >> 15;
    x *= 0x846ca68bU;
    x ^= x >> 16;
    return x;
}

static void push_code(int code)
{
    if (q_len < QUEUE_SIZE) {
        queue[(q_head + q_len) % QUEUE_SIZE] = code;
        q_len++;
    }
}

static int pop_code(void)
{
    int code;

    if (q_len == 0)
        return 0;
    code = queue[q_head];
    q_head = (q_head + 1) % QUEUE_SIZE;
    q_len--;
    return code;
}

/* Clears the game in progress and everything not yet read by Java. */
static void reset_running(void)
{
    phase = PH_IDLE;
    reel_move = winning = out_code = 0;
    bet_ball = pay_ball = save_flag = 0;
    q_head = q_len = 0;
}

/*
 * Lottery at the lever: outside a bonus, 2/64 BIG, 1/64 REG, 16/64 a small
 * role, the rest nothing. Depends only on the seeds and the game count.
 */
static void draw_outcome(void)
{
    unsigned int r = mix32(seed_mix ^ ((unsigned int)games * 0x9e3779b9U));
    unsigned int r2 = mix32(r + 0x6d2b79f5U);
    unsigned int v = r % 64;

    out_code = 0;
    if (bonus != BONUS_NONE)
        return;
    if (v < 2)
        out_code = RC_BIG_START + (int)(r2 % 4);
    else if (v < 3)
        out_code = RC_REG_START + (int)(r2 % 4);
    else if (v < 19)
        out_code = RC_ROLE + (int)(r2 % 16);
    winning = (out_code != 0 && out_code < RC_ROLE);
}

/* End of a game: queue its result codes, then the game count code. */
static void settle_game(void)
{
    int pay = 0;

    if (bonus != BONUS_NONE) {
        pay = BONUS_GAME_PAY;
        if (--bonus_left <= 0) {
            push_code(bonus == BONUS_BIG ? RC_BIG_END : RC_REG_END);
            bonus = BONUS_NONE;
            bonus_left = 0;
        }
    } else if (out_code >= RC_ROLE) {
        pay = 1 + (out_code - RC_ROLE) % 15;
        push_code(out_code);
    } else if (out_code != 0) {
        bonus = out_code >= RC_BIG_START ? BONUS_BIG : BONUS_REG;
        bonus_left = bonus == BONUS_BIG ? BIG_GAMES : REG_GAMES;
        winning = 0;
        push_code(out_code);
    }
    pay_ball = pay;
    total_pay += pay;
    games++;
    save_flag = 1;
    out_code = 0;
    push_code(RC_GAME_COUNT);
}

/* Copies a byte[] path (not NUL-terminated) into buf; returns 0 on failure. */
static int bytes_to_path(JNIEnv *env, jbyteArray arr, char *buf, size_t size)
{
    jsize n;

    if (arr == NULL)
        return 0;
    n = (*env)->GetArrayLength(env, arr);
    if (n <= 0 || (size_t)n >= size)
        return 0;
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)buf);
    buf[n] = '\0';
    return 1;
}

/* Appends "outputPath inputString" to the log file, or stderr if none is set. */
static void sd_log(JNIEnv *env, jstring out, jstring in)
{
    const char *a = out ? (*env)->GetStringUTFChars(env, out, NULL) : NULL;
    const char *b = in ? (*env)->GetStringUTFChars(env, in, NULL) : NULL;
    FILE *fp = log_path[0] ? fopen(log_path, "a") : stderr;

    if (fp != NULL) {
        fprintf(fp, "%s %s\n", a ? a : "", b ? b : "");
        if (fp != stderr)
            fclose(fp);
    }
    if (a)
        (*env)->ReleaseStringUTFChars(env, out, a);
    if (b)
        (*env)->ReleaseStringUTFChars(env, in, b);
}

/* ---- lifecycle ---------------------------------------------------------- */

JNI(jint, InitApp)(JNIEnv *env, jclass cls, jint surface_id)
{
    now_loading = 0;
    return 0;
}

JNI(void, TermApp)(JNIEnv *env, jclass cls)
{
    reset_running();
    now_loading = 1;
}

JNI(void, InitAtom)(JNIEnv *env, jclass cls) { }
JNI(void, PushBackButton)(JNIEnv *env, jclass cls) { }
JNI(void, PushMenuButton)(JNIEnv *env, jclass cls) { }
JNI(void, EnterSleep)(JNIEnv *env, jclass cls) { sleeping = 1; }
JNI(void, ExitSleep)(JNIEnv *env, jclass cls) { sleeping = 0; }
GETTER(GetIsSleep, sleeping)
GETTER(GetNowLoading, now_loading)
JNI(jint, GetAndroidErrorIdx)(JNIEnv *env, jclass cls) { return 0; }

/* ---- game flow ---------------------------------------------------------- */

/* A touch-up starts one game when idle, awake, not paused and the medals cover the bet. */
JNI(void, TouchEvent)(JNIEnv *env, jclass cls, jint act, jint x, jint y)
{
    if (act == 1 && phase == PH_IDLE && !sleeping && !main_pause && total_ball >= BET) {
        phase = PH_LEVER;
        bet_ball = BET;
    }
}

/*
 * One step of the game in progress (none while asleep or paused):
 * lever -> queue 69; reels -> queue 70; stop -> queue result codes and 81.
 */
JNI(jint, NativeProcess)(JNIEnv *env, jclass cls)
{
    if (sleeping || main_pause)
        return 0;
    switch (phase) {
    case PH_LEVER:
        draw_outcome();
        reel_move = 1;
        push_code(RC_REEL_START);
        phase = PH_REELS;
        break;
    case PH_REELS:
        reel_move = 0;
        push_code(RC_REEL_STOP);
        phase = PH_STOP;
        break;
    case PH_STOP:
        settle_game();
        phase = PH_IDLE;
        break;
    default:
        break;
    }
    return 0;
}

JNI(jint, GetToJavaReturnCode)(JNIEnv *env, jclass cls) { return pop_code(); }

TAKER(GetUserUchidashi, bet_ball)
TAKER(GetUserPayBall, pay_ball)
TAKER(GetUserNewerSaveEntryFlg, save_flag)

GETTER(isGPBonusState, bonus)
GETTER(isGPBonusWinning, winning)
GETTER(isGPReelMove, reel_move)

JNI(jint, isGPPlaying)(JNIEnv *env, jclass cls) { return phase != PH_IDLE; }

JNI(jint, isGPBonusItemFlag)(JNIEnv *env, jclass cls, jint id)
{
    return (id >= 0 && id < ITEM_FLAGS) ? item_flag[id] : 0;
}

/* ---- lottery seeds ------------------------------------------------------ */

JNI(void, ResetGPTokuzu)(JNIEnv *env, jclass cls)
{
    seed_mix = 0;
    seed_count = 0;
}

JNI(void, SetGPTokuzuRnd)(JNIEnv *env, jclass cls, jint rnd, jint align)
{
    seed_mix = mix32(seed_mix ^ (unsigned int)rnd);
    seed_mix = mix32(seed_mix ^ (unsigned int)align);
    seed_count++;
}

GETTER(GetGPTokuzuMakeCnt, seed_count)

/* ---- settings ----------------------------------------------------------- */

SETTER(SetGPChangeSetting, setting)
GETTER(GetGPChangeSetting, setting)
SETTER(SetGPEmperor, emperor)
SETTER(SetGPChangeSound, sound)
SETTER(SetGPHandlePower, handle_power)
SETTER(SetGPTripleThree, triple_three)
SETTER(SetGPChangeZoom, zoom)
SETTER(SetGPSoundPackFlg, sound_pack)
SETTER(SetGPBonusCut, bonus_cut)
SETTER(SetGPAutoPlay, auto_play)
SETTER(SetGPMorning, morning)
SETTER(SetGPAvatarStatus, avatar)
SETTER(SetSpDevice, sp_device)
SETTER(SetFromJavaSettingCode, setting_code)
SETTER(SetIsNewSeat, new_seat)
SETTER(SetGameMainPause, main_pause)
SETTER(SetUserTotalBall, total_ball)
SETTER(SetBuyItem, buy_item)
GETTER(GetBuyItem, buy_item)
SETTER(SetFacebookState, facebook_state)
GETTER(GetFacebookState, facebook_state)

JNI(void, SetResize)(JNIEnv *env, jclass cls, jint w, jint h)
{
    screen_w = w;
    screen_h = h;
}

/* Paths and resource data are not needed by this stand-in. */
JNI(void, SetSdcardPath)(JNIEnv *env, jclass cls, jstring path) { }
JNI(void, SetCurrentPath)(JNIEnv *env, jclass cls, jstring path) { }
JNI(void, SetCpkFilePath)(JNIEnv *env, jclass cls, jstring dimg, jstring ver) { }
JNI(void, SetAppVersion)(JNIEnv *env, jclass cls, jintArray version) { }
JNI(void, SaveNoticeData)(JNIEnv *env, jclass cls, jbyteArray addr) { }
JNI(void, SaveNoticeImage)(JNIEnv *env, jclass cls, jbyteArray addr, jint index) { }
JNI(void, SetMediaData)(JNIEnv *env, jclass cls, jint id, jbyteArray addr, jint off) { }

JNI(void, SetShopPrice)(JNIEnv *env, jclass cls, jintArray prices)
{
    jsize n = prices ? (*env)->GetArrayLength(env, prices) : 0;

    shop_count = n < SHOP_SIZE ? n : SHOP_SIZE;
    if (shop_count > 0)
        (*env)->GetIntArrayRegion(env, prices, 0, shop_count, shop_price);
}

JNI(void, GetShopPrice)(JNIEnv *env, jclass cls, jintArray prices)
{
    jsize n = prices ? (*env)->GetArrayLength(env, prices) : 0;

    if (n > shop_count)
        n = shop_count;
    if (n > 0)
        (*env)->SetIntArrayRegion(env, prices, 0, n, shop_price);
}

/* ---- notices, dialogs, web ---------------------------------------------- */

GETTER(GetTouchNotice, touch_notice)
GETTER(GetIsVisibleNotice, visible_notice)
GETTER(GetDialogOpen, dialog_open)
GETTER(GetOpenWebView, open_web_view)
GETTER(GetRequestOpenBrowser, request_browser)

JNI(void, SetCloseDialog)(JNIEnv *env, jclass cls) { dialog_open = 0; }

JNI(void, SetDialogResult)(JNIEnv *env, jclass cls, jint positive)
{
    dialog_result = positive;
    dialog_open = 0;
}

/* Stores the new state and returns the previous one. */
JNI(jint, SetOpenWebView)(JNIEnv *env, jclass cls, jint open)
{
    int prev = open_web_view;
    open_web_view = open;
    return prev;
}

JNI(jstring, GetNoticeJampURL)(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

JNI(jint, SendToGoogleAnalytics)(JNIEnv *env, jclass cls, jbyteArray url)
{
    return 0;
}

/* ---- save data ---------------------------------------------------------- */

JNI(void, storeSaveData)(JNIEnv *env, jclass cls, jbyteArray path, jint signal)
{
    char name[PATH_SIZE];
    FILE *fp;
    int i;

    if (!bytes_to_path(env, path, name, sizeof(name)))
        return;
    fp = fopen(name, "w");
    if (fp == NULL)
        return;
    for (i = 0; i < SAVE_KEY_COUNT; i++)
        fprintf(fp, "%s=%d\n", save_keys[i].key, *save_keys[i].var);
    fprintf(fp, "seed_mix=%u\n", seed_mix);
    fclose(fp);
}

/* Reads key=value lines back; unknown keys are skipped, a missing file changes nothing. */
JNI(void, restoreSaveData)(JNIEnv *env, jclass cls, jbyteArray path, jint signal)
{
    char name[PATH_SIZE], line[256];
    FILE *fp;
    int i;

    if (!bytes_to_path(env, path, name, sizeof(name)))
        return;
    fp = fopen(name, "r");
    if (fp == NULL)
        return;
    while (fgets(line, sizeof(line), fp) != NULL) {
        char *val = strchr(line, '=');

        if (val == NULL)
            continue;
        *val++ = '\0';
        if (strcmp(line, "seed_mix") == 0) {
            seed_mix = (unsigned int)strtoul(val, NULL, 10);
            continue;
        }
        for (i = 0; i < SAVE_KEY_COUNT; i++) {
            if (strcmp(line, save_keys[i].key) == 0) {
                *save_keys[i].var = (int)strtol(val, NULL, 10);
                break;
            }
        }
    }
    fclose(fp);
}

/* ---- SD log ------------------------------------------------------------- */

JNI(void, SdLogInitialize)(JNIEnv *env, jclass cls, jstring path)
{
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;

    log_path[0] = '\0';
    if (p != NULL) {
        strncpy(log_path, p, sizeof(log_path) - 1);
        log_path[sizeof(log_path) - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
}

JNI(void, SdLogTerminate)(JNIEnv *env, jclass cls) { log_path[0] = '\0'; }

JNI(void, SaveSdLogI)(JNIEnv *env, jclass cls, jstring o, jstring s) { sd_log(env, o, s); }
JNI(void, SaveSdLogD)(JNIEnv *env, jclass cls, jstring o, jstring s) { sd_log(env, o, s); }
JNI(void, SaveSdLogW)(JNIEnv *env, jclass cls, jstring o, jstring s) { sd_log(env, o, s); }
JNI(void, SaveSdLogE)(JNIEnv *env, jclass cls, jstring o, jstring s) { sd_log(env, o, s); }

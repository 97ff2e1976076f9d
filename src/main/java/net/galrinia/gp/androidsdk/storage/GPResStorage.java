/*
 * Keeps the app's shared drawing resources as static state: one array of bitmap slots, an avatar
 * bitmap and a touch sound. Most int fields are slot numbers into that array, and the two-int
 * arrays hold fixed pairs of numbers stored beside them. The fields are public, non-final and
 * static, so any code can reassign a slot number or a pair for every later reader. onFree releases
 * every loaded bitmap, and playTouchSound plays the sound only when the right sound setting in
 * GPSettingStorage is on.
 */
package net.galrinia.gp.androidsdk.storage;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

public class GPResStorage {
	/**
	 * Has 294 slots, numbered 0 to 293, and every slot-number field below must stay inside that
	 * range. Slots stay null until something assigns them, and onFree skips null slots.
	 */
	static public Bitmap [] bitmaps = new Bitmap[294];
	/**
	 * Held outside the array, so it is never reached through a slot number, but onFree still
	 * recycles and clears it.
	 */
	static public Bitmap   AvatarBmp = null;
	/**
	 * May stay null; playTouchSound checks for null before calling start.
	 */
	static public MediaPlayer touchSound = null;

	static public int dpi_bg = 0;
	static public int dpi_seg_TotalRotNon = 1;
	static public int dpi_seg_RotNon = 2;
	static public int dpi_seg_BIGNon = 3;
	static public int dpi_seg_REGNon = 4;
	static public int dpi_seg_EXNon = 5;

	static public int dpi_seg_BIGNon2 = 6;
	static public int dpi_seg_REGNon2 = 7;
	static public int dpi_seg_EXNon2 = 8;

	static public int dpi_set_NomarlK0 = 9;
	static public int dpi_set_NomarlK1 = 10;

	/**
	 * The runs starting here are 10 apart (11, 21, 31, 41, 51, 61), so each base leaves room for
	 * ten slots, for example 11 to 20 before Rot0 begins at 21.
	 */
	static public int dpi_seg_TotalRot0 = 11;
	static public int dpi_seg_Rot0 = 21;
	static public int dpi_seg_BIG0 = 31;
	static public int dpi_seg_REG0 = 41;
	static public int dpi_seg_EX0 = 51;

	static public int dpi_seg_Normal0 = 61;

	/**
	 * These three runs are 5 apart, giving five slots each: 71 to 75, 76 to 80 and 81 to 85.
	 */
	static public int dpi_hisConBig = 71;
	static public int dpi_hisConReg = 76;
	static public int dpi_hisConEx = 81;

	static public int dpi_hisGauge = 86;

	/**
	 * Declared after the two switch fields although its slot is higher, so source order does not
	 * follow slot order.
	 */
	static public int dpi_signal = 92;
	static public int dpi_switch0 = 90;
	static public int dpi_switch1 = 91;

	static public int background_new = 189;
	static public int dainum_new = 190;

	static public int waku2_new = 196;

	static public int dialog_seg_green_non = 176;
	static public int dialog_seg_green = 177;

	static public int sample_test = 187;
	static public int ctlpnli_menu = 93;
	static public int ctlpnli_body2 = 94;
	static public int ctlpnli_auto = 95;
	static public int ctlpnli_item = 97;
	static public int ctlpnli_icon_bg_white = 99;
	static public int ctlpnli_icon_bg_blue = 100;
	static public int ctlpnli_icon_bg_yellow = 101;
	static public int ctlpnli_icon_bg_green = 102;
	static public int ctlpnli_icon_bg_purple = 103;
	static public int ctlpnli_icon_bg_orange = 104;
	static public int ctlpnli_icon_bg_rainbow = 105;
	static public int ctlpnli_icon_ture = 106;
	static public int ctlpnli_icon_maxticket = 107;
	static public int ctlpnli_icon_minimaxticket = 108;
	static public int ctlpnli_icon_ticket = 109;
	static public int ctlpnli_icon_dead_or_alive = 110;
	static public int ctlpnli_icon_random = 111;
	static public int ctlpnli_icon_kou_random = 112;
	static public int ctlpnli_icon_setei_1 = 113;
	static public int ctlpnli_icon_setei_2 = 114;
	static public int ctlpnli_icon_setei_3 = 115;
	static public int ctlpnli_icon_setei_4 = 116;
	static public int ctlpnli_icon_bcut = 117;
	static public int ctlpnli_icon_nonstop = 118;
	static public int ctlpnli_icon_tatujin = 119;
	static public int ctlpnli_icon_lcut = 120;
	static public int ctlpnli_icon_break = 121;
	static public int ctlpnli_icon_emperor = 188;

	static public int ctrlpnl_background_new = 212;
	static public int ctrlpnl_autoplay_slot_new = 213;
	static public int ctrlpnl_autoplay_pachi_new = 215;
	static public int ctrlpnl_menu_new = 217;
	static public int ctrlpnl_shop_new = 219;
	static public int ctrlpnl_item_new = 221;
	static public int ctrlpnl_gacha_new = 223;
	static public int ctrlpnl_end_new = 225;
	static public int ctrlpnl_icon_ture_blank_new = 235;
	static public int ctrlpnl_icon_ture_new = 236;
	static public int ctrlpnl_icon_maxticket_blank_new = 237;
	static public int ctrlpnl_icon_maxticket_new = 238;
	static public int ctrlpnl_icon_minimaxticket_new = 239;
	static public int ctrlpnl_icon_ticket_new = 240;
	static public int ctrlpnl_icon_dead_or_alive_new = 241;
	static public int ctrlpnl_icon_random_new = 242;
	static public int ctrlpnl_icon_kou_random_new = 243;
	static public int ctrlpnl_icon_setei_1_new = 244;
	static public int ctrlpnl_icon_setei_2_new = 245;
	static public int ctrlpnl_icon_setei_3_new = 246;
	static public int ctrlpnl_icon_setei_4_new = 247;
	static public int ctrlpnl_icon_bcut_blank_new = 248;
	static public int ctrlpnl_icon_bcut_new = 249;
	static public int ctrlpnl_icon_nonstop_blank_new = 250;
	static public int ctrlpnl_icon_nonstop_new = 251;
	static public int ctrlpnl_icon_tatujin_new = 252;
	static public int ctrlpnl_icon_break_blank_new = 253;
	static public int ctrlpnl_icon_break_new = 254;
	static public int ctrlpnl_icon_emperor_blank_new = 255;
	static public int ctrlpnl_icon_emperor_new = 256;
	static public int ctrlpnl_icon_bg_white_new = 257;
	static public int ctrlpnl_icon_bg_blue_new = 258;
	static public int ctrlpnl_icon_bg_yellow_new = 259;
	static public int ctrlpnl_icon_bg_green_new = 260;
	static public int ctrlpnl_icon_bg_red_new = 261;
	static public int ctrlpnl_icon_bg_purple_new = 262;
	static public int ctrlpnl_icon_bg_gold_new = 263;
	static public int ctrlpnl_icon_bg_rainbow_new = 264;
	static public int ctrlpnl_icon_bg_tora_new = 265;

	static public int ctlpnli_icon_awakening = 266;
	static public int avatar_effect_on = 267;
	static public int avatar_effect_off = 268;
	/**
	 * Avatars take 25 consecutive slots, 269 to 293, in five runs of five, and the last run ends
	 * on slot 293, the array's final slot.
	 */
	static public int avatar_n1 = 269;
	static public int avatar_n2 = 270;
	static public int avatar_n3 = 271;
	static public int avatar_n4 = 272;
	static public int avatar_n5 = 273;
	static public int avatar_r1 = 274;
	static public int avatar_r2 = 275;
	static public int avatar_r3 = 276;
	static public int avatar_r4 = 277;
	static public int avatar_r5 = 278;
	static public int avatar_sr1 = 279;
	static public int avatar_sr2 = 280;
	static public int avatar_sr3 = 281;
	static public int avatar_sr4 = 282;
	static public int avatar_sr5 = 283;
	static public int avatar_ur1 = 284;
	static public int avatar_ur2 = 285;
	static public int avatar_ur3 = 286;
	static public int avatar_ur4 = 287;
	static public int avatar_ur5 = 288;
	static public int avatar_gr1 = 289;
	static public int avatar_gr2 = 290;
	static public int avatar_gr3 = 291;
	static public int avatar_gr4 = 292;
	static public int avatar_gr5 = 293;
	/**
	 * Equals the bitmaps array length of 294, one past the highest valid slot; a new slot number
	 * must stay below it, or the array and this value must grow together.
	 */
	static public int img_max = 294;

	static public int info_HistoryNumNon = 153;
	static public int info_HistoryNum0 = 154;

	static public int info_bg_new = 210;
	static public int camera_btn = 211;

	static public int	info_graphics_slash = 151;
	static public int	info_haihun = 152;

	static public int mode_total_new = 191;
	static public int mode_personal_new = 192;
	static public int mode_graph_new = 193;
	static public int mode_noview_new = 194;

	/**
	 * From here on, some fields are two-int pairs rather than slot numbers, so they must not be
	 * used to index bitmaps.
	 */
	static public int [] adp_img = {638, 17};
	static public int [] adp_effect_img = {405, 10};
	static public int [] adp_rarity_img = {646, 24};

	static public int	infoi_bg = 128;
	static public int	infoi_Ttl_bg0 = 129;
	static public int	infoi_TableNum0 = 141;

	static public int	waku1_new = 195;
	static public int [] dpp_switch = {230, 76};
	static public int [] dpp_daiNum = {30, 16};

	static public int hdi_level_bg = 122; // 下の鳩時計ゲージ背景
	static public int hdi_level_bg_new = 227; // 下の鳩時計ゲージ背景
	static public int hdi_level_merter = 123; // 下の鳩時計ゲージ本体
	static public int hdi_level_merter_new = 228; // 鳩時計ゲージ本体 new
	static public int hdi_p_reber_mini = 127; // コイン数バー（小）
	static public int hdi_p_reber1 = 125; // コイン数の元 (10まで)
	static public int hdi_p_reber1_new = 233; // コイン数の元 (10まで)
	static public int hdi_p_reber2 = 126; // コイン数の元 (100まで)
	static public int hdi_p_reber2_new = 234; // コイン数の元 (100まで)

	static public int hdi_level_merter1_new = 229;
	static public int hdi_level_merter2_new = 230;
	static public int hdi_level_merter3_new = 231;
	static public int hdi_level_merter4_new = 232;


	static public int hdi_level_merter_icon = 124; // 下の鳩時計ゲージ本体中央アイコン
	static public int bnscutpanel_bg = 197;
	static public int bnscutpanel_on = 198;
	static public int bnscutpanel_off = 201;
	static public int bnscutpanel_super = 204;
	static public int bnscutpanel_high = 207;

	static public int slamp_NumUp = 164; // 5.slamp閉じたの矢印
	static public int slamp_NumDown = 165; // 5.slamp閉じたの矢印
	static public int slamp_Num0 = 166;

	static public int [] dpp_rot = {30, 74};
	static public int [] dpp_dol = {418, 114};
	static public int [] dpp_reg = {412, 74};
	static public int [] dpp_ex = {526, 74};
	static public int [] dpp_big = {298, 74};
	static public int [] dpp_medal = {122, 114};
	static public int [] dpp_soRot = {142, 74};



	static public int [] ctrlpnlp_itemIcon_setting = { 18, 180};
	static public int [] ctrlpnlp_itemIcon_bonuscut = { 138, 180};
	static public int [] ctrlpnlp_itemIcon_auto = { 258, 180};
	static public int [] ctrlpnlp_itemIcon_break = { 378, 180};
	static public int [] ctrlpnlp_itemIcon_emperor = { 498, 180};
	static public int [] ctrlpnlp_itemIcon_bring = { 618, 180};

	static public int [] dpp_soRot_graph = {290, 64};
	static public int [] dpp_rot_graph = {96, 64};
	static public int [] dpp_big_graph = {68, 112};
	static public int [] dpp_reg_graph = {212, 112};
	static public int [] dpp_big_graph_p = {96, 112};
	static public int [] dpp_reg_graph_p = {268, 112};
	static public int [] dpp_ex_graph = {356, 112};

	static public int [] dpp_hisConGauge = {466, 108};
	static public int [] dpp_hisConType = {420, 92};

	static public int [] ctlpnlp_body = { 0, 170};
	static public int [] ctlpnlp_body2 = { 0, 235};

	static public int [] ctlpnlp_auto = { 20, 222};
	static public int [] ctlpnlp_menu = { 164, 222};
	static public int [] ctlpnlp_shop = { 278, 222};
	static public int [] ctlpnlp_item = { 392, 222};
	static public int [] ctlpnlp_gacha = { 506, 222};
	static public int [] ctlpnlp_end = { 620, 222};
	static public int [] ctlpnlp_itemIcon = { 174, 178};

	static public int [] hdp_level_bg = { 0, 170};
	static public int [] hdp_p_reber_mini = { 0, 170};
	static public int [] hdp_p_reber = { 616, 170};

	static public int [] bnscutpnlp_bg = { 0, 0};

	static public int [] camerabtnp = { 660, 170};
	static public int [] infop_bg1 = { 0, 0};
	/**
	 * Holds two pairs, one per inner array, read as infop_table[i][0] and infop_table[i][1].
	 */
	static public int [][] infop_table = { { 5, 318}, { 315, 318}};
	static public int [] infop_History = { 192, 681};

	/**
	 * Visits every slot, recycles each non-null bitmap and then nulls the slot. Nulling makes a
	 * second call skip the slot instead of recycling the same bitmap again. The array and the slot
	 * numbers are kept, so drawing can resume only after the slots are filled again, because an
	 * Android recycled bitmap can no longer be drawn.
	 */
	static public void onFree(){
		for(int i = 0; i < GPResStorage.bitmaps.length; i++){
			if(GPResStorage.bitmaps[i] != null){
		        	bitmaps[i].recycle();
		        	bitmaps[i] = null;
			}
		}
		if(AvatarBmp != null){
			AvatarBmp.recycle();
			AvatarBmp = null;
		}
	}

	/**
	 * The sound plays only if it exists and the setting picked by GPInfoStorage.useSe is on. When
	 * useSe is true, GPSettingStorage.se decides; otherwise GPSettingStorage.sound decides. For
	 * example, with useSe true, se false and sound true, nothing plays.
	 */
	static public void playTouchSound(){
		if(GPResStorage.touchSound != null){
			if(GPInfoStorage.useSe){
				if(GPSettingStorage.se){
					GPResStorage.touchSound.start();
				}
			}else{
				if(GPSettingStorage.sound){
					GPResStorage.touchSound.start();
				}
			}
		}
	}
}

/*
 * Holds one item record: id, name, type code, counts, an optional timed effect, a limit date and a
 * string parameter. Static helpers map the type code to a genre and to an icon resource id. Most
 * type codes lie in the 1000s, while the _BRING codes are separate values from 105 to 109 with
 * their own genres. An effectCount of -1 marks a time-based effect whose duration is parsed from
 * an "h:m:s" string into effectTime.
 */
package net.galrinia.gp.androidsdk.controller;

import java.util.Date;
import java.util.StringTokenizer;

import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.util.GPDateUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPItem {

	/**
	 * Type codes compared against itemType by getItemGenre, getItemImageId and getParam_s.
	 */
	public static final int ITEM_TYPE_SET_MAX	= 1000;
	public static final int ITEM_TYPE_SET_SEMIMAX	= 1001;
	public static final int ITEM_TYPE_SET_HIGH		= 1002;
	public static final int ITEM_TYPE_SET_HEAVENHELL	= 1003;
	public static final int ITEM_TYPE_SET_RANDOM		= 1004;
	public static final int ITEM_TYPE_SET_RANDOMHIGH	= 1005;
	public static final int ITEM_TYPE_SET_UP1		= 1006;
	public static final int ITEM_TYPE_SET_UP2		= 1007;
	public static final int ITEM_TYPE_SET_UP3		= 1008;
	public static final int ITEM_TYPE_SET_UP4		= 1009;

	public static final int ITEM_TYPE_BONUSCUT		= 1100;
	/**
	 * The _BRING codes sit well below the 1000s. isBringItem does not read them; it returns the
	 * is_bring flag given to the constructor.
	 */
	public static final int ITEM_TYPE_BONUSCUT_BRING = 105;
	public static final int ITEM_TYPE_AUTO_NONSTOP	= 1101;
	public static final int ITEM_TYPE_AUTO_NONSTOP_BRING = 106;
	public static final int ITEM_TYPE_AUTO_MASTER	= 1102;
	public static final int ITEM_TYPE_AUTO_MASTER_BRING = 107;
	public static final int ITEM_TYPE_TRIPLE_THREE	= 1103;
	public static final int ITEM_TYPE_TRIPLE_THREE_BRING = 108;
	public static final int ITEM_TYPE_REACHCUT = 1104;

	public static final int ITEM_TYPE_RATE_UP125 = 1200;
	public static final int ITEM_TYPE_RATE_UP150 = 1201;
	public static final int ITEM_TYPE_RATE_UP200 = 1202;
	/**
	 * START has the same value as ITEM_TYPE_RATE_UP125. The START..END range lets getItemGenre and
	 * getParam_s accept any rate-up code from 1200 to 1299, including ones without a constant of
	 * their own.
	 */
	public static final int ITEM_TYPE_RATE_UP_START = 1200;
	public static final int ITEM_TYPE_RATE_UP_END = 1299;
	public static final int ITEM_TYPE_EMPEROR = 1400;
	public static final int ITEM_TYPE_EMPEROR_BRING    = 109;
	public static final int ITEM_TYPE_AWAKENING     = 1401;
	public static final int ITEM_TYPE_MORNING       = 1300;
	public static final int ITEM_TYPE_DIRECT        = 1301;
	public static final int ITEM_TYPE_1302        = 1302;
	public static final int ITEM_TYPE_1303        = 1303;



	private int		itemId;
	private String	itemName;
	private String	itemDetail;
	private int		itemType;
	private int		carryCount;
	/**
	 * Hours, minutes and seconds of a timed effect, or null when effectCount is not -1.
	 */
	private int[]	effectTime;
	private int		effectCount;
	private int		maxUseCount;
	private int		usedCount;
	private GPMorningParam morningParam;
	private Date	limitTime;
	private int		itemRandSetting;
	/**
	 * Numeric text read by getParam_s, and only for the direct, rate-up, 1302 and 1303 types.
	 */
	private String	itemParam_s;
	private boolean is_bring;


	public GPItem(int itemId, String itemName, String itemDetail, int itemType, int carryCount,
			String effectTime_s, int effectCount, int maxUseCount, int usedCount,
			GPMorningParam morningParam, Date limitTime, int itemRandSetting, String itemParam_s, boolean is_bring) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemDetail = itemDetail;
		this.itemType = itemType;
		this.carryCount = carryCount;
		int h, m, s;

		LogUtil.d("SDK", "アイテム:" +itemName);

		if(effectCount == -1){
		    // effectTime_s needs at least three colon-separated integers, and further tokens are
		    // ignored. For example "1:30:0" becomes {1, 30, 0}. Fewer tokens throw
		    // NoSuchElementException, and a non-numeric token throws NumberFormatException.
		    StringTokenizer tk = new StringTokenizer(effectTime_s, ":");
		    h = Integer.parseInt(tk.nextToken());
		    m = Integer.parseInt(tk.nextToken());
		    s = Integer.parseInt(tk.nextToken());

		    this.effectTime = new int[3];
		    this.effectTime[0] = h;
		    this.effectTime[1] = m;
		    this.effectTime[2] = s;
		}
		else{
			this.effectTime = null;
		}

		this.effectCount = effectCount;
		this.maxUseCount = maxUseCount;
		this.usedCount = usedCount;
		this.morningParam = morningParam;
		this.limitTime = limitTime;
		this.itemRandSetting = itemRandSetting;
		this.itemParam_s = itemParam_s;
		this.is_bring	= is_bring;
	}

	/**
	 * Same parsing as the constructor above, but is_bring is always set to false.
	 */
	public GPItem(int itemId, String itemName, String itemDetail, int itemType, int carryCount,
			String effectTime_s, int effectCount, int maxUseCount, int usedCount,
			GPMorningParam morningParam, Date limitTime, int itemRandSetting, String itemParam_s) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemDetail = itemDetail;
		this.itemType = itemType;
		this.carryCount = carryCount;
		int h, m, s;

LogUtil.d("SDK", "アイテム:" +itemName);

		if(effectCount == -1){
		    StringTokenizer tk = new StringTokenizer(effectTime_s, ":");
		    h = Integer.parseInt(tk.nextToken());
		    m = Integer.parseInt(tk.nextToken());
		    s = Integer.parseInt(tk.nextToken());

		    this.effectTime = new int[3];
		    this.effectTime[0] = h;
		    this.effectTime[1] = m;
		    this.effectTime[2] = s;
		}
		else{
			this.effectTime = null;
		}

		this.effectCount = effectCount;
		this.maxUseCount = maxUseCount;
		this.usedCount = usedCount;
		this.morningParam = morningParam;
		this.limitTime = limitTime;
		this.itemRandSetting = itemRandSetting;
		this.itemParam_s = itemParam_s;
		this.is_bring	= false;
	}


	/**
	 * Item must be non-null. Codes with a case get their genre directly, and both
	 * ITEM_TYPE_MORNING and ITEM_TYPE_DIRECT give MORNING. Any other code stays UNKNOWN unless it
	 * falls in 1200–1299. For example 1250 has no case but ends as RATEUP, while 1500 stays
	 * UNKNOWN.
	 */
	public static GPItemGenre getItemGenre(GPItem item) {
		GPItemGenre res = GPItemGenre.UNKNOWN;
		int itemType = item.getItemType();

		switch(itemType){
		case GPItem.ITEM_TYPE_SET_HIGH:
		case GPItem.ITEM_TYPE_SET_SEMIMAX:
		case GPItem.ITEM_TYPE_SET_MAX:
		case GPItem.ITEM_TYPE_SET_HEAVENHELL:
		case GPItem.ITEM_TYPE_SET_RANDOM:
		case GPItem.ITEM_TYPE_SET_RANDOMHIGH:
		case GPItem.ITEM_TYPE_SET_UP1:
		case GPItem.ITEM_TYPE_SET_UP2:
		case GPItem.ITEM_TYPE_SET_UP3:
		case GPItem.ITEM_TYPE_SET_UP4:
			res = GPItemGenre.SETTING;
			break;

		case GPItem.ITEM_TYPE_AUTO_NONSTOP:
		case GPItem.ITEM_TYPE_AUTO_MASTER:
			res = GPItemGenre.AUTO;
			break;

		case GPItem.ITEM_TYPE_AUTO_MASTER_BRING:
		case GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING:
			res = GPItemGenre.AUTO_BRING;
			break;

		case GPItem.ITEM_TYPE_BONUSCUT:
			res = GPItemGenre.BONUS_CUT;
			break;

		case GPItem.ITEM_TYPE_BONUSCUT_BRING:
			res = GPItemGenre.BONUS_CUT_BRING;
			break;

		case GPItem.ITEM_TYPE_DIRECT:
			res = GPItemGenre.MORNING;
			break;

		case GPItem.ITEM_TYPE_RATE_UP125:
		case GPItem.ITEM_TYPE_RATE_UP150:
		case GPItem.ITEM_TYPE_RATE_UP200:
			res = GPItemGenre.RATEUP;
			break;

		case GPItem.ITEM_TYPE_1302:
			res = GPItemGenre.ITEM_GENRE_1302;
			break;

		case GPItem.ITEM_TYPE_1303:
			res = GPItemGenre.ITEM_GENRE_1303;
			break;

		case GPItem.ITEM_TYPE_TRIPLE_THREE:
			res = GPItemGenre.TRIPLE_THREE;
			break;

		case GPItem.ITEM_TYPE_EMPEROR_BRING:
			res = GPItemGenre.EMPEROR_BRING;
			break;

		case GPItem.ITEM_TYPE_MORNING:
			res = GPItemGenre.MORNING;
			break;

		case GPItem.ITEM_TYPE_TRIPLE_THREE_BRING:
			res = GPItemGenre.TRIPLE_THREE_BRING;
			break;

		case GPItem.ITEM_TYPE_AWAKENING:
			res = GPItemGenre.AWAKENING;
			break;

		case GPItem.ITEM_TYPE_EMPEROR:
			res = GPItemGenre.EMPEROR;
			break;
		case GPItem.ITEM_TYPE_REACHCUT:
			res = GPItemGenre.REACH_CUT;
			break;
		}

		// The range test runs after the switch, so it only affects codes that no case matched.
		if (res == GPItemGenre.UNKNOWN) {
			if ((itemType >= GPItem.ITEM_TYPE_RATE_UP_START) && (itemType <= GPItem.ITEM_TYPE_RATE_UP_END)) {
				res = GPItemGenre.RATEUP;
			}
		}

		return res;
	}

	/**
	 * Returns a GPResStorage icon id, or -1 for types with no case, such as the rate-up, morning,
	 * direct, 1302 and 1303 codes. Each _BRING code returns the same icon as its non-bring
	 * counterpart; for example ITEM_TYPE_BONUSCUT_BRING gives ctlpnli_icon_bcut, the same as
	 * ITEM_TYPE_BONUSCUT.
	 */
	public static int getItemImageId(GPItem item) {
		int itemType = item.getItemType();
		int res = -1;

		switch (itemType) {

		case GPItem.ITEM_TYPE_SET_HIGH:
			res = GPResStorage.ctlpnli_icon_ticket;
			break;

		case GPItem.ITEM_TYPE_SET_MAX:
			res = GPResStorage.ctlpnli_icon_maxticket;
			break;

		case GPItem.ITEM_TYPE_SET_SEMIMAX:
			res = GPResStorage.ctlpnli_icon_minimaxticket;
			break;

		case GPItem.ITEM_TYPE_SET_HEAVENHELL:
			res = GPResStorage.ctlpnli_icon_dead_or_alive;
			break;

		case GPItem.ITEM_TYPE_SET_RANDOM:
			res = GPResStorage.ctlpnli_icon_random;
			break;

		case GPItem.ITEM_TYPE_SET_RANDOMHIGH:
			res = GPResStorage.ctlpnli_icon_kou_random;
			break;

		case GPItem.ITEM_TYPE_SET_UP1:
			res = GPResStorage.ctlpnli_icon_setei_1;
			break;

		case GPItem.ITEM_TYPE_SET_UP2:
			res = GPResStorage.ctlpnli_icon_setei_2;
			break;

		case GPItem.ITEM_TYPE_SET_UP3:
			res = GPResStorage.ctlpnli_icon_setei_3;
			break;

		case GPItem.ITEM_TYPE_SET_UP4:
			res = GPResStorage.ctlpnli_icon_setei_4;
			break;

		case GPItem.ITEM_TYPE_BONUSCUT:
			res = GPResStorage.ctlpnli_icon_bcut;
			break;

		case GPItem.ITEM_TYPE_AUTO_NONSTOP:
			res = GPResStorage.ctlpnli_icon_nonstop;
			break;

		case GPItem.ITEM_TYPE_AUTO_MASTER:
			res = GPResStorage.ctlpnli_icon_tatujin;
			break;

		case GPItem.ITEM_TYPE_REACHCUT:
			res = GPResStorage.ctlpnli_icon_lcut;
			break;

		case GPItem.ITEM_TYPE_TRIPLE_THREE:
			res = GPResStorage.ctlpnli_icon_break;
			break;

		case GPItem.ITEM_TYPE_EMPEROR:
			res = GPResStorage.ctlpnli_icon_emperor;
			break;

		case GPItem.ITEM_TYPE_BONUSCUT_BRING:
			res = GPResStorage.ctlpnli_icon_bcut;
			break;

		case GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING:
			res = GPResStorage.ctlpnli_icon_nonstop;
			break;

		case GPItem.ITEM_TYPE_AUTO_MASTER_BRING:
			res = GPResStorage.ctlpnli_icon_tatujin;
			break;

		case GPItem.ITEM_TYPE_TRIPLE_THREE_BRING:
			res = GPResStorage.ctlpnli_icon_break;
			break;

		case GPItem.ITEM_TYPE_EMPEROR_BRING:
			res = GPResStorage.ctlpnli_icon_emperor;
			break;

		case GPItem.ITEM_TYPE_AWAKENING:
			res = GPResStorage.ctlpnli_icon_awakening;
			break;

		default:
			break;
		}

		return res;
	}



	public int getCarryCount() {
		return carryCount;
	}


	public int getEffectCount() {
		return effectCount;
	}


	public int[] getEffectTime() {
		return effectTime;
	}


	/**
	 * Converts {h, m, s} to seconds. For example {1, 30, 0} gives 3600 + 1800 + 0 = 5400. Items
	 * without a timed effect return 0.
	 */
	public int getEffectTimeSecond(){
		int res = 0;

		if((this.effectTime != null) && (this.effectTime.length >= 3)){
		    res = this.effectTime[0] * 60 * 60 + this.effectTime[1] * 60 + this.effectTime[2];
		}

		return res;
	}


	public String getItemDetail() {
		return itemDetail;
	}


	public int getItemId() {
		return itemId;
	}


	public String getItemName() {
		return itemName;
	}


	public int getItemType() {
		return itemType;
	}



	public Date getLimitTime() {
		return this.limitTime;
	}


	/**
	 * Returns null when there is no limit date, and toString then prints it as "null".
	 */
	public String getLimitTimeStr(){
		String res = null;

		if(this.limitTime != null){
			res = GPDateUtil.getDateTimeStr(this.limitTime);
		}

		return res;
	}


	public int getMaxUseCount() {
		return maxUseCount;
	}


	public GPMorningParam getMorningParam() {
		return morningParam;
	}


	/**
	 * The type is taken from the argument, not from this item's itemType. For the direct, rate-up
	 * range, 1302 and 1303 types the parameter is parsed as an int, and a null or non-numeric
	 * value throws NumberFormatException. Every other type returns 0 without reading the
	 * parameter.
	 */
	public int getParam_s(int itemType) {
		if( (itemType == GPItem.ITEM_TYPE_DIRECT) || (ITEM_TYPE_RATE_UP_START <= itemType && itemType <= ITEM_TYPE_RATE_UP_END)){
			return Integer.parseInt(this.itemParam_s);
		}
		if (itemType == GPItem.ITEM_TYPE_1302 || itemType == GPItem.ITEM_TYPE_1303) {
			return Integer.parseInt(this.itemParam_s);
		}

		return 0;
	}


	public int getRandSetting() {
		return this.itemRandSetting;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public boolean hasLimitTime(){
		boolean res = false;

		if(this.limitTime != null){
			res = true;
		}

		return res;
	}


	public boolean isBringItem(){
		return this.is_bring;
	}



	public void setCarryCount(int carryCount) {
		this.carryCount = carryCount;
	}


	public void setLimitTime(Date limitTime) {
		this.limitTime = limitTime;
	}


	public void setMorningParam(GPMorningParam morningParam) {
		this.morningParam = morningParam;
	}


	public void setParam_s(int type, String param) {
		this.itemParam_s = param;
	}


	public void setRandSetting(int itemRandSetting) {
		this.itemRandSetting = itemRandSetting;
	}


	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}


	/**
	 * Each effect time value is followed by "/", so {1, 30, 0} prints as "effectTime=1/30/0/,".
	 */
	@Override
	public String toString(){
		StringBuffer res = new StringBuffer();

		res.append("itemId="+this.itemId+",");
		res.append("itemName="+this.itemName+",");
		res.append("itemDetail="+this.itemDetail+",");
		res.append("itemType="+this.itemType+",");
		res.append("carryCount="+this.carryCount+",");

		res.append("effectTime=");
		if(this.effectTime != null){
			for(int i=0; i < this.effectTime.length; i++){
				res.append(this.effectTime[i]+"/");
			}
			res.append(",");
		}
		else{
			res.append("null,");
		}

		res.append("effectCount="+this.effectCount+",");
		res.append("maxUseCount="+this.maxUseCount+",");
		res.append("usedCount="+this.usedCount+",");
		res.append("morningParam="+this.morningParam+",");
		res.append("limitTime="+this.getLimitTimeStr()+",");

		return res.toString();
	}
}

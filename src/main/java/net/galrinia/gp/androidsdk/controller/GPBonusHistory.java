/*
 * Value record for one bonus entry: its type, image number, spin count and payout. It converts to
 * and from a colon-separated text form. A list form joins entries with commas. int2bonus maps
 * stored integers back to GPBonus values.
 */
package net.galrinia.gp.androidsdk.controller;

import java.util.List;
import java.util.StringTokenizer;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

//ボーナスの履歴データ
public class GPBonusHistory{
	//ボーナスのタイプ
	public GPBonus bonus;
	//何ゲー目か(回転数)
	public int rot;
	//メダルのOUT枚数
	public int pay;
	//何点読みか
	public int bonusImageNum;

	public GPBonusHistory(){
		bonus = GPBonus.NONE;
		rot = 0;
		pay = 0;
		bonusImageNum = 0;
	}

	public static GPBonus int2bonus(int ibonus)
	{
		GPBonus _bonus = GPBonus.NONE;

		// Only 1, 2 and 3 map to BIG, REG and ART; 0, negatives and any other number give NONE.
		if (ibonus == 1)
		{
			_bonus = GPBonus.BIG;
		}
		else if (ibonus == 2)
		{
			_bonus = GPBonus.REG;

		}
		else if (ibonus == 3)
		{
			_bonus = GPBonus.ART;

		}

		return _bonus;
	}


	public boolean isEmpty(){
		return bonus == GPBonus.NONE;
	}

	@Override
	public String toString() {
		// Text order is type:image:rot:pay, with the type written as its enum ordinal; for example
		// NONE with image 3, rot 120 and pay 300 gives "0:3:120:300" if NONE is the first
		// constant.
		return new StringBuffer().append(String.valueOf(bonus.ordinal())).append(":")
			.append(String.valueOf(bonusImageNum)).append(":")
			.append(String.valueOf(rot)).append(":")
			.append(String.valueOf(pay)).toString();
	}

	public GPBonusHistory(GPBonus bonus, int rot, int pay, int bonusImageNum) {
		this.bonus = bonus;
		this.rot = rot;
		this.pay = pay;
		this.bonusImageNum = bonusImageNum;
	}

	public static String toString(List<GPBonusHistory> bonusHistoryList){
		// Null gives "", and an empty list also gives "". Otherwise every entry is followed by a
		// comma, so two entries end with a trailing ",".
		if(bonusHistoryList == null) return "";

		StringBuffer _result = new StringBuffer();
		for (GPBonusHistory history : bonusHistoryList) {
			_result.append(history.toString()).append(",");
		}
		return _result.toString();
	}

	/**
	 * 文字列表記からボーナス履歴インスタンスを生成する。
	 * @param bonusText :　文字列表記の9点読み関連の値
	 */
	public GPBonusHistory(String bonusText) {
		// Reads tokens in the order toString writes them, and fields whose token is missing stay 0
		// or NONE. "1:3:120" gives BIG, image 3, rot 120 and pay 0. A non-numeric token makes
		// Integer.parseInt throw NumberFormatException.
		StringTokenizer st = new StringTokenizer(bonusText, ":");

		//ボーナスタイプ
		this.bonus = GPBonus.NONE;
		if(st.hasMoreElements()) this.bonus = int2bonus(Integer.parseInt(st.nextToken()));
		//9点読み画像番号
		this.bonusImageNum =0;
		if(st.hasMoreElements()) this.bonusImageNum =  Integer.parseInt(st.nextToken());
		//回転数
		this.rot =0;
		if(st.hasMoreElements()) this.rot = Integer.parseInt(st.nextToken());
		//払い出し枚数
		this.pay =0;
		if(st.hasMoreElements()) this.pay = Integer.parseInt(st.nextToken());

	}
}

/*
 * Holds one shared, lazily created store of simulator values: saved items (_json, _count,
 * _setting) and non-persistent play modes that default to OFF. getIns creates the instance on
 * first use and initIns drops it, so the next getIns starts from defaults. This class only reads
 * the fields back through getters.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;

import org.json.JSONObject;

/**
 * データストレージクラス
 */
public class GPDataStorage{

	//--------------------------------------------------
	//  フィールド定義
	//--------------------------------------------------
	private static volatile GPDataStorage _ins = null;

	//--------------------------------------------------
	//  シミュレータ用フィールド定義
	//--------------------------------------------------

	//保存項目
	protected JSONObject	_json = null ;
	/**
	 * Defaults on a fresh instance are count 0 and setting 1.
	 */
	protected int _count = 0;
	public int _setting = 1;

	//内部情報・非永続項目
	protected GPAutoPlay   		_autoPlay		= GPAutoPlay	.OFF	;
	protected GPBonusCut   		_bonusCut		= GPBonusCut	.OFF	;
	protected GPReachCut  		_reachCut		= GPReachCut	.OFF	;
	protected GPTripleThree  	_tripleThree	= GPTripleThree	.OFF	;
	protected GPMorningParam  	_morning		= new GPMorningParam(0)	;
	protected GPEmperor  		_emperor		= GPEmperor		.OFF	;
	protected GPAwakening  		_awakening		= GPAwakening	.OFF	;
	protected GPBonusCutType 	_bonusCutType	= GPBonusCutType.OFF	;
	protected int  			_item_1302			= 0;
	protected int  			_item_1303			= 0;

	//--------------------------------------------------
	//  メソッド定義
	//--------------------------------------------------
	private GPDataStorage(){
	}

	/**
	 * Double-checked locking: the volatile _ins lets the unlocked first check skip synchronization
	 * once created, and the second check inside the lock stops two threads from each building an
	 * instance.
	 */
	public static GPDataStorage getIns(){
		if (_ins == null){
			synchronized(GPDataStorage.class){
				if (_ins == null){
					_ins = new GPDataStorage();
				}
			}
		}
		return _ins;
	}

	/**
	 * After reset, callers still holding the old instance keep using it, while the next getIns
	 * builds a new one with default values.
	 */
	public static void initIns(){
		synchronized(GPDataStorage.class){
			_ins = null;
		}
	}

	public GPAutoPlay get_autoPlay() {
		return _autoPlay;
	}

	public GPAwakening get_awakening() {
		return _awakening;
	}

	public GPBonusCut get_bonusCut() {
		return _bonusCut;
	}

	public GPBonusCutType get_bonusCutType() {
		return _bonusCutType;
	}

	/**
	 * The getter returns the field directly, so the value reflects the latest assignment to this
	 * instance.
	 */
	public int get_count() {
		return _count;
	}

	public GPEmperor get_emperor() {
		return _emperor;
	}

	public GPMorningParam get_morning() {
		return _morning;
	}

	public GPReachCut get_reachCut() {
		return _reachCut;
	}

	public int get_setting() {
		return _setting;
	}

	public GPTripleThree get_tripleThree() {
		return _tripleThree;
	}

}

/*
 * Converts between Date and text in the fixed pattern yyyy/MM/dd HH:mm:ss; the one-argument
 * methods build a fresh formatter and delegate to the two-argument ones.
 */
package net.galrinia.gp.androidsdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日付ユーティリティ
 */
public class GPDateUtil {
	public static final String DT_FORMAT = "yyyy/MM/dd HH:mm:ss";
	
	/**
	 * Date型に変換
	 */
	public static Date getDate(String dateStr) throws ParseException {
		return getDate(dateStr, getDateFormatter());
	}
	
	
	/**
	 * SimpleDateFormatterの取得
	 */
	public static SimpleDateFormat getDateFormatter(){
		// A new instance per call avoids sharing a SimpleDateFormat, which is not thread-safe,
		// between callers.
		return new SimpleDateFormat(DT_FORMAT);
	}

	
	/**
	 * Date型の送信形式を取得
	 */
	public static String getDateTimeStr(Date date){
		return getDateTimeStr(date, getDateFormatter());
	}
	

	/**
	 * Date型に変換
	 */
	public static Date getDate(String dateStr, SimpleDateFormat sdf) throws ParseException {
		Date date = null;
		// Null or empty text, or a null formatter, returns null rather than throwing; malformed
		// text still throws ParseException.
		if(dateStr != null && dateStr.length() != 0 && sdf != null){
			date = sdf.parse(dateStr);
		}
		return date;
	}

	
	/**
	 * Date型の送信形式を取得
	 */
	public static String getDateTimeStr(Date date, SimpleDateFormat sdf){
		String dateStr = null;
		// A null date or formatter returns null.
		if(date != null && sdf != null){
			dateStr = sdf.format(date);
		}
		return dateStr;
	}
	
}

/*
 * Converts values to and from text and to and from big-endian bytes. Encoding and Decoding turn
 * boxed primitives and strings into text and back; with dbgflag on the text carries a one-letter
 * type tag and Decoding picks the type from it, otherwise Decoding picks the type from the class
 * of a sample object. EnumToValues and ValuesToEnum store an enum as its ordinal in that text
 * form, and the get and print methods read and write fixed-width big-endian values inside a
 * caller's array after a bounds check. Text should be decoded under the dbgflag setting it was
 * encoded with: F1.5 fails to parse as a float with the flag off.
 */
package net.galrinia.gp.androidsdk.util;

/**
 * バイナリデータ操作ユーティリティクラス
 * ToDo : 戻り値をExceptionにして処理の厳密化
 */

public class GPByteBigArrayUtil {
	// Encode / Decode のフラグ
	// デバッグフラグON (encode / decode する）
	// デバッグフラグOFF（encode / decodeしない）
	public static boolean dbgflag = false;

    /**
     * obj only chooses the target type when dbgflag is off, since T is erased at run time; its
     * value is never returned, and an unsupported class logs and returns null.
     */
    private static <T> T Decoding(String strVal, Object obj){
		T dest = null;
		String objClz = obj.getClass().getName();

		// Boolean text must be an integer in both modes: 0 maps to false and any other value to
		// true, so text such as true throws NumberFormatException.
		if(dbgflag==true){
        	// エンコードされている値をデコード
        	// 1番目の文字を取得
        	String headChar = strVal.substring(0, 1);
        	// Splits off the one-letter tag, so D2.5 gives Double 2.5 and B0 gives false; an empty
        	// string makes the substring call above throw StringIndexOutOfBoundsException.
        	String tailChar = strVal.substring(1);

			// 実値格納
			if(headChar.equals("I"))		{ dest = (T)Integer.valueOf(tailChar); }
			else if(headChar.equals("F"))	{ dest = (T)Float.valueOf(tailChar); }
			else if(headChar.equals("D"))	{ dest = (T)Double.valueOf(tailChar); }
			else if(headChar.equals("B"))	{ dest = (T)Boolean.valueOf(Integer.valueOf(tailChar)==0?false:true);}
			else if(headChar.equals("S"))	{ dest = (T)String.valueOf(tailChar);  }
			else if(headChar.equals("C"))	{ dest = (T)Character.valueOf(tailChar.charAt(0)); }
			else if(headChar.equals("L"))	{ dest = (T)Long.valueOf(tailChar);    }

			// 不正な値
        	else {
        		// Text with no known tag is parsed whole as an Integer; debug-mode integers, which
        		// Encoding writes untagged, come back this way, e.g. 42 or -7.
        		dest = (T)Integer.valueOf(strVal);
        	}
        	
        }else{
        	// エンコードされていない文字列のキャスト
			// 実値格納
			if(objClz.equals("java.lang.Integer"))			{ dest = (T)Integer.valueOf(strVal); }
			else if(objClz.equals("java.lang.Float"))		{ dest = (T)Float.valueOf(strVal);   }
			else if(objClz.equals("java.lang.Double"))		{ dest = (T)Double.valueOf(strVal);  }
			else if(objClz.equals("java.lang.Boolean"))		{ dest = (T)Boolean.valueOf(Integer.valueOf(strVal)==0?false:true);  }
			else if(objClz.equals("java.lang.String"))		{ dest = (T)String.valueOf(strVal);  }
			else if(objClz.equals("java.lang.Character"))	{ dest = (T)Character.valueOf(strVal.charAt(0)); }
			else if(objClz.equals("java.lang.Long"))		{ dest = (T)Long.valueOf(strVal);    }
			// 不正な値
			else {
				LogUtil.d("ByteBigArrayUtil", "★★★Decoding 未対応の形式(className:"+objClz+")");
			}

        }

        return dest;
    }

	/**
	 * バイナリ文字列を、デバッグフラグ設定を反映する
	 */
	protected static String Encoding(Object obj){
        String retValue = null;
        // A null obj throws NullPointerException here; types are matched by exact class name, so
        // others such as Short or Byte reach the unsupported branch and null is returned.
        String objClz = obj.getClass().getName();
        if(dbgflag==true){
        	// デバッグ時のみ encode
        	// 型変換後の値を設定 ・・・ 1文字目が型変換の文字列を追加
			if(objClz.equals("java.lang.Integer")) {
				// Integers carry no tag even in debug mode; Decoding reads them through its
				// untagged fallback.
				retValue = Integer.toString((Integer)obj);
			}else if(objClz.equals("java.lang.Float")) {
				retValue = "F" + Float.toString((Float)obj);
			}else if(objClz.equals("java.lang.Double")) {
				retValue = "D" + Double.toString((Double)obj);
			}else if(objClz.equals("java.lang.Boolean")){
				// Booleans become 1 or 0, the form Decoding parses back.
				retValue = "B"+(((Boolean)obj)?"1":"0");
			}else if(objClz.equals("java.lang.String")) {
				retValue = "S"+(String)obj;
			}else if(objClz.equals("java.lang.Character")) {
				retValue = "C"+(Character)obj;
			}else if(objClz.equals("java.lang.Long")) {
				retValue = "L" + Long.toString((Long)obj);
			}else{
				// 不正な値
				LogUtil.d("ByteBigArrayUtil", "★★★Encoding1 未対応の形式 (" + objClz + ")");
			}
			
		}else{
			// 開発用情報を付加しない

			if(objClz.equals("java.lang.Integer"))  {
				retValue = Integer.toString((Integer)obj);
			}else if(objClz.equals("java.lang.Float"))		{
				retValue = "" + Float.toString((Float)obj);
			}else if(objClz.equals("java.lang.Double"))		{
				retValue = "" + Double.toString((Double)obj);
			}else if(objClz.equals("java.lang.Boolean")){
				retValue = (((Boolean)obj)?"1":"0");
			}else if(objClz.equals("java.lang.String"))		{
				retValue = "" + (String)obj; 
			}else if(objClz.equals("java.lang.Character"))	{
				retValue = "" +(Character)obj;
			}else if(objClz.equals("java.lang.Long"))		{
				retValue = "" + Long.toString((Long)obj);
			}else{
				// 不正な値
				LogUtil.d("ByteBigArrayUtil", "★★★Encoding2 未対応の形式(" + objClz + ")");
			}
		}
        
		return retValue;
	}


	/**
	 * Enum -> String への変換
	 */
	public static String EnumToValues(Class<? extends Enum<?>> clazz, Object value ){
		Integer index;

		// Nullの場合は-1とする
		if(value == null){
			// A null enum is stored as ordinal -1, which ValuesToEnum turns back into null.
			index = -1;
		} else {
			index = ((Enum<?>)value).ordinal();
		}

		String val;
		// The third constant, for example, becomes 2, or I2 with dbgflag on.
		if(dbgflag==true){
			// エンコード
			val = "I"+index.toString();
		}else{
			val = index.toString();
		}
		
		return val;
	}


	/**
	 * String -> Enum への変換
	 */
	public static <T extends Enum<T>> T ValuesToEnum(Class<T> clazz,
										String vals ){
		// enumを取得（デバッグフラグONなら EnumToValues が付けた型の文字を外す）
		Integer index = Decoding( vals, Integer.valueOf(0) );

		// 範囲外の場合
		if(index==-1) return null;	// enumが設定されていないもの

		// 値の取得
		T enumObj = clazz.getEnumConstants()[index.intValue()];
	
		// The constant is picked by position in getEnumConstants, so stored ordinals follow
		// declaration order; an index at or past the constant count throws
		// ArrayIndexOutOfBoundsException.
		return enumObj;
	}


	
	/**
	 * バイトバッファから文字型を取得。
	 * @param byteBuffer バイトバッファ
	 * @param offset 取得開始位置
	 * @return 文字型変換されたもの
	 * @see ビッグエンディアン対応
	 */
	public static char getCharacter(byte[] byteBuffer, int offset) {

		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 2 || offset < 0 || byteBuffer.length - 2 < offset) {
			// The check keeps offset and offset+1 inside the array: for a 10-byte buffer offsets 0
			// to 8 pass and 9 throws.
			throw new IllegalArgumentException("Bat Param");
		}
		
		char ch = '\0';
	
		for(int i=0;i<2;i++){

			// 上位バイトから左へシフト
			int bytepos = 1-i;

			// Big-endian: the byte at offset is the high half, so bytes 0x30, 0x41 give 0x3041;
			// the compound |= narrows the int result back to char.
			ch |= Integer.valueOf(byteBuffer[offset+i]&0xff).shortValue()<<(bytepos*8);
		}

		return ch;
		
	}

	/**
	 * バイトバッファから倍精度浮動小数点型を取得。
	 * @param byteBuffer バイトバッファ
	 * @param offset 取得開始位置
	 * @return 倍精度浮動小数点型変換されたもの
	 */
	public static double getDouble(byte[] byteBuffer, int offset) {
		// バイト列を長整型に変換
		long longBits = getLong(byteBuffer,offset);

		// 長整型を倍精度浮動小数点型に変換（！）
		return Double.longBitsToDouble(longBits);

	}

	/**
	 * バイトバッファから浮動小数点型を取得。
	 * @param byteBuffer バイトバッファ
	 * @param offset 取得開始位置
	 * @return 浮動小数点型変換されたもの
	 */
	public static float getFloat(byte[] byteBuffer, int offset) {

		// バイト列を整型に変換（ビッグエンディアン）
		int integerBits = getInteger(byteBuffer,offset);
		
		// 整数型を浮動小数点型に変換（！）
		return Float.intBitsToFloat(integerBits);
		
	}

	/**
	 * バイトバッファから整数型を取得。
	 * @param byteBuffer バイトバッファ
	 * @param offset 取得開始位置
	 * @return 整数型変換されたもの
	 */
	public static int getInteger(byte[] byteBuffer, int offset) {

		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 4 || offset < 0 || byteBuffer.length - 4 < offset) {
			throw new IllegalArgumentException("Bat Param");
		}
		
		int intVal = 0;
		
		for(int i=0;i<4;i++){
			// 上位バイトから左へシフト
			// ビッグエンディアン対応
			int bytepos = 3-i;
			// Masking with 0xff stops a negative byte from sign-extending over higher bits; bytes
			// 00 00 01 FF give 511, and a first byte of 0x80 or more yields a negative int.
			intVal |= Integer.valueOf(byteBuffer[offset+i]&0xff)<<(bytepos*8);
		}
		
		return intVal;
	
	}

	/**
	 * バイトバッファからロング型を取得。
	 * @param byteBuffer バイトバッファ
	 * @param offset 取得開始位置
	 * @return ロング型変換されたもの
	 */
	public static long getLong(byte[] byteBuffer, int offset) {

		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 8 || offset < 0 || byteBuffer.length - 8 < offset) {
			throw new IllegalArgumentException("Bat Param");
		}
		
		long longVal = 0;
	
		for(int i=0;i<8;i++){
	
			// byteはシングルバイト相当なので、符号拡張を避けるためマスクを行う
			int bytepos = 7-i;
			// Widening to long before shifting matters: an int shift uses its distance modulo 32,
			// so a shift by 56 done on an int would put the byte in the wrong place.
			longVal |= Integer.valueOf(byteBuffer[offset+i]&0xff).longValue()<<(bytepos*8);
		}

		return longVal;
		
	}

	/**
	 * バイトバッファから短整型を取得。
	 * @param byteBuffer バイトバッファ
	 * @param offset 取得開始位置
	 * @return 短整型変換されたもの
	 */
	public static short getShort(byte[] byteBuffer, int offset) {

		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 2 || offset < 0 || byteBuffer.length - 2 < offset) {
			throw new IllegalArgumentException("Bat Param");
		}
	
		short shortVal = 0;

		for(int i=0;i<2;i++){
			// 上位バイトから左へシフトしビットOR
			// byteはシングルバイト相当なので、byteを符号拡張を避けるためマスクを行う
			int bytepos = 1-i;
			// The shifted value is an int that |= narrows to short, so bytes FF FE give -2.
			shortVal |= Integer.valueOf(byteBuffer[offset+i]&0xff).shortValue()<<(bytepos*8);
		}
		
		return shortVal;
		
	}

	/**
	 * バイトバッファから文字列を取得。
	 * @param byteBuffer バイトバッファ
	 * @param offset 取得開始位置
	 * @param size 取得するバイト数
	 * @return 取得した文字列
	 */
	public static String getString(byte[] byteBuffer, int offset, int size) {

		// 引数の検証
		if (size < 0) {
			// Size is checked before allocation so a negative size raises IllegalArgumentException
			// rather than NegativeArraySizeException.
			throw new IllegalArgumentException("Bat Param");
		}

		byte[] outBuf = new byte[size];

		// 引数の検証
		if (byteBuffer == null || byteBuffer.length < size || offset < 0 || byteBuffer.length - size < offset) {
			throw new IllegalArgumentException("Bat Param");
		}

		System.arraycopy(byteBuffer, offset, outBuf, 0, size);
		
		// Bytes are decoded with the platform default charset, the one printString encodes with; a
		// size of 0 yields an empty string.
		return new String(outBuf);
		
	}

	/**
	 * オブジェクトの状態をそのまま(プログラマが読める形式)
	 */
	public static String objToString(Object val){
		// Output follows dbgflag: 1.5f becomes F1.5 with the flag on and 1.5 with it off.
		return Encoding(val);
	}

	/**
	 * バイトバッファに文字型を設定。
	 * @param byteBuffer バイトバッファ
	 * @param offset 設定開始位置
	 * @param ch 設定する文字
	 */
	public static void printCharacter(byte[] byteBuffer, int offset, char ch) {

		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 2 || offset < 0 || byteBuffer.length - 2 < offset) {
			throw new IllegalArgumentException("Bat Param");
		}
		
		for(int i=0;i<2;i++){
			// chバイトを右へシフトし、値を取得
			// 符号なしに対応するには、Stringで受け、compareが最も簡単だろう
			int bytepos = 1-i;
			// byteValue keeps the low eight bits of each shifted value, so 0x3041 is written as
			// 0x30 then 0x41, the order getCharacter reads back.
			byteBuffer[offset+i] = Integer.valueOf(ch>>(bytepos*8)).byteValue();
		}

	}
	

	/**
	 * バイトバッファに倍精度浮動小数点型を設定。
	 * @param byteBuffer バイトバッファ
	 * @param offset 設定開始位置
	 * @param dval 設定する値
	 */
	public static void printDouble(byte[] byteBuffer, int offset, double dval) {

		// The IEEE bit pattern goes through printLong and getDouble reverses it; doubleToLongBits
		// collapses every NaN to one canonical pattern.
		long doubledToLongBits = Double.doubleToLongBits(dval); 
		
		printLong(byteBuffer,offset,doubledToLongBits);
		
	}

	/**
	 * バイトバッファに浮動小数点型を設定。
	 * @param byteBuffer バイトバッファ
	 * @param offset 設定開始位置
	 * @param fval 設定する値
	 */
	public static void printFloat(byte[] byteBuffer, int offset, float fval) {

		int floatToIntBits = Float.floatToIntBits(fval); 
		
		printInteger(byteBuffer,offset,floatToIntBits);

	}

	/**
	 * バイトバッファに整数型を設定。
	 * @param byteBuffer バイトバッファ
	 * @param offset 設定開始位置
	 * @param ival 設定する値
	 */
	public static void printInteger(byte[] byteBuffer, int offset, int ival) {

		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 4 || offset < 0 || byteBuffer.length - 4 < offset) {
			throw new IllegalArgumentException("Bat Param");
		}
		
		for(int i=0;i<4;i++){
			// ivalバイトを右へシフトし、値を取得
			// 符号なしに対応するには、Stringで受け、compareが最も簡単だろう
			int bytepos = 3-i;
			// 0x12345678 is written as 12 34 56 78 from offset on; a negative value writes its
			// two's-complement bytes, which getInteger restores.
			byteBuffer[offset+i] = Integer.valueOf(ival>>(bytepos*8)).byteValue();
		}

	}

	/**
	 * バイトバッファにロング型を設定。
	 * @param byteBuffer バイトバッファ
	 * @param offset 設定開始位置
	 * @param lval 設定する値
	 */
	public static void printLong(byte[] byteBuffer, int offset, long lval) {
		
		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 8 || offset < 0 || byteBuffer.length - 8 < offset) {
			throw new IllegalArgumentException("Bat Param");
		}

		for(int i=0;i<8;i++){
			// lvalバイトを右へシフトし値を取得
			// 符号なしに対応するには、Stringで受け、compareが最も簡単だろう
			int bytepos = 7-i;
			// The shift is done on a long, so distances up to 56 place each byte correctly.
			byteBuffer[offset+i] = Long.valueOf(lval>>(bytepos*8)).byteValue();
		}

	}

	/**
	 * バイトバッファに短整型を設定。
	 * @param byteBuffer バイトバッファ
	 * @param offset 設定開始位置
	 * @param sval 設定する値
	 */
	public static void printShort(byte[] byteBuffer, int offset, short sval) {

		// 引数(byte配列、offset)の検証
		if (byteBuffer == null || byteBuffer.length < 2 || offset < 0 || byteBuffer.length - 2 < offset) {
			throw new IllegalArgumentException("Bat Param");
		}
		
		for(int i=0;i<2;i++){
			// svalバイトを右へシフトし値を取得
			// 符号なしに対応するには、Stringで受け、compareが最も簡単だろう
			int bytepos = 1-i;
			byteBuffer[offset+i] = Integer.valueOf(sval>>(bytepos*8)).byteValue();
		}

	}

	/**
	 * バイトバッファに文字列を設定。
	 * @param byteBuffer バイトバッファ
	 * @param offset 設定開始位置
	 * @param ca 設定する文字列
	 */
	public static void printString(byte[] byteBuffer, int offset, String ca) {

		// 引数の検証
		if (ca == null) {
			throw new IllegalArgumentException("Bat Param");
		}

		// No length is written, so a reader needs the byte count, which is the default-charset
		// getBytes length and may exceed ca.length() for non-ASCII text.
		byte[] strByteBuffer = ca.getBytes();
		int size = strByteBuffer.length;

		// 引数の検証
		if (byteBuffer == null || byteBuffer.length < size || offset < 0 || byteBuffer.length - size < offset) {
			throw new IllegalArgumentException("Bat Param");
		}

		System.arraycopy(strByteBuffer, 0, byteBuffer, offset, size);

	}
	

	/**
	 * 現在の状態から、各型の値へと変換する
	 */
	public static int strToObj(String text, int defVal){
		// Each overload boxes defVal only to tell Decoding the target type; its value is never a
		// fallback, and bad text throws NumberFormatException.
		return (Integer)Decoding(text, defVal);
	}
	
	public static boolean strToObj(String text, boolean defVal){
		return (Boolean)Decoding(text, defVal);
	}
	
	public static Character strToObj(String text, char defVal){
		return (Character)Decoding(text, defVal);
	}
	
	public static float strToObj(String text, float defVal){
		return (Float)Decoding(text, defVal);
	}
	
	public static double strToObj(String text, double defVal){
		return (Double)Decoding(text, defVal);
	}
	
	public static long strToObj(String text, long defVal){
		return (Long)Decoding(text, defVal);
	}
	
	public static String strToObj(String text, String defVal){
		return (String)Decoding(text, defVal);
	}

}

/*
 * Holds either an int or a string, tracked by _isint, and converts on read. For example,
 * setInt(42) makes getStr return "42".
 */
package net.galrinia.gp.androidsdk.storage;

public class GPValue {

	private String _str = null;
	private int _int = 0;
	
	private boolean _isint = true;
	
	public boolean isInt(){
		return _isint;
	}
	
	public boolean isStr(){
		return !_isint;
	}
	
	public String getStr(){
		if(_isint){
			return String.valueOf(_int);
		}else{
			return _str != null ? _str: "";
		}
	}
	
	public int getInt(){
		if(_isint){
			return _int;
		}else{
			// Integer.parseInt throws NumberFormatException when the string is not numeric, such
			// as "abc"; a null string gives 0.
			return _str != null ?  Integer.parseInt(_str) : 0;
		}
	}
	
	public void setInt(int param){
		_int = param;
		_str = null;
		_isint = true;
	}
	
	public void setStr(String param){
		_int = 0;
		_str = param;
		_isint = false;
	}
}

/*
 * Base for classes that log the entry and exit of their methods. inLog and outLog build a header
 * from the current thread's stack trace and write it at debug level under logTag. traceStackLevel
 * selects which frame is named as the logged method (index level-1) and which supplies the file,
 * method and line of its caller (index level). It therefore has to match the call depth from the
 * subclass method down to getStackTrace.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.util.LogUtil;

public abstract class GPIFLoggerBase {

	protected String	logTag = "IF_LOG";
	/**
	 * With the default 5, frame 4 gives the method name and frame 5 gives the caller's file,
	 * method and line.
	 */
	protected int		traceStackLevel = 5;
	
	public GPIFLoggerBase(String _logTag, int _traceStackLevel){
		this.logTag = _logTag;
		this.traceStackLevel = _traceStackLevel;
	}
	
	
	public GPIFLoggerBase(String _logTag){
		this.logTag = _logTag;
	}
	
	
	protected String getInHeader(String message) {
		StackTraceElement[] ste = java.lang.Thread.currentThread()
				.getStackTrace();
		// The check asks for one frame more than the highest index read. A shorter stack yields
		// null, and inLog and outLog then write nothing.
		if ((ste == null) || (ste.length <= (this.traceStackLevel+1))) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append("IN,  ");
		buf.append(ste[this.traceStackLevel -1].getMethodName());
		buf.append("(), ");
		buf.append(ste[this.traceStackLevel ].getFileName());
		buf.append("/");
		buf.append(ste[this.traceStackLevel ].getMethodName());
		buf.append("/L:");
		buf.append(ste[this.traceStackLevel ].getLineNumber());
		buf.append(", ");
		if (message != null) {
			buf.append(message);
		}

		return buf.toString();
	}
	
	
	protected String getOutHeader(String ret, String message) {
		StackTraceElement[] ste = java.lang.Thread.currentThread()
				.getStackTrace();
		if ((ste == null) || (ste.length <= (this.traceStackLevel+1))) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append("OUT, ");
		buf.append(ste[this.traceStackLevel -1].getMethodName());
		buf.append("(), ");
		buf.append(ste[this.traceStackLevel ].getFileName());
		buf.append("/");
		buf.append(ste[this.traceStackLevel ].getMethodName());
		buf.append("/L:");
		buf.append(ste[this.traceStackLevel ].getLineNumber());
		buf.append(", ");
		// When ret is null the "return=" part is left out entirely, not printed as null.
		if (ret != null) {
			buf.append("return=");
			buf.append(ret);
			buf.append(", ");
		}
		if (message != null) {
			buf.append(message);
		}

		return buf.toString();
	}

	
	protected void inLog(String message){
		String str = this.getInHeader(message);
		if(str != null){
			LogUtil.d(this.logTag, str);
		}
	}
	
	
	protected void outLog(String ret, String message){
		String str = this.getOutHeader(ret, message);
		if(str != null){
			LogUtil.d(this.logTag, str);
		}
	}
}

/*
 * Tracks whether an item is in use, its remaining effect time in milliseconds and a typed effect
 * state. Setting an item recomputes remainTime: an item with a limit date starts from its effect
 * duration, and any other item gets -1. clone makes a shallow copy, so the copy shares the same
 * item and effect state objects.
 */
package net.galrinia.gp.androidsdk.controller;

public class GPItemState<T extends GPEffectState> implements Cloneable {
	private boolean 	isUsing    = false;
	private GPItem 		item       = null;
	private long 		remainTime = -1;
	private T			effectState;
	
	public GPItemState(T effectState){
		this.effectState = effectState;
	}
	
	private void setInitialRemainTime(){
		if((item != null) && (item.hasLimitTime() == true)){
			// The L suffix makes the multiplication long; an effect of 5400 s gives 5,400,000 ms.
			this.remainTime = item.getEffectTimeSecond() * 1000L;
		}
		else{
			this.remainTime = -1;
		}
	}
	
	@Override
	protected Object clone() {
		Object ret=null;
		try{
			ret=super.clone();
		}
		catch(CloneNotSupportedException ex){
			throw new InternalError(ex.toString());
		}
		return ret;
	}
	
	public T getEffectState() {
		return effectState;
	}
	public GPItem getItem() {
		return item;
	}
	public long getRemainTime() {
		return remainTime;
	}
	public boolean isUsing() {
		return isUsing;
	}
	public void setEffectState(T effectState) {
		this.effectState = effectState;
	}
	public void setItem(GPItem item) {
		this.item = item;
		this.setInitialRemainTime();
	}
	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}
	public void setUsing(boolean isUsing) {
		this.isUsing = isUsing;
	}

	
}

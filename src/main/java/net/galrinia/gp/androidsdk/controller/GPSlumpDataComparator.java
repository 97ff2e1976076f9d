/*
 * Orders slump data by game count ascending; Integer.compare avoids the overflow a subtraction
 * could hit.
 */
package net.galrinia.gp.androidsdk.controller;

import java.util.Comparator;

/**
 * スランプデータをゲーム数の昇順に並べる
 */
public class GPSlumpDataComparator implements Comparator<GPSlumpData> {
	@Override
	public int compare(GPSlumpData a, GPSlumpData b) {
		return Integer.compare(a.game, b.game);
	}
}

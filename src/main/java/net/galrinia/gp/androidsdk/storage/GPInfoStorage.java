/*
 * Static application-specific settings that the application fills at startup and the SDK reads,
 * such as the name used for the screenshot folder, the bonus-cut panel type and the bonus history
 * images.
 */
package net.galrinia.gp.androidsdk.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;

/**
 * アプリ固有の情報（アプリが起動時に設定する）
 */
public class GPInfoStorage {
	static public GPMode appMode = GPMode.SLOT;
	static public String appName = "";
	static public GPBonusCutView bonusCutViewType = GPBonusCutView.ONOFF;
	/** ボーナス履歴画像（ボーナス画像番号で引く） */
	static public Bitmap[] bonusImage = new Bitmap[0];
	static public boolean existJacGame = false;
	static public boolean useSe = false;

	/**
	 * 履歴画像を読み込んで bonusImage[index] に格納する。
	 */
	static public void loadHistoryImg(Context context, int index, int resId) {
		// The array must already be at least index + 1 long, or this throws
		// ArrayIndexOutOfBoundsException.
		bonusImage[index] = BitmapFactory.decodeResource(context.getResources(), resId);
	}
}

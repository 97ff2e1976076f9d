package net.galrinia.gp.androidsdk.material;

import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * シーンの上に重ねて表示するポップアップ
 */
public interface GPPopupLayerIF {
	View onPopupCreate(GPActivity activity);

	void onPopupDestroy(GPActivity activity);
}

/*
 * Lets a component build, prepare and clean up the dialogs shown for it, each identified by an int
 * id.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * GPDialogFragment が表示するダイアログの生成・準備・消去を受け持つＩ／Ｆ
 */
public interface GPDialogIF {
	Dialog onCreateDialogIF(GPActivity activity, int id);

	void onPrepareDialogIF(int id, Dialog dialog);

	void onDismissDialogIF(int id);
}

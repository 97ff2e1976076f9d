/*
 * Wraps a GPDialogIF in a DialogFragment. onCreateDialog asks the interface to build the dialog
 * for the stored id and then to prepare it, and both a cancel and onDismissDialog report that id
 * back through onDismissDialogIF. An instance rebuilt by the fragment manager through the
 * no-argument constructor has no interface, so onCreate turns off dialog display and dismisses it
 * at once.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPDialogFragment extends DialogFragment {
	private GPActivity _activity;
	private GPDialogIF _gpDialog;
	private int _id;
	
	public GPDialogFragment(GPActivity activity, GPDialogIF dialogIF, int id) {
		this._activity = activity;
		this._gpDialog = dialogIF;
		this._id = id;
	}

	/**
	 * フラグメントマネージャーが再生成（画面の再作成・プロセス復元）に使う。
	 * 生成元の GPDialogIF は引き継げないので、onCreate で表示せずに外す。
	 */
	public GPDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With showsDialog off, DialogFragment does not call onCreateDialog, so the restored
		// instance never reaches the _gpDialog calls there.
		if (_gpDialog == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		LogUtil.d("MyDialog", "onCancel");
		_gpDialog.onDismissDialogIF(this._id);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The dialog is built first and then handed back to the same interface for preparation,
        // under the same id.
        Dialog dialog = _gpDialog.onCreateDialogIF(_activity, this._id);
		_gpDialog.onPrepareDialogIF(this._id, dialog);
        return dialog;
	}
	
	public void onDismissDialog() {
		LogUtil.d("MyDialog", "消去 ID:" + this._id);
		_gpDialog.onDismissDialogIF(this._id);
	}

}

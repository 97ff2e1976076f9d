/*
 * Builds the simulator screen: a vertical body with the subclass's simulator view filling the
 * space above a control panel, inside a FrameLayout that can hold at most one popup above it.
 * onInit must run before the panel, popups or onResume can use the views, and it tells the
 * controller the simulator scene is up. The back key closes an open popup first and otherwise goes
 * to the native side through JniFunction.
 */
package net.galrinia.gp.androidsdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.galletro.ps.android.control.JniFunction;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.material.GPControlPanel;
import net.galrinia.gp.androidsdk.material.GPInfoView;
import net.galrinia.gp.androidsdk.material.GPPopupLayerIF;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;

/**
 * シミュレータ画面のベース。シミュレータViewの下にコントロールパネルを置き、
 * その上にポップアップを重ねる。
 */
public abstract class GPSimulatorSceneBase {
	private final GPActivity _activity;
	private GPControlPanel _ctlPanel = null;
	private FrameLayout _popupLayer = null;
	private GPPopupLayerIF _popup = null;

	public GPSimulatorSceneBase(GPActivity activity) {
		_activity = activity;
	}

	/** @return シミュレータView */
	protected abstract View getSimulatorView();

	public abstract void onPause();

	public abstract void onFree();

	public abstract void onSetHistoryImg();

	public abstract void onPopupVisible();

	public abstract void onPopupDisable();

	/**
	 * 画面を組み立ててアクティビティに表示し、コントローラへ通知する。
	 */
	public void onInit() {
		GPControlPanel.loadBitmaps(_activity);
		_ctlPanel = new GPControlPanel(_activity);

		LinearLayout body = new LinearLayout(_activity);
		body.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 makes the simulator view take all the height the wrap-content
		// panel leaves.
		body.addView(getSimulatorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		body.addView(_ctlPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		_popupLayer = new FrameLayout(_activity);
		// The body is child 0 of the layer and popups go above it; closePopup depends on this by
		// removing the last child.
		_popupLayer.addView(body);
		_activity.setContentView(_popupLayer);
		// Moves the controller's state to ON_SIM_SCENE.
		_activity.getController().onSimulatorInitialized();
	}

	public void onResume() {
		// Null until onInit has built the panel.
		if (_ctlPanel != null) {
			_ctlPanel.invalidate();
		}
	}

	/**
	 * バックキー：ポップアップがあれば閉じ、なければ台へ渡す。
	 */
	public void onBackKeyDown() {
		if (_popup != null) {
			closePopup();
		} else {
			JniFunction.PushBackButton();
		}
	}

	/** @return ハンドルの力具合（0〜1） */
	public float getPower() {
		return GPSettingStorage.handle_power;
	}

	public GPControlPanel getCtlPanel() {
		return _ctlPanel;
	}

	public boolean isPopupVisible() {
		return _popup != null;
	}

	public void openPopup(GPPopupLayerIF popup) {
		// Any current popup is removed first, so the layer never holds more than one popup above
		// the body.
		closePopup();
		_popup = popup;
		_popupLayer.addView(popup.onPopupCreate(_activity));
		onPopupVisible();
	}

	public void closePopup() {
		if (_popup == null) {
			return;
		}
		GPPopupLayerIF popup = _popup;
		// _popup is cleared before the callbacks, so isPopupVisible already returns false inside
		// onPopupDestroy and onPopupDisable.
		_popup = null;
		_popupLayer.removeViewAt(_popupLayer.getChildCount() - 1);
		popup.onPopupDestroy(_activity);
		onPopupDisable();
	}

	/** メニューで項目が選ばれたのでメニューを閉じる */
	public void onMenuCloseBySelected() {
		GPMyDialog.onDismissDialog(GPMyDialog.DIALOG_ID_MENU);
	}

	/**
	 * データ表示の直前に、今回の遊技の行（回転数、IN、OUT、機械割）を用意する。
	 */
	public void onInfoView() {
		GPInfoView info = GPInfoView.getInstance();
		GPController controller = _activity.getController();
		int in = controller.getInMedal();
		int out = controller.getOutMedal();
		info.iniListData();
		// Machine rate is out/in as an integer percent, or 0 when nothing was bet; e.g. in 1000
		// and out 1150 gives 115.
		info.addListData(controller.getUserTotalRot(), in, out, in == 0 ? 0 : out * 100 / in);
	}
}

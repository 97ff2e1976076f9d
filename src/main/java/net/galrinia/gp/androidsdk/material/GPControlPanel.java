/*
 * Draws the control panel below the simulator and handles its touches. Every onDraw recomposes
 * background, menu and item buttons, the bonus-cut panel and an optional camera button into a
 * fixed 716x170 frame buffer, then stretches that buffer over the whole view. onMeasure keeps the
 * view at the same aspect ratio, and onTouchEvent scales touch coordinates back to design pixels
 * before hit testing. The bonus-cut panel sees each touch first; otherwise a release on a button
 * opens the menu dialog, opens the item popup or saves a screenshot. As the menu dialog's
 * GPDialogIF, it builds the item and data buttons, and their clicks close the menu and open the
 * matching popup.
 */
package net.galrinia.gp.androidsdk.material;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.GPFileUtil;

/**
 * シミュレータ画面下のコントロールパネル。716x170 の設計サイズで GPFrameBuffer に描き、
 * Viewの幅に合わせて拡大表示する。タッチは設計座標に戻して判定する。
 */
public class GPControlPanel extends View implements GPDialogIF {
	/**
	 * Design width and height in pixels; all button rectangles and touch tests use this coordinate
	 * space.
	 */
	public static final int WIDTH = 716;
	public static final int HEIGHT = 170;

	private final GPActivity _activity;
	/**
	 * Composition target for every frame, fixed at design size regardless of the view's real size.
	 */
	private final GPFrameBuffer _vram = new GPFrameBuffer(WIDTH, HEIGHT);
	private final GPBonusCutPanel _bonusCutPanel;
	private final Paint _paint = new Paint();
	/**
	 * Button hit rectangles in design coordinates, computed once in the constructor.
	 */
	private final Rect _menuPos;
	private final Rect _itemPos;
	private final Rect _cameraPos;
	/** 押下中のボタン画像（-1:なし） */
	private int _pressedImg = -1;

	public GPControlPanel(GPActivity activity) {
		super(activity);
		_activity = activity;
		_bonusCutPanel = new GPBonusCutPanel(activity);
		// Bitmaps must already be loaded into GPResStorage.bitmaps, or buttonRect fails when it
		// reads their sizes.
		_menuPos = buttonRect(GPResStorage.ctlpnlp_menu, GPResStorage.ctrlpnl_menu_new);
		_itemPos = buttonRect(GPResStorage.ctlpnlp_item, GPResStorage.ctrlpnl_item_new);
		_cameraPos = buttonRect(GPResStorage.camerabtnp, GPResStorage.camera_btn);
	}

	/** パネル本体（ctlpnlp_body）からの位置にボタン画像の大きさの矩形 */
	private static Rect buttonRect(int[] pos, int img) {
		// Converts a screen-layout position to a position inside the panel body; a button at (120,
		// 40) with the body at (100, 30) lands at (20, 10), and the rectangle takes the bitmap's
		// width and height from there.
		int x = pos[0] - GPResStorage.ctlpnlp_body[0];
		int y = pos[1] - GPResStorage.ctlpnlp_body[1];
		return new Rect(x, y, x + GPResStorage.bitmaps[img].getWidth(), y + GPResStorage.bitmaps[img].getHeight());
	}

	/**
	 * パネルと高速消化パネルが描く画像を GPResStorage.bitmaps に読み込む（押下・非選択は +1 / +2）。
	 */
	public static void loadBitmaps(Context context) {
		// Each pair maps a GPResStorage slot to a drawable. The pressed variant of a control-panel
		// button sits in slot +1 and the non-selected variant of a bonus-cut button in slot +2,
		// which drawButton and the bonus-cut panel rely on.
		int[][] slots = {
				{GPResStorage.ctrlpnl_background_new, R.drawable.gpsdk_ctlpanel_bg},
				{GPResStorage.ctrlpnl_menu_new, R.drawable.gpsdk_ctlpanel_menu},
				{GPResStorage.ctrlpnl_menu_new + 1, R.drawable.gpsdk_ctlpanel_menu_on},
				{GPResStorage.ctrlpnl_item_new, R.drawable.gpsdk_ctlpanel_item},
				{GPResStorage.ctrlpnl_item_new + 1, R.drawable.gpsdk_ctlpanel_item_on},
				{GPResStorage.bnscutpanel_bg, R.drawable.gpsdk_bnscut_bg},
				{GPResStorage.bnscutpanel_on, R.drawable.gpsdk_bnscut_on},
				{GPResStorage.bnscutpanel_on + 2, R.drawable.gpsdk_bnscut_on_n},
				{GPResStorage.bnscutpanel_off, R.drawable.gpsdk_bnscut_off},
				{GPResStorage.bnscutpanel_off + 2, R.drawable.gpsdk_bnscut_off_n},
				{GPResStorage.bnscutpanel_super, R.drawable.gpsdk_bnscut_super},
				{GPResStorage.bnscutpanel_super + 2, R.drawable.gpsdk_bnscut_super_n},
				{GPResStorage.bnscutpanel_high, R.drawable.gpsdk_bnscut_high},
				{GPResStorage.bnscutpanel_high + 2, R.drawable.gpsdk_bnscut_high_n},
				{GPResStorage.camera_btn, R.drawable.gpsdk_camera_btn},
		};
		for (int[] slot : slots) {
			GPResStorage.bitmaps[slot[0]] = BitmapFactory.decodeResource(context.getResources(), slot[1]);
		}
	}

	/** 設計座標でのボタンの当たり判定 */
	public boolean chkTouchImageButton(Rect rect, float x, float y) {
		return rect.contains((int) x, (int) y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows width at 170/716, so a 1432-pixel-wide view measures 340 high.
		setMeasuredDimension(width, width * HEIGHT / WIDTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Canvas vram = _vram.canvas();
		// The background is drawn first and covers the whole buffer, so nothing from the previous
		// frame shows through.
		vram.drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_background_new], 0, 0, _paint);
		drawButton(vram, GPResStorage.ctrlpnl_menu_new, _menuPos);
		drawButton(vram, GPResStorage.ctrlpnl_item_new, _itemPos);
		// The bonus-cut panel draws into the same buffer after the buttons, so it appears above
		// them where they overlap.
		_bonusCutPanel.drawPanel(this, _vram, _paint);
		if (GPSettingStorage.camera) {
			vram.drawBitmap(GPResStorage.bitmaps[GPResStorage.camera_btn], _cameraPos.left, _cameraPos.top, _paint);
		}
		// A null source rectangle takes the whole buffer, which is stretched over the view's full
		// size.
		canvas.drawBitmap(_vram.getBitmap(), null, new Rect(0, 0, getWidth(), getHeight()), _paint);
	}

	private void drawButton(Canvas vram, int img, Rect pos) {
		// While a button is held, its pressed bitmap from slot img + 1 is drawn instead of the
		// normal one.
		vram.drawBitmap(GPResStorage.bitmaps[_pressedImg == img ? img + 1 : img], pos.left, pos.top, _paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps view pixels to design pixels. On a 358-wide view the scale is 2.0, so a touch at
		// (100, 50) is tested at (200, 100); a zero width falls back to 1 to avoid division by
		// zero.
		float scale = getWidth() > 0 ? (float) WIDTH / getWidth() : 1f;
		// The scaled copy leaves the caller's event unchanged and is recycled in the finally block
		// on every path.
		MotionEvent design = MotionEvent.obtain(event);
		design.setLocation(event.getX() * scale, event.getY() * scale);
		try {
			// When the bonus-cut panel consumes the touch, the panel's own buttons are not tested.
			if (_bonusCutPanel.onTouchEvent(design)) {
				invalidate();
				return true;
			}
			float x = design.getX();
			float y = design.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remembers which button went down so onDraw shows its pressed image until release
				// or cancel.
				_pressedImg = chkTouchImageButton(_menuPos, x, y) ? GPResStorage.ctrlpnl_menu_new
						: chkTouchImageButton(_itemPos, x, y) ? GPResStorage.ctrlpnl_item_new : -1;
				break;
			case MotionEvent.ACTION_UP:
				// The pressed state clears on every release, and an action fires only if the
				// release itself is inside a button.
				_pressedImg = -1;
				if (chkTouchImageButton(_menuPos, x, y)) {
					GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_MENU, this);
				} else if (chkTouchImageButton(_itemPos, x, y)) {
					getScene().openPopup(new GPItemView(_activity));
				} else if (GPSettingStorage.camera && chkTouchImageButton(_cameraPos, x, y)) {
					takeScreenShot();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				_pressedImg = -1;
				break;
			default:
				break;
			}
			// Every handled touch redraws, so press and release images update at once.
			invalidate();
			return true;
		} finally {
			design.recycle();
		}
	}

	/**
	 * アプリ画面（エンジンのGLサーフェスを含むウィンドウ全体）を撮り、アプリ名のフォルダへ日時のファイル名で保存する。
	 */
	private void takeScreenShot() {
		View root = _activity.getWindow().getDecorView();
		// Sized to the whole decor view, so the shot covers the full window.
		final Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The name runs to milliseconds, so two shots taken within the same second still get
		// distinct files.
		final String fname = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".png";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// PixelCopy のない端末では View だけを描く（GLサーフェスは写らない）
			root.draw(new Canvas(shot));
			GPFileUtil.outImageFile(_activity, GPInfoStorage.appName, fname, shot);
			return;
		}
		// PixelCopy reads the window's composed pixels, including the GL surface, asynchronously;
		// the result arrives on the shared handler, and a failed copy saves nothing.
		PixelCopy.request(_activity.getWindow(), shot, new PixelCopy.OnPixelCopyFinishedListener() {
			@Override
			public void onPixelCopyFinished(int result) {
				if (result == PixelCopy.SUCCESS) {
					GPFileUtil.outImageFile(_activity, GPInfoStorage.appName, fname, shot);
				}
			}
		}, GPActivity.getHandlerInstance());
	}

	private GPSimulatorSceneBase getScene() {
		// The current scene must be a GPSimulatorSceneBase, or the cast throws ClassCastException.
		return (GPSimulatorSceneBase) _activity.getScene();
	}

	//--------------------------------------------------
	//  メニューダイアログ（アイテム一覧・データ表示）
	//--------------------------------------------------
	@Override
	public Dialog onCreateDialogIF(GPActivity activity, int id) {
		// Builds a vertical column with the item and data buttons, then a close button, and wraps
		// it in a titled dialog.
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.VERTICAL);
		addMenuButton(buttons, "アイテム", true);
		addMenuButton(buttons, "データ", false);
		Button close = new Button(activity);
		close.setText("閉じる");
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPMyDialog.onDismissDialog(GPMyDialog.DIALOG_ID_MENU);
			}
		});
		buttons.addView(close);
		return GPDialogViewUtil.createDialog(activity, "メニュー", "", buttons);
	}

	private void addMenuButton(LinearLayout buttons, String text, final boolean isItemList) {
		Button button = new Button(_activity);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed before the popup opens, so the two are never shown together.
				getScene().onMenuCloseBySelected();
				getScene().openPopup(isItemList ? new GPItemView(_activity) : new GPInfoView(_activity));
			}
		});
		buttons.addView(button);
	}

	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	@Override
	public void onDismissDialogIF(int id) {
		// Redraws after the menu closes so that the panel shows its current state.
		invalidate();
	}
}

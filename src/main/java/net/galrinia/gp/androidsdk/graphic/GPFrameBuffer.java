/*
 * Off-screen ARGB_8888 bitmap of fixed size paired with a Canvas that draws into it, so a view can
 * compose an image once and then copy it to the screen.
 */
package net.galrinia.gp.androidsdk.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 描画先のビットマップとそのキャンバス
 */
public class GPFrameBuffer {
	private final Bitmap _bitmap;
	private final Canvas _canvas;

	public GPFrameBuffer(int width, int height) {
		_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		_canvas = new Canvas(_bitmap);
	}

	public Canvas canvas() {
		return _canvas;
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}
}

/*
 * Builds a title-less Dialog whose content is one vertical, horizontally centred white layout
 * holding a 20sp black title, a black message and the caller's button row, in that order.
 */
package net.galrinia.gp.androidsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SDK のダイアログ（タイトル、メッセージ、ボタン列）を組み立てる
 */
public class GPDialogViewUtil {
	public static Dialog createDialog(Context context, String title, String msg, LinearLayout buttons) {
		Dialog dialog = new Dialog(context);
		// The window's own title bar is dropped so only the title TextView shows;
		// requestWindowFeature has to run before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		// These padding values are raw pixels, not density-independent units.
		layout.setPadding(20, 20, 20, 20);

		TextView titleText = new TextView(context);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(20);
		titleText.setText(title);
		layout.addView(titleText);

		TextView msgText = new TextView(context);
		msgText.setTextColor(Color.BLACK);
		msgText.setText(msg);
		layout.addView(msgText);

		// The buttons view is added as given, so it must not already have a parent, or addView
		// throws.
		layout.addView(buttons);
		dialog.setContentView(layout);
		return dialog;
	}
}

/*
 * A TextView subclass that adds nothing; its two-argument constructor is the one layout inflation
 * calls.
 */
package net.galrinia.gp.androidsdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * レイアウトから生成されるテキスト表示
 */
public class MagicTextView extends TextView {
	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

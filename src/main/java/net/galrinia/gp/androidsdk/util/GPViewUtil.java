/*
 * Builds Android views and bitmaps for a GPActivity screen. It can show a red debug banner when
 * the app's debuggable flag is set, build dialog-style lists of buttons with a title and a message
 * stacked over each, and render one line of text into a bitmap. The second setDialogButton scales
 * its button sizes from a 750-pixel-wide design, and getAdjustScale gives a fit ratio for other
 * sizes. Views are created new on each call, and the dialog builders store each created button in
 * the caller's btnMessage array.
 */
package net.galrinia.gp.androidsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.GPActivity;

//Viewに関する、便利機能群
public class GPViewUtil {

    // 引数に設定されたViewIDにデバッグモードの情報を設定する。
    public static void drawDebugText( final GPActivity activity, int viewId ) {
        if ( !isDebuggable(activity) ) {
            return;
        }


        // viewId must name a FrameLayout in the activity's current layout. The banner is added as
        // the frame's last child, so it draws over the earlier children.
        FrameLayout frame = (FrameLayout)activity.findViewById( viewId );

        LinearLayout outerLayout = new LinearLayout( activity );
        // FILL_PARENT width makes each banner line span the frame, and both text views share this
        // one params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        TextView alertText = new TextView( activity );
        TextView alertText2 = new TextView( activity );

        // outerLayout
        outerLayout.setOrientation(LinearLayout.VERTICAL);

        // alertText マニフェスト上でdebuggableが設定された場合、ここが発動
        alertText.setBackgroundColor(Color.RED);
        alertText.setTextColor(Color.WHITE);
        alertText.setText("デバッグモード");
        alertText.setTextSize(40);
        alertText.setGravity(Gravity.CENTER);
        alertText.setLayoutParams( layoutParams );
        alertText2.setBackgroundColor(Color.RED);
        alertText2.setTextColor(Color.WHITE);
        alertText2.setText("debuggableがtrueになっています。");
        alertText2.setTextSize(30);
        alertText2.setGravity(Gravity.CENTER);
        alertText2.setLayoutParams( layoutParams );


        outerLayout.addView( alertText );
        outerLayout.addView( alertText2 );

        frame.addView(outerLayout);

    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of this package's ApplicationInfo. If the package lookup
     * fails, the stack trace is logged and false is returned.
     */
    public static boolean isDebuggable(Context context) {

        boolean isDebuggable = false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            isDebuggable = ((ApplicationInfo.FLAG_DEBUGGABLE & ai.flags) == ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printStackTrace(e);
        }
        return isDebuggable;
    }

    //引数を元に、イニシャライズされた、LinearLayoutを生成する。
    public static LinearLayout setDialogButton(GPActivity activity, String[] txtBtn, String[] txtMsg, Button[] btnMessage, TextView[] txtMessages) {
        // Creates one FrameLayout per txtBtn entry in a vertical list, so txtMsg and btnMessage
        // need at least txtBtn.length entries. Each btnMessage[ii] is overwritten with the new
        // button.
        LinearLayout llay = new LinearLayout(activity);
        llay.setOrientation(LinearLayout.VERTICAL);


        for (int ii = 0; ii < txtBtn.length; ii++) {
            FrameLayout flay = new FrameLayout(activity);
            TextView txt1 = new TextView(activity);

            TextView txtBtnMsg = new TextView(activity);

            btnMessage[ii] = new Button(activity);
            LinearLayout sllay = new LinearLayout(activity);
            sllay.setOrientation(LinearLayout.VERTICAL);



            btnMessage[ii].setTextColor(Color.BLACK);
            // The trailing newline gives the button a second, empty text line, leaving room for
            // the message drawn over it.
            btnMessage[ii].setText(txtBtn[ii] + "\n");
            btnMessage[ii].setTypeface(Typeface.DEFAULT_BOLD);
            btnMessage[ii].setTextSize(21);
            btnMessage[ii].setGravity(Gravity.TOP | Gravity.LEFT);
            // Lowers the button's default top padding by 8 pixels, which raises the title.
            int paddingTop = btnMessage[ii].getPaddingTop() - 8;

            btnMessage[ii].setPadding(btnMessage[ii].getPaddingLeft(), paddingTop, btnMessage[ii].getPaddingRight(), btnMessage[ii].getPaddingBottom());
            int btnHeight = btnMessage[ii].getHeight();
            LogUtil.d("ダイアログ", "フォントサイズ:" + txtBtnMsg.getTextSize());


            // A line holding only a wide space at 18sp pushes the message below the button's title
            // line inside the overlay column.
            txt1.setText("　");
            txt1.setTextSize(18);
            int txtVerticalHeight = txt1.getHeight();
            txtBtnMsg.setTextColor(Color.BLACK);
            txtBtnMsg.setText(txtMsg[ii]);
            txtBtnMsg.setPadding(21, txtBtnMsg.getPaddingTop(), txtBtnMsg.getPaddingRight(), txtBtnMsg.getPaddingBottom());
            txtVerticalHeight = txtVerticalHeight + txtBtnMsg.getHeight();
            if (btnHeight > txtVerticalHeight) {
                btnMessage[ii].setHeight(txtVerticalHeight);
            }


            sllay.addView(txt1);
            sllay.addView(txtBtnMsg);


            // FrameLayout draws later children on top, so the title and message column sits over
            // the button.
            flay.addView(btnMessage[ii]);
            flay.addView(sllay);
            llay.addView(flay);

        }

        return llay;
    }

    //-------------------------------------------------------------------
    // 設定された文字列をテクスチャ化したビットマップデータを生成する
    // @param	:	text	:	文字列

    //@param	:	textSize	:	文字列のサイズ(pixel)
    //@param  :   color       :   文字列カラー
    //@param	:	background	:	背景カラー
    //@return	:	生成されたビットマップ
    //-------------------------------------------------------------------
    public static Bitmap setTxtImg( String text, int textSize ) {

    	// Defaults to white text on a transparent background.
    	return setTxtImg(text ,textSize, Color.WHITE, Color.TRANSPARENT);
    }
    public static Bitmap setTxtImg( String text, int textSize, int color, int background ) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 文字列のサイズ(単位:pixel)
        paint.setColor(color);
        paint.setTextSize(textSize);
        // 書体（描画と同じ太字で計測する）
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Rect rect = new Rect();
        // rect feeds only the log line below, not the bitmap size.
        paint.getTextBounds( text, 0 ,text.length(), rect);
        // テキスト分のサイズを計測

        FontMetrics fm = paint.getFontMetrics();
        // Width comes from measureText, and height from fm.bottom minus the negative fm.top, so
        // the bitmap fits the font's full extent rather than only this text's ink. For example,
        // with top -19 and bottom 5 the height is 24, and the bitmap is 26 pixels tall.
        int textWidth = (int)paint.measureText(text);
        int textHeight = (int)(fm.bottom + Math.abs(fm.top));
        LogUtil.v("onCreate", "rect.w=" + rect.width() + " rect.h=" + rect.height()
                + " fm.top=" + fm.top  + " fm.bottom=" + fm.bottom
                + " fm.ascent=" + fm.ascent + "fm.descent=" + fm.descent
                + " fm.height=" + textHeight
                + " mtw=" + textWidth);


        // 描画先Bitmapを生成(上下左右に１ピクセルずつ余白を足す)
        Bitmap targetBitmap = Bitmap.createBitmap(textWidth+2, textHeight+2, Bitmap.Config.ARGB_4444);


        // 描画先Bitmapに対するCanvasを生成
        Canvas canvas = new Canvas(targetBitmap);

        // Canvasを背景色で塗りつぶす
        canvas.drawColor(background);


        //----------------------------
        // 文字列を描画
        //----------------------------
        float top = 1;


        // The baseline sits |ascent| below the 1-pixel top margin, and x starts at 1 to match the
        // left margin.
        canvas.drawText(text , 1, top + Math.abs(fm.ascent), paint);

        return targetBitmap;
    }

    //引数を元に、イニシャライズされた、LinearLayoutを生成する。
    //imgLayout レイアウトが可能なVerticalもしくはHorizontal
    public static LinearLayout setDialogButton(GPActivity activity, String[] msg, String[] txtTitle,
                                               Button[] btnMessage, TextView[] txtMessage,
                                               int[] Img, int imgLayout) {
        // imgLayout goes straight to setOrientation, so it must be LinearLayout.HORIZONTAL or
        // VERTICAL. msg sets the button count and gives each button's message, txtTitle its title;
        // txtTitle, btnMessage and Img need at least msg.length entries. Each Img entry is a
        // drawable resource used as a button background.
        LinearLayout llay = new LinearLayout(activity);
        llay.setOrientation(imgLayout);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Sizes below are in units of a 750-pixel-wide design. For example, a 1080-pixel-wide
        // screen gives 1.44, which makes the buttons 812 by 247 pixels.
        float adjustScale = metrics.widthPixels / 750f;


        for (int ii = 0; ii < msg.length; ii++) {
            FrameLayout flay = new FrameLayout(activity);
            TextView txt1 = new TextView(activity);

            TextView txtBtnMsg = new TextView(activity);

            btnMessage[ii] = new Button(activity);

            LinearLayout sllay = new LinearLayout(activity);
            sllay.setOrientation(LinearLayout.VERTICAL);


            btnMessage[ii].setTextColor(Color.BLACK);
            btnMessage[ii].setText(txtTitle[ii] + "\n");
            btnMessage[ii].setTypeface(Typeface.DEFAULT_BOLD);
            btnMessage[ii].setTextSize(21);
            btnMessage[ii].setGravity(Gravity.TOP | Gravity.LEFT);
            int paddingTop = btnMessage[ii].getPaddingTop() - 8;

            btnMessage[ii].setPadding(btnMessage[ii].getPaddingLeft(), paddingTop, btnMessage[ii].getPaddingRight(), btnMessage[ii].getPaddingBottom());
            btnMessage[ii].setBackgroundResource(Img[ii]);
            int btnHeight = btnMessage[ii].getHeight();
            LogUtil.d("ダイアログ", "フォントサイズ:" + txtBtnMsg.getTextSize());


            txt1.setText("　");
            txt1.setTextSize(18);
            int txtVerticalHeight = txt1.getHeight();
            txtBtnMsg.setTextColor(Color.BLACK);
            txtBtnMsg.setText(msg[ii]);
            txtBtnMsg.setPadding(21, txtBtnMsg.getPaddingTop(), txtBtnMsg.getPaddingRight(), txtBtnMsg.getPaddingBottom());
            txtVerticalHeight = txtVerticalHeight + txtBtnMsg.getHeight();
            if (btnHeight > txtVerticalHeight) {
                btnMessage[ii].setHeight(txtVerticalHeight);
            }
            // These scaled design sizes replace any height set just above.
            btnMessage[ii].setWidth((int) (564 * adjustScale));
            btnMessage[ii].setHeight((int) (172 * adjustScale));


            sllay.addView(txt1);
            sllay.addView(txtBtnMsg);

            // The params repeat the scaled size, so the frame gives the button exactly that box,
            // centered horizontally. The message column is added without params.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    (int) (564 * adjustScale), (int) (172 * adjustScale));
            flp.gravity = Gravity.CENTER_HORIZONTAL;

            flay.addView(btnMessage[ii], flp);
            flay.addView(sllay);
            // Puts 10 pixels of padding on every side of each frame, which spaces the buttons
            // apart in the list.
            flay.setPadding(10, 10, 10, 10);


            llay.addView(flay);

        }

        return llay;
    }


    /**
     * Returns the smaller of the width and height ratios, so content of the original size fits
     * inside dwidth x dheight with its aspect ratio kept. For example, 750x1334 into 1080x1920
     * compares 1.44 with about 1.439 and returns 1.439. A zero original size gives Infinity or
     * NaN, not an exception.
     */
    public static float getAdjustScale(int originalWidth, int originalHeight, int dwidth, int dheight) {

        float scaleW = (float) dwidth / originalWidth;
        float scaleH = (float) dheight / originalHeight;
        if (scaleW > scaleH)
            return scaleH;
        else
            return scaleW;

    }





}

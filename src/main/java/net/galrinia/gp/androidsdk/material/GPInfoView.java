/*
 * Shows a full-screen popup listing play figures through a GPInfoViewSub, with a back button that
 * runs the scene's back-key handling. The constructor only inflates the layout; onPopupCreate
 * finds the child views, sizes them and creates infoSub. Until then, and again after onFree, the
 * list methods do nothing. A static instance points to the most recently constructed view and is
 * reached through getInstance. Sizes are scaled from a 750-pixel design width to the display
 * width.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPInfoView extends FrameLayout implements GPPopupLayerIF {
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    /**
     * Stays null until onPopupCreate, and onFree sets it back to null.
     */
    GPInfoViewSub infoSub = null;
    LinearLayout bk_lv = null;
    ImageButton bk_ib = null;
    ImageView bk_title = null;
    /**
     * Scale is widthPixels / 750. Example: a 1080-pixel-wide display gives 1.44, so the title
     * becomes 1080 x 103 and the back button 198 x 60 with margins of 108 left and 21 top.
     */
    final private static int BG_WIDTH = 750;
    private static GPInfoView instance = null;
    public GPInfoView(Context context)
    {
        super(context);
        // Each construction replaces the static instance; onFree of that same view clears it, after
        // which getInstance returns null.
        instance = this;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // onPopupCreate's findViewById calls rely on this inflated content being attached.
        addView(inflater.inflate(R.layout.gpsdk_info_view, null, false));
        setLayoutParams(new LinearLayout.LayoutParams(FP, FP));
    }


    /**
     * Clears the static reference whichever view it points to.
     */
    public static void delInstance(){
        if(instance != null){
            instance = null;
        }
    }

    public static GPInfoView getInstance() {
        return instance;
    }

    /**
     * Passes the fixed values 120, 0 and 8 for font, top and bonus to the full overload.
     */
    public void addListData(int totalRot, int cost, int payout, int recovery){
        if(infoSub != null) {
            infoSub.addListData(120, 0, totalRot, cost, 8, payout, recovery);
        }
    }

    /**
     * Both overloads drop the data silently when infoSub does not exist yet.
     */
    public void addListData(int font, int top, int totalRot, int cost, int bonus, int payout, int recovery) {
        if(infoSub != null) {
            infoSub.addListData(font, top, totalRot, cost, bonus, payout, recovery);
        }
    }

    public void iniListData(){
        if(infoSub != null) {
            infoSub.iniListData();
        }
    }
    /**
     *  解放
     */
    public void onFree() {
        LogUtil.d("onFree", "GPInfoView");
        if (infoSub != null) {
            infoSub.onFree();
            infoSub = null;
        }
        removeAllViews();
        // The check stops an older view's onFree from clearing a newer view registered after it.
        if (instance == this) {
            delInstance();
        }
    }

    @Override
    public View onPopupCreate(final GPActivity _activity) {
        // Replaces the LinearLayout params set in the constructor; the background is black at
        // alpha 0x80, about half transparent.
        setLayoutParams(new FrameLayout.LayoutParams(FP, FP));
        setBackgroundColor(0x80000000);

        infoSub = new GPInfoViewSub(_activity);

        DisplayMetrics metrics = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        float scale = metrics.widthPixels / (float) BG_WIDTH;

        bk_title = (ImageView) findViewById(R.id.info_title);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                (int) (BG_WIDTH * scale),
                (int) (72 * scale));
        bk_title.setLayoutParams(titleParams);

        bk_ib = (ImageButton) findViewById(R.id.info_button);

        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(
                (int) (138 * scale),
                (int) (42 * scale));
        backButtonParams.setMargins((int) (75 * scale), (int) (15 * scale), 0, 0);
        bk_ib.setLayoutParams(backButtonParams);
        // Only swaps the button's background image; returning false leaves the event to the
        // button, so the click listener still fires.
        bk_ib.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //背景イメージを押下イメージへ
                        bk_ib.setBackgroundResource(R.drawable.back_b);
                        break;

                    case MotionEvent.ACTION_UP:
                        //背景イメージを通常イメージへ
                        bk_ib.setBackgroundResource(R.drawable.back_a);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        //背景イメージを通常イメージへ
                        bk_ib.setBackgroundResource(R.drawable.back_a);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // A click is handled as if the back key were pressed, through the scene.
        bk_ib.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((GPSimulatorSceneBase)_activity.getScene()).onBackKeyDown();
            }
        });
        bk_lv = (LinearLayout) findViewById(R.id.info_detail);
        LinearLayout bk_lv2 = new LinearLayout(_activity);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(WC, WC);

        bk_lv2.addView(infoSub, subParams);
        // The bitmap is decoded only to read its size. The row height is its height scaled to the
        // screen width; for example, a 750 x 100 image on a 1080-wide screen gives a 144-pixel
        // row.
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gpsdk_12_001);
        float bgScale = (float) metrics.widthPixels / bgBitmap.getWidth();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(FP, (int) (bgBitmap.getHeight() * bgScale));
        rowParams.gravity = Gravity.TOP;
        bk_lv.addView(bk_lv2, rowParams);

        ((GPSimulatorSceneBase)_activity.getScene()).onInfoView();
        // Refreshes only after infoSub has been added to the layout and the scene has been told
        // the view is shown.
        infoSub.onRefresh();
        return this;
    }

    @Override
    public void onPopupDestroy(GPActivity activity) {
        onFree();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returns true for every event, so touches on the popup are consumed here and not passed
        // to its parent.
        return true;
    }

}

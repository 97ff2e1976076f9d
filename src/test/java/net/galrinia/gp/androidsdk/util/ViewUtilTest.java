/*
 * Runs GPViewUtil against a GPActivity subclass whose only content is a FrameLayout with a known
 * id. drawDebugText adds its banner to that frame only when the package is flagged debuggable, and
 * the test sets that flag through Robolectric's shadow package manager. setDialogButton returns a
 * layout and also fills the caller's button array. The bitmap size from setTxtImg is compared with
 * a Paint set up the same way, under native graphics so that the font metrics are real.
 */
package net.galrinia.gp.androidsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.az120001.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** GPViewUtil: the debug banner, dialog buttons and text bitmaps. */
@RunWith(AppTestRunner.class)
public class ViewUtilTest {
    /**
     * The frame gets this id in onCreate, and drawDebugText is given the same id to find the
     * container for its banner.
     */
    private static final int FRAME_ID = 0x7f0a7777;

    /** A GPActivity with just a FrameLayout as its content. */
    public static class FrameActivity extends GPActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(FRAME_ID);
            setContentView(frame);
        }

        @Override
        public void startSimulator() {
        }
    }

    private FrameActivity activity;

    @Before
    public void createActivity() {
        // setup() runs create, start and resume, so the content view exists before the test looks
        // it up.
        activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
    }

    @Test
    public void debugBannerIsAddedOnlyOnADebuggableApp() {
        FrameLayout frame = activity.findViewById(FRAME_ID);
        // Robolectric's package is not debuggable by default, so drawDebugText must leave the
        // frame empty.
        assertFalse(GPViewUtil.isDebuggable(activity));
        GPViewUtil.drawDebugText(activity, FRAME_ID);
        assertEquals(0, frame.getChildCount());
        // Setting FLAG_DEBUGGABLE on the package info held by the shadow package manager is enough
        // to make isDebuggable return true.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(GPViewUtil.isDebuggable(activity));
        GPViewUtil.drawDebugText(activity, FRAME_ID);
        // The banner is a LinearLayout added as the frame's first child; it has two children, the
        // first showing the debug-mode text.
        LinearLayout banner = (LinearLayout) frame.getChildAt(0);
        assertEquals(2, banner.getChildCount());
        assertEquals("デバッグモード", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void setDialogButtonBuildsOneButtonPerEntry() {
        Button[] buttons = new Button[2];
        LinearLayout layout = GPViewUtil.setDialogButton(activity, new String[] {"Yes", "No"},
                new String[] {"go on", "stop"}, buttons, new TextView[2]);
        assertEquals(2, layout.getChildCount());
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        // Each button shows its title followed by a newline, and each entry gets a FrameLayout
        // whose first child is that button.
        assertEquals("No\n", buttons[1].getText().toString());
        assertEquals(buttons[0], ((FrameLayout) layout.getChildAt(0)).getChildAt(0));

        // This overload takes the button titles from the second array, so No still labels
        // buttons[1]; the first array's text appears in a layout that is the FrameLayout's second
        // child.
        layout = GPViewUtil.setDialogButton(activity, new String[] {"go on", "stop"}, new String[] {"Yes", "No"},
                buttons, new TextView[2], new int[] {android.R.drawable.btn_default, android.R.drawable.btn_default},
                LinearLayout.HORIZONTAL);
        assertEquals("No\n", buttons[1].getText().toString());
        LinearLayout text = (LinearLayout) ((FrameLayout) layout.getChildAt(1)).getChildAt(1);
        assertEquals("stop", ((TextView) text.getChildAt(1)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics
    public void textBitmapIsTheMeasuredTextSizePlusTwo() {
        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setTypeface(Typeface.DEFAULT_BOLD);  // as drawn
        Paint.FontMetrics fm = paint.getFontMetrics();
        Bitmap bitmap = GPViewUtil.setTxtImg("Hello 123", 30);
        // The bitmap is the truncated measured size plus 2 in each direction; for example, a
        // measured width of 130.4 gives 132.
        assertEquals((int) paint.measureText("Hello 123") + 2, bitmap.getWidth());
        assertEquals((int) (fm.bottom + Math.abs(fm.top)) + 2, bitmap.getHeight());
    }
}

/*
 * Draws and handles touches for a panel that sets how bonus play is cut short, and it is active
 * only while the controller's response reports quick move. The constructor computes each button
 * rectangle once, as a fixed offset from the background origin in GPResStorage.bnscutpnlp_bg. Both
 * drawPanel and onTouchEvent use these rectangles, as draw positions and as hit areas.
 * GPInfoStorage.bonusCutViewType chooses a two-button ON/OFF layout or a three-button
 * super/high/off layout. A released tap on a button records the choice in GPSettingStorage, passes
 * it to the controller and saves the settings.
 */
package net.galrinia.gp.androidsdk.material;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;

public class GPBonusCutPanel {
    private GPActivity _activity = null;
    /**
     * The ON/OFF layout uses only this pair of rectangles; the three-button layout uses the three
     * rectangles below.
     */
    private Rect highOnPos = null;
    private Rect highOffPos = null;

    private Rect superPos = null;
    private Rect highPos = null;
    private Rect offPos = null;

    private static final int BTN_HEIGHT = 64;
    private static final int BTN_WIDTH = 150;
    private static final int HEIGHT = 170;
    private static final int WIDTH = 716;

    public GPBonusCutPanel(GPActivity activity) {
        _activity = activity;

        int x = GPResStorage.bnscutpnlp_bg[0];
        int y = GPResStorage.bnscutpnlp_bg[1];

        // Worked example: with the background at (10, 20), highOnPos is left 146, top 108, right
        // 296, bottom 172.
        highOnPos = new Rect(x + 136 , y + 88, x + 136 + BTN_WIDTH, y + 88 + BTN_HEIGHT);
        highOffPos = new Rect(x + 436 , y + 88, x + 436 + BTN_WIDTH, y + 88 + BTN_HEIGHT);

        // The three buttons start 200 pixels apart (86, 286, 486) and are each 150 wide, so the
        // hit areas never overlap. The same is true of the two ON/OFF buttons at 136 and 436.
        superPos = new Rect(x + 86 , y + 88, x +  86 + BTN_WIDTH, y + 88 + BTN_HEIGHT);
        highPos = new Rect(x + 286 , y + 88, x + 286 + BTN_WIDTH, y + 88 + BTN_HEIGHT);
        offPos = new Rect(x + 486 , y + 88, x + 486 + BTN_WIDTH, y + 88 + BTN_HEIGHT);
    }

    /**
     * 描画
     */
    private static void drawImage(GPFrameBuffer vram, Paint paint, int resId, int[] point) {
        // resId indexes GPResStorage.bitmaps, and point holds the x and y of the bitmap's top-left
        // corner; the bitmap is drawn at its own size.
        vram.canvas().drawBitmap(GPResStorage.bitmaps[resId], point[0],point[1], paint);
    }

    public void drawPanel(View v, GPFrameBuffer vram, Paint paint) {
        // onTouchEvent makes the same quick-move check, so while the panel is hidden it also
        // ignores touches.
        boolean isQuickMove = _activity.getController().getResponseInstance().isQuickMove();

        if(!isQuickMove) {
            return;
        }

        // 背景
        drawImage(vram, paint, GPResStorage.bnscutpanel_bg, GPResStorage.bnscutpnlp_bg);

        // The layout test must match the one in onTouchEvent, so that the drawn buttons line up
        // with the hit areas.
        if(GPInfoStorage.bonusCutViewType == GPBonusCutView.ONOFF) {
            int[] highOnPoint = new int[2];
            highOnPoint[0] = highOnPos.left;
            highOnPoint[1] = highOnPos.top;
            int[] highOffPoint = new int[2];
            highOffPoint[0] = highOffPos.left;
            highOffPoint[1] = highOffPos.top;

            // The current type's button is drawn with its base image and the other button with the
            // image two resource ids further on. Any type other than ON, including SUPERFAST or
            // HIGHSPEED, shows OFF as current in this layout.
            if (_activity.getController().getBonusCutType() == GPBonusCutType.ON) {
                drawImage(vram, paint, GPResStorage.bnscutpanel_on, highOnPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_off + 2, highOffPoint);
            } else {
                drawImage(vram, paint, GPResStorage.bnscutpanel_on + 2, highOnPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_off, highOffPoint);
            }
        }
        else {
            int[] superPoint = new int[2];
            superPoint[0] = superPos.left;
            superPoint[1] = superPos.top;
            int[] highPoint = new int[2];
            highPoint[0] = highPos.left;
            highPoint[1] = highPos.top;
            int[] offPoint = new int[2];
            offPoint[0] = offPos.left;
            offPoint[1] = offPos.top;

            // The final else covers OFF and any other type not matched here.
            if (_activity.getController().getBonusCutType() == GPBonusCutType.SUPERFAST) {
                drawImage(vram, paint, GPResStorage.bnscutpanel_super, superPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_high + 2, highPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_off + 2, offPoint);
            } else if (_activity.getController().getBonusCutType() == GPBonusCutType.HIGHSPEED) {
                drawImage(vram, paint, GPResStorage.bnscutpanel_super + 2, superPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_high, highPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_off + 2, offPoint);
            } else {
                drawImage(vram, paint, GPResStorage.bnscutpanel_super + 2, superPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_high + 2, highPoint);
                drawImage(vram, paint, GPResStorage.bnscutpanel_off, offPoint);
            }
        }
    }

    /**
     * Synchronized on the panel instance. While the panel is shown, every ACTION_DOWN returns
     * true, but an ACTION_UP returns true only if it lands on a button.
     */
    public synchronized boolean onTouchEvent(MotionEvent event){
        boolean isQuickMove = _activity.getController().getResponseInstance().isQuickMove();

        if(!isQuickMove) {
            return false;
        }

        boolean ret = false;
        boolean isSetting = false;
        // The cast assumes the current scene is a GPSimulatorSceneBase; any other scene throws
        // ClassCastException here.
        GPControlPanel ctlPanel = ((GPSimulatorSceneBase)_activity.getScene()).getCtlPanel();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ret = true;
                break;

            case MotionEvent.ACTION_UP:
                // ON
                if(GPInfoStorage.bonusCutViewType == GPBonusCutView.ONOFF) {
                    // Buttons are tested in order and the first hit wins; the hit test is
                    // delegated to the control panel.
                    if (ctlPanel.chkTouchImageButton(highOnPos, event.getX(), event.getY())) {
                        // The stored setting is updated before the controller changes, so both
                        // hold the same type when save runs below.
                        GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.ON);
                        _activity.getController().changeBonusCutType(GPBonusCutType.ON);
                        ret = true;
                    }

                    // OFF
                    else if (ctlPanel.chkTouchImageButton(highOffPos, event.getX(), event.getY())) {
                        GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.OFF);
                        _activity.getController().changeBonusCutType(GPBonusCutType.OFF);
                        ret = true;
                    }
                }
                else {
                    if (ctlPanel.chkTouchImageButton(superPos, event.getX(), event.getY())) {
                        GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.SUPERFAST);
                        _activity.getController().changeBonusCutType(GPBonusCutType.SUPERFAST);
                        ret = true;
                    }

                    // HIGH
                    else if (ctlPanel.chkTouchImageButton(highPos, event.getX(), event.getY())) {
                        GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.HIGHSPEED);
                        _activity.getController().changeBonusCutType(GPBonusCutType.HIGHSPEED);
                        ret = true;
                    }

                    // OFF
                    else if (ctlPanel.chkTouchImageButton(offPos, event.getX(), event.getY())) {
                        GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.OFF);
                        _activity.getController().changeBonusCutType(GPBonusCutType.OFF);
                        ret = true;
                    }
                }

                // Settings are saved only when an up event hit a button; an up outside every
                // button saves nothing and returns false.
                isSetting = ret;
                break;

            default:
                break;
        }

        // 設定変更
        if(isSetting) {
            // Runs once per successful tap, even if the tapped type was already selected.
            GPSettingStorage.save(_activity);
        }

        return ret;
    }
}

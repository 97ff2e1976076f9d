package app.simulator;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.az120001.TestSupport;
import net.galrinia.gp.az120001.az120001;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app with its expansion files in place and plays the GL thread's part (Robolectric has
 * no EGL): surface created and changed, then frames, on the renderer SimulatorScene built.
 */
public final class SimulatorDriver {
    public final ActivityController<az120001> controller;
    public final az120001 activity;
    public final GameView view;
    public final SimulatorRenderer renderer;

    public SimulatorDriver() throws IOException {
        TestSupport.placeExpansionFiles();
        controller = Robolectric.buildActivity(az120001.class).setup();
        activity = controller.get();
        view = (GameView) ((SimulatorScene) activity.getScene()).getSimulatorView();
        renderer = view.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        renderer.onDrawFrame(null);
        // the start data has come back from the server and play reports are allowed
        TestSupport.waitFor(() -> activity.getController().isAllow2003Trans());
    }

    public boolean touch(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, 200, 0);
        try {
            return view.onTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    /** One game: a frame (it tells the engine the medals), a touch on the game view, then the frames in which the engine runs it. */
    public void playGame() {
        renderer.onDrawFrame(null);
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /** Plays until the condition holds; fails after maxGames. */
    public void playUntil(BooleanSupplier condition, int maxGames) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == maxGames) {
                throw new AssertionError("not reached in " + maxGames + " games");
            }
            playGame();
        }
    }

    /** The engine outlasts a test: ends a bonus an earlier one left running. */
    public SimulatorDriver endBonus() {
        playUntil(() -> activity.getController().getBonusState() == GPBonus.NONE, 20);
        return this;
    }

    public void finish() {
        controller.pause().stop().destroy();
    }
}

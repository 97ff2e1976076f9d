/*
 * Hosts the OpenGL ES surface drawn by SimulatorRenderer and relays touch, pause and resume events
 * to the native engine through JniFunction. The constructor installs the custom EGL context
 * factory and config chooser before setRenderer. onPause asks the native side to sleep and blocks
 * until it reports sleeping, while wake and onResume restart continuous rendering and call
 * ExitSleep. The static contextLost flag is set both by the pause timeout and by
 * EglContextFactory.destroyContext, and it is shared by all instances.
 */
package app.simulator;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import app.expansion.DebugLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import jp.galletro.ps.android.control.JniFunction;

import net.galrinia.gp.az120001.az120001;

public class GameView extends GLSurfaceView {
	SimulatorRenderer renderer;
	/**
	 * Never reset to false within this class; once it is set, every later onPause calls
	 * NativeProcess on each loop pass.
	 */
	public static boolean contextLost = false;
	/**
	 * Set by onPause and cleared by wake or onResume; while it is true, onTouchEvent drops input
	 * and sends act code 5.
	 */
	private boolean paused = false;
	private int touchPointerIndex = 0;

	Context context;

	public GameView(Context context) {
		super(context);

		paused = false;

		// The context factory and config chooser must be installed before setRenderer, as
		// GLSurfaceView requires. The arguments false, 1, 0 ask for RGB565 with no alpha, a depth
		// of at least 1 and any stencil size.
		this.initEgl(false, 1, 0);
		this.context = context;
		renderer = new SimulatorRenderer(context);
		setRenderer(renderer);
	}

	/**
	 * The constructor passes translucent false, so the surface format is untouched and the chooser
	 * requires exactly 5-6-5 colour bits with no alpha.
	 */
	private void initEgl(boolean translucent, int depth, int stencil) {
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		this.setEGLContextFactory(new EglContextFactory());
		int red, green, blue, alpha;
		if (translucent) {
			red = 8;
			green = 8;
			blue = 8;
			alpha = 8;
		} else {
			red = 5;
			green = 6;
			blue = 5;
			alpha = 0;
		}
		this.setEGLConfigChooser(new EglConfigChooser(red, green, blue, alpha,
				depth, stencil));
	}

	/**
	 * Clearing renderer and context makes onTouchEvent return false from then on.
	 */
	public void release() {
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		if (renderer != null) {
			renderer.clearContext();
			renderer = null;
		}
		context = null;
	}

	/**
	 * Unlike onResume, this calls ExitSleep even when paused was false.
	 */
	public void wake() {
		this.paused = false;
		this.setRenderMode(RENDERMODE_CONTINUOUSLY);
		this.requestRender();
		JniFunction.ExitSleep();
	}

	@Override
	public void onPause() {
		this.paused = true;
		JniFunction.TouchEvent(5, 0, 0);
		JniFunction.EnterSleep();
		long before = System.currentTimeMillis();
		// Wait for the native side to sleep; after 400 ms keep driving it ourselves
		while (JniFunction.GetIsSleep() != 1) {
			if (contextLost == false
					&& System.currentTimeMillis() - before > 400) {
				contextLost = true;
			}
			if (contextLost) {
				az120001.isNativeReady = false;
				JniFunction.NativeProcess();
			}
		}
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onResume() {
		this.setRenderMode(RENDERMODE_CONTINUOUSLY);
		this.requestRender();
		if (paused) {
			JniFunction.ExitSleep();
			paused = false;
		}
	}

	private static class EglConfigChooser implements
			GLSurfaceView.EGLConfigChooser {
		protected int redSize;
		protected int greenSize;
		protected int blueSize;
		protected int alphaSize;
		protected int depthSize;
		protected int stencilSize;

		public EglConfigChooser(int r, int g, int b, int a, int depth,
				int stencil) {
			this.redSize = r;
			this.greenSize = g;
			this.blueSize = b;
			this.alphaSize = a;
			this.depthSize = depth;
			this.stencilSize = stencil;
			this.tempValue = new int[1];
		}

		private static int[] CONFIG_SPEC = { EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE };
		private int[] tempValue;

		private int getConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attrib, int defVal) {
			// tempValue is one reused scratch slot; defVal comes back when the query fails.
			if (egl.eglGetConfigAttrib(display, config, attrib, this.tempValue)) {
				return this.tempValue[0];
			}
			return defVal;
		}

		public EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {
			// Depth and stencil need only be at least the requested sizes, but colour and alpha
			// sizes must match exactly. The first such config wins, and null means none matched,
			// so an 8-8-8-8 config is skipped here.
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config,
						EGL10.EGL_DEPTH_SIZE, 0);
				int s = getConfigAttrib(egl, display, config,
						EGL10.EGL_STENCIL_SIZE, 0);
				if ((d >= this.depthSize) && (s >= this.stencilSize)) {
					int r = getConfigAttrib(egl, display, config,
							EGL10.EGL_RED_SIZE, 0);
					int g = getConfigAttrib(egl, display, config,
							EGL10.EGL_GREEN_SIZE, 0);
					int b = getConfigAttrib(egl, display, config,
							EGL10.EGL_BLUE_SIZE, 0);
					int a = getConfigAttrib(egl, display, config,
							EGL10.EGL_ALPHA_SIZE, 0);
					if ((r == this.redSize) && (g == this.greenSize)
							&& (b == this.blueSize) && (a == this.alphaSize)) {
						return config;
					}
				}
			}
			return null;
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] num_config = new int[1];
			// The first call passes a null array only to count the matches; the second fills an
			// array of that size.
			egl.eglChooseConfig(display, CONFIG_SPEC, null, 0, num_config);

			int numConfigs = num_config[0];

			if (numConfigs <= 0) {
				throw new IllegalArgumentException(
						"No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, CONFIG_SPEC, configs, numConfigs,
					num_config);
			return findMatchingConfig(egl, display, configs);
		}
	}

	private static class EglContextFactory implements
			GLSurfaceView.EGLContextFactory {

		private static int CLIENT_VERSION_KEY = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display,
				EGLConfig config) {
			// The list pairs CLIENT_VERSION_KEY with 2 and ends with EGL_NONE, as EGL attribute
			// lists require.
			int[] context_attrs = { CLIENT_VERSION_KEY, 2, EGL10.EGL_NONE };
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
					context_attrs);
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display,
				EGLContext context) {
			// With the flag already set, the next onPause calls NativeProcess from its first loop
			// pass.
			contextLost = true;
			DebugLog.log("", "EGL 2 destroy");
			egl.eglDestroyContext(display, context);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int touchEvAct = -1;
		int androidErrorIdx = JniFunction.GetAndroidErrorIdx();

		if (androidErrorIdx > 0) {
			return false;
		}

		if (renderer == null || context == null) {
			return false;
		}

		int action = event.getAction();
		if (((az120001) context).userLeftApp || this.paused) {
			JniFunction.TouchEvent(5, 0, 0);
			return false;
		}

		// While the back key is flagged, every event is dropped; only ACTION_UP, or
		// ACTION_POINTER_UP at index 0, first sends act code 5.
		if (((az120001) context).backKeyPressed) {
			if (MotionEvent.ACTION_UP == action ||
					(MotionEvent.ACTION_POINTER_UP == action && event.getActionIndex() == 0)) {
				JniFunction.TouchEvent(5, 0, 0);
			}
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// touchPointerIndex is only ever set to 0, so coordinates always come from pointer index
			// 0.
			touchPointerIndex = 0;
			touchEvAct = 0;
			break;
		case MotionEvent.ACTION_UP:
			touchEvAct = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			touchEvAct = 2;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchEvAct = 3;
			break;
		// Other actions, such as secondary pointer downs, leave touchEvAct at -1, so nothing is
		// sent, but the event is still consumed.
		default:
			break;
		}

		float x = event.getX(this.touchPointerIndex);
		float y = event.getY(this.touchPointerIndex);

		if (touchEvAct != -1) {
			JniFunction.TouchEvent(touchEvAct, (int) x, (int) y);
		}

		return true;
	}

}

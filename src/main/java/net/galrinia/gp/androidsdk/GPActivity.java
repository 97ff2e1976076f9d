/*
 * Base SDK activity that holds the controller and current scene set by subclasses, tracks whether
 * it is in the foreground, and lazily supplies one shared main-thread Handler. onCreate sets up
 * GPMyDialog with this activity and its fragment manager, so dialogs can be shown after that.
 */
package net.galrinia.gp.androidsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * SDK のアクティビティ。コントローラと表示中のシーンを持つ。
 */
public abstract class GPActivity extends FragmentActivity {
	private static Handler _handler = null;

	protected GPController _controller = null;
	/** 表示中のシーン（GPDownloadScene または GPSimulatorSceneBase） */
	protected Object _scene = null;
	/**
	 * Volatile, so a read from another thread sees the latest resume or pause; true only between
	 * onResume and onPause.
	 */
	private volatile boolean _current = false;

	/**
	 * @return メインスレッドのハンドラ
	 */
	public static synchronized Handler getHandlerInstance() {
		// Synchronized lazy creation hands every caller the same main-looper Handler.
		if (_handler == null) {
			_handler = new Handler(Looper.getMainLooper());
		}
		return _handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GPMyDialog.Initialize(this, getSupportFragmentManager());
	}

	@Override
	protected void onResume() {
		super.onResume();
		_current = true;
	}

	@Override
	protected void onPause() {
		_current = false;
		super.onPause();
	}

	public GPController getController() {
		return _controller;
	}

	public Object getScene() {
		return _scene;
	}

	/**
	 * @return 前面に表示中（resume 済み）か
	 */
	public boolean isCurrent() {
		return _current;
	}

	/**
	 * リソースがそろったらシミュレータのシーンを開始する。
	 */
	public abstract void startSimulator();
}

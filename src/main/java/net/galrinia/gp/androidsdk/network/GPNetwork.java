/*
 * Sends requests to the server as form-encoded POSTs to a path named after the request type and
 * parses the JSON reply. Any top-level key that matches a GPPlayS name is copied into
 * GPPlayStorage before the reply is attached to the request and the listener runs. request runs
 * the send on a new thread and posts the outcome to the main thread, while requestSync does all of
 * it on the caller's thread. Any failure sets the error flag, which only setNetLook(true) clears.
 * After end, every later send fails at once without contacting the server.
 */
package net.galrinia.gp.androidsdk.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * サーバー通信。要求は POST /種別 にフォーム形式で送り、応答は JSON で受ける。
 * 応答の値（GPPlayS の名前のもの）は GPPlayStorage に格納してからリスナーへ渡す。
 */
public class GPNetwork {
	private static final String TAG = "GPNetwork";
	/**
	 * Milliseconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * The constant's name forms the request path, and ifId is exposed through
	 * GPNetworkRequest.getIfId.
	 */
	public enum ReqType {
		START(2001),		//起動時データ
		PLAYING(2003),		//プレイ中通信
		USE_ITEM(2101),		//アイテム使用
		USE_ITEM_FIX(2102);	//アイテム使用確定

		final int ifId;

		ReqType(int ifId) {
			this.ifId = ifId;
		}
	}

	/**
	 * The server address is read once, when the instance is created.
	 */
	private final String _server = new GPIniStorage().getServer();
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Both flags are volatile because worker threads write them while other threads read them.
	 */
	private volatile boolean _errorState = false;
	private volatile boolean _endState = false;

	/**
	 * 別スレッドで送信し、成功した応答をメインスレッドでリスナーへ渡す。
	 * @param onError 失敗時にメインスレッドで実行する処理（null 可）
	 */
	public void request(final GPNetworkRequest request, final GPNetworkListenerIF listener, final Runnable onError) {
		// Each call starts its own thread named after the request type, so requests may run at
		// once and finish in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean result = send(request);
				// Both success and failure are delivered on the main looper, so the listener can
				// touch views.
				_mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result) {
							listener.onResponse(request);
						} else if (onError != null) {
							onError.run();
						}
					}
				});
			}
		}, "GPNetwork-" + request.getReqType()).start();
	}

	/**
	 * 呼び出し元のスレッドで送信し、応答も同じスレッドでリスナーへ渡す。
	 * @return 送信・応答が成功したか
	 */
	public boolean requestSync(GPNetworkRequest request, GPNetworkListenerIF listener) {
		// On failure the listener is never called.
		if (!send(request)) {
			return false;
		}
		listener.onResponse(request);
		return true;
	}

	private boolean send(GPNetworkRequest request) {
		// Checked before any work, so after end nothing is encoded or sent.
		if (_endState) {
			return false;
		}
		try {
			StringBuilder body = new StringBuilder();
			// Parameters are encoded as UTF-8 form fields joined with '&', for example a = "x y"
			// becomes a=x+y.
			for (Map.Entry<String, String> e : request.getParams().entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			// The URL is the configured server followed by "/" and the type name, for example
			// <server>/START.
			HttpURLConnection con = (HttpURLConnection) new URL(_server + "/" + request.getReqType().name()).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 is turned into an IOException, so it follows the same
			// failure path as a network error.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode());
			}
			JSONObject json;
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1; ) {
					buf.write(b, 0, n);
				}
				json = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
			}
			// A result of "NG" counts as failure; a reply without a result key gives "" and is
			// accepted.
			if ("NG".equals(json.optString("result"))) {
				throw new IOException(request.getReqType() + " refused by the server");
			}
			// Values are stored before the reply is attached, so a listener reading GPPlayStorage
			// sees them.
			storeValues(json);
			request.setResponse(json);
			return true;
		} catch (IOException | JSONException e) {
			LogUtil.e(TAG, "通信エラー(" + request.getReqType() + ")", e);
			// Every failure sets the error flag, including a refusal by the server.
			_errorState = true;
			return false;
		}
	}

	private static void storeValues(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys that match no GPPlayS name are skipped, and matching values are stored as
			// strings.
			for (GPPlayS s : GPPlayS.values()) {
				if (s.name().equals(key)) {
					GPPlayStorage.getIns().setStr(s, json.optString(key));
				}
			}
		}
	}

	/**
	 * 電波チェック結果を設定する。true でエラー状態を解除する。
	 */
	public void setNetLook(boolean netLook) {
		// A check that fails puts the network back into the error state.
		_errorState = !netLook;
	}

	public boolean isErrorState() {
		return _errorState;
	}

	/** 通信を終了する（以降の送信はすべて失敗する） */
	public void end() {
		_endState = true;
	}

	public boolean isEndState() {
		return _endState;
	}
}

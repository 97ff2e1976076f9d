/*
 * Collects the parameters of one server call in insertion order and holds the JSON reply once
 * GPNetwork attaches it. Parameter access and setting the reply are package-private, so only
 * GPNetwork reads the body or sets the reply.
 */
package net.galrinia.gp.androidsdk.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 1回の通信要求（送るパラメータと受けた応答）
 */
public class GPNetworkRequest {
	private final GPNetwork.ReqType _reqType;
	/**
	 * Insertion order is kept, so the form body lists parameters in the order they were put.
	 */
	private final Map<String, String> _params = new LinkedHashMap<String, String>();
	private JSONObject _response = null;

	public GPNetworkRequest(GPNetwork.ReqType reqType) {
		_reqType = reqType;
	}

	public GPNetworkRequest put(String key, Object value) {
		// Values are stored as strings; a null becomes "null", and putting an existing key
		// replaces its value but keeps its position.
		_params.put(key, String.valueOf(value));
		return this;
	}

	Map<String, String> getParams() {
		return _params;
	}

	/**
	 * @return インターフェースID（プレイ中通信は 2003）
	 */
	public int getIfId() {
		return _reqType.ifId;
	}

	public GPNetwork.ReqType getReqType() {
		return _reqType;
	}

	/**
	 * @return サーバーの応答（未受信は null）
	 */
	public JSONObject getResponse() {
		return _response;
	}

	void setResponse(JSONObject response) {
		_response = response;
	}
}

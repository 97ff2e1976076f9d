/*
 * Receives a request once its server reply has been stored and attached.
 */
package net.galrinia.gp.androidsdk.network;

/**
 * 通信応答リスナー
 */
public interface GPNetworkListenerIF {
	boolean onResponse(GPNetworkRequest request);
}

/*
 * Answers whether the device has a usable network and whether it is on Wi-Fi or mobile data. It
 * reads the active network info once, in the constructor, so an existing instance never sees later
 * connectivity changes.
 */
package com.norbera.voa.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkService {

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;

	public NetworkService(Context context) {
		this.connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active; every check below then returns false.
		this.networkInfo = connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public boolean isAvailable() {
		return this.networkInfo != null ? networkInfo.isAvailable() : false;
	}

	public boolean isWifiConntected() {
		// This is false when there is no active network or it is not connected.
		boolean isWifiConnted = networkInfo != null
				&& networkInfo.isConnected() ? networkInfo.getType() == ConnectivityManager.TYPE_WIFI
				: false; // 1=Wifi
		return isWifiConnted;
	}

	public boolean isMobileConntected() {
		boolean isMobileConntected = networkInfo != null
				&& networkInfo.isConnected() ? networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
				: false; // 0=Mobile
		return isMobileConntected;
	}

}

package com.norbera.voa.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkService {

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;

	/**
	 * The network state is read once here, so later connectivity changes are not seen by this
	 * instance.
	 */
	public NetworkService(Context context) {
		this.connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.networkInfo = connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public boolean isAvailable() {
		// With no active network this is false.
		return this.networkInfo != null ? networkInfo.isAvailable() : false;
	}

	public boolean isWifiConntected() {
		// Type 1 is ConnectivityManager.TYPE_WIFI. This is false when there is no active network
		// or it is not connected.
		boolean isWifiConnted = networkInfo != null
				&& networkInfo.isConnected() ? networkInfo.getType() == 1
				: false; // 1=Wifi
		return isWifiConnted;
	}

	public boolean isMobileConntected() {
		// Type 0 is ConnectivityManager.TYPE_MOBILE.
		boolean isMobileConntected = networkInfo != null
				&& networkInfo.isConnected() ? networkInfo.getType() == 0
				: false; // 0=Mobile
		return isMobileConntected;
	}

}

/*
 * Reports connectivity through the ConnectivityManager that init stores. Until init runs, or when
 * there is no active network, isInternetOn returns false because the null-safe chain ends in ==
 * true.
 */
package com.norbetra.speachrecorder.common.livedata

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a network connection.
 */
class NetworkState {
    private var connectivityManager: ConnectivityManager? = null

    fun init(application: Application) {
        connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun isInternetOn(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true
}

// Stand-in for Firebase Crashlytics: what the app reports is written to the Android log instead of an outside service.
package com.google.firebase.crashlytics.ktx

import android.util.Log
import com.google.firebase.ktx.Firebase

class FirebaseCrashlytics internal constructor() {
    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "recorded exception", throwable)
    }

    fun setUserId(id: String) {
        Log.i(TAG, "user id: $id")
    }

    fun sendUnsentReports() {
        Log.i(TAG, "nothing to send: reports stay in the log")
    }

    private companion object {
        const val TAG = "Crashlytics"
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = crashlyticsInstance

private val crashlyticsInstance = FirebaseCrashlytics()

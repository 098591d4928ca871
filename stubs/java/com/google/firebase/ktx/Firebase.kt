// Stand-in for Firebase's Kotlin entry point: Crashlytics only reports to an outside service, so reports go to the log.
package com.google.firebase.ktx

object Firebase

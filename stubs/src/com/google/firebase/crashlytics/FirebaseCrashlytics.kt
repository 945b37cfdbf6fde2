/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), with the members
 * the app calls: breadcrumbs and exceptions go to the log, since no crash reporting backend is
 * configured here.
 */
package com.google.firebase.crashlytics

import java.util.logging.Logger

class FirebaseCrashlytics private constructor() {

    fun log(message: String) = logger.info(message)

    fun recordException(throwable: Throwable) = logger.warning(throwable.toString())

    companion object {
        private val logger = Logger.getLogger("FirebaseCrashlytics")
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

package com.google.firebase.crashlytics

import java.util.logging.Level
import java.util.logging.Logger

/**
 * Stand-in for Firebase Crashlytics: there is no crash report server, so log lines and recorded
 * exceptions go to the Java log.
 */
class FirebaseCrashlytics private constructor() {

    private val log = Logger.getLogger("FirebaseCrashlytics")

    fun log(message: String) = log.info(message)

    fun recordException(throwable: Throwable) = log.log(Level.WARNING, "recorded exception", throwable)

    companion object {
        private val crashlytics by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = crashlytics
    }
}

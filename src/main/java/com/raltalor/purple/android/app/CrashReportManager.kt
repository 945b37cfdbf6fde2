/*
 * Writes warnings and exceptions, each prefixed with a UTC timestamp, to the local logger and,
 * when possible, to Firebase Crashlytics. Crashlytics is used only when at least one Firebase app
 * exists for the stored application and it has a Crashlytics component. setApplication must be
 * called first: until then the application is null, so messages reach only the local logger. Both
 * logging methods are synchronized on this object, so messages from different threads are written
 * one at a time.
 */
package com.raltalor.purple.android.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.logging.CompanionBase

object CrashReportManager : CompanionBase() {
    /**
     * Null until setApplication runs, and passing null later turns Crashlytics forwarding off
     * again.
     */
    private var application: Application? = null

    /** This object, for callers that reach it as a singleton instance. */
    val instance: CrashReportManager get() = this

    fun setApplication(app: Application?) {
        application = app
    }

    @Synchronized
    fun logWarning(warning: String) {
        val message = "${formatTimestamp()} $warning"
        logger().warn { message }
        if (isCrashlyticsEnabled(application)) {
            FirebaseCrashlytics.getInstance().log(message)
        }
    }

    @Synchronized
    fun logException(warning: String, throwable: Throwable) {
        val message = "${formatTimestamp()} $warning"
        logger().error(throwable) { message }
        if (isCrashlyticsEnabled(application)) {
            FirebaseCrashlytics.getInstance().apply {
                log(message)
                recordException(throwable)
            }
        }
    }

    private fun formatTimestamp(): String {
        // A new formatter is built on every call, and the trailing Z is a literal letter made true
        // by forcing the zone to UTC, so 14:05 UTC prints as a time part of T14:05Z with no
        // seconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return sdf.format(Date())
    }

    private fun isFirebaseInitialized(app: Application?): Boolean = app?.let { FirebaseApp.getApps(it).isNotEmpty() } ?: false

    /**
     * The && short-circuits, so FirebaseApp.getInstance() is reached only after at least one
     * Firebase app has been found for the application.
     */
    private fun isCrashlyticsEnabled(app: Application?): Boolean =
        isFirebaseInitialized(app) && FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java) != null
}

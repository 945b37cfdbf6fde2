package com.google.firebase

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Stand-in for Firebase's FirebaseApp (the Firebase SDK is not served here): an app exists once
 * initializeApp found Firebase options in the resources (string google_app_id, as google-services
 * writes it); without them, as in this build, Firebase stays off.
 */
class FirebaseApp private constructor(val applicationContext: Context) {

    /** The component of [type] this app offers, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T? =
        if (type == FirebaseCrashlytics::class.java) FirebaseCrashlytics.getInstance() as T else null

    companion object {
        private val apps = mutableListOf<FirebaseApp>()

        @JvmStatic
        @Synchronized
        fun getApps(context: Context): List<FirebaseApp> = apps.toList()

        @JvmStatic
        @Synchronized
        fun initializeApp(context: Context): FirebaseApp? {
            val resources = context.resources
            val optionsId = resources.getIdentifier("google_app_id", "string", context.packageName)
            if (optionsId == 0) return null
            return apps.firstOrNull() ?: FirebaseApp(context.applicationContext).also { apps.add(it) }
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseApp = apps.firstOrNull()
            ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process.")
    }
}

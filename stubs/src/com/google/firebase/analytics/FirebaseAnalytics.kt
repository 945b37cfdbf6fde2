package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.logging.Logger

/**
 * Stand-in for Firebase Analytics: there is no analytics server, so while collection is enabled
 * events and user properties go to the Java log.
 */
class FirebaseAnalytics private constructor() {

    private val log = Logger.getLogger("FirebaseAnalytics")

    @Volatile
    private var collectionEnabled = true

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setUserProperty(name: String, value: String?) {
        if (collectionEnabled) log.info("user property $name=$value")
    }

    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) log.info("event $name ${params?.keySet()?.associateWith { params.getString(it) }}")
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    companion object {
        private val analytics by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = analytics
    }
}

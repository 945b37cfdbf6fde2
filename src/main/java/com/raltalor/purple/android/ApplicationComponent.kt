/*
 * Declares the application-wide component. Its Builder takes the Application and a FirebaseService
 * before build(); the component then injects the application object and the push service, exposes
 * the downloadable issue service and content manager directly, and hands out builders for
 * per-activity components.
 */
package com.raltalor.purple.android

import android.app.Application
import firebase.FirebaseService
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.push.FcmIntentService
import content.DownloadableIssueService

/**
 * Application-wide component. Activity components are created from it through
 * activityComponentBuilder().
 */
interface ApplicationComponent {
    fun inject(application: PurpleApplication): PurpleApplication
    fun inject(fcmIntentService: FcmIntentService)
    fun activityComponentBuilder(): AppComponent.Builder
    val downloadableIssueService: DownloadableIssueService
    val contentManager: IssueContentManager

    interface Builder {
        fun build(): ApplicationComponent

        fun application(application: Application): Builder

        fun firebaseService(firebaseService: FirebaseService): Builder
    }
}

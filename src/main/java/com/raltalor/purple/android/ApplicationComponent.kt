package com.raltalor.purple.android

import android.app.Application
import firebase.FirebaseService
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.push.FcmIntentService
import content.DownloadableIssueService

/**
 * Application-wide component. Activity components are created from it through
 * activityComponentFactory().
 */
interface ApplicationComponent {
    fun injectApplication(application: PurpleApplication): PurpleApplication
    fun injectFcmIntentService(fcmIntentService: FcmIntentService)
    fun activityComponentFactory(): AppComponent.Factory
    fun accountService(): DownloadableIssueService
    fun issueContentManager(): IssueContentManager

    /**
     * Application and firebaseService provide instances from outside the graph before build().
     */
    interface Factory {
        fun build(): ApplicationComponent

        fun application(application: Application): Factory

        fun firebaseService(firebaseService: FirebaseService): Factory
    }
}

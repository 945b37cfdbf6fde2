/*
 * Bundles the Application with a tracking dispatcher, an Initializer, the config provider, the
 * action URL manager, the push manager and the consent platform, all supplied through the
 * constructor. Only application can be read from outside; the rest stay private to the class.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import app.bootstrap.Initializer
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.push.PushManager

class TrackingDependencies(
    val application: Application,
    private val trackingManager: TrackingDispatcher,
    private val deviceIdManager: Initializer,
    private val configurationManager: AppConfigProvider,
    private val actionUrlManager: ActionUrlManager,
    private val pushManager: PushManager,
    private val consentManagementPlatform: ConsentManagementPlatform
)

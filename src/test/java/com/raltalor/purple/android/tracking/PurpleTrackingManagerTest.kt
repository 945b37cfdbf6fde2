/*
 * Runs the tracking manager end to end against a local stub server. The app status and resources
 * are fetched first, so the downloaded tracking config is in place. A recording tracking service
 * is registered through the application's meta-data, and then two collection events are tracked.
 * RecordingTrackingService keeps every action string it renders from the config's action template.
 * The test polls that list because rendering may happen off the test thread, and then checks that
 * only the closed event produced text.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import app.analytics.events.AnalyticsEvent
import app.analytics.events.CollectionClosedEvent
import app.analytics.events.CollectionOpenedEvent
import appstatus.AppStatusApi
import com.raltalor.purple.android.AppServices
import com.raltalor.purple.android.AssetResourceReader
import com.raltalor.purple.android.NoActionUrls
import com.raltalor.purple.android.cmp.DefaultConsentManagementPlatform
import com.raltalor.purple.android.config.PurpleDynamicConfigManager
import com.raltalor.purple.android.consent.CMPContext
import com.raltalor.purple.android.push.DefaultFirebaseService
import com.raltalor.purple.android.push.PurplePushManager
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.status.AppStatusManager
import de.psdev.licensesdialog.model.Notice
import dispatchers.DefaultDispatcherProvider
import errorreporters.DefaultErrorReporter
import firebase.PushRegistrationApi
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import purchases.PurchaseEvent
import stubs.server.StubServer
import views.TrackingView

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurpleTrackingManagerTest {

    private val server = StubServer(File("stubs/data")).start(0)

    private val application: Application = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = server.stop()

    @Test
    fun actionIsRenderedFromTheTemplateOfTheDownloadedTrackingConfig() = runBlocking {
        // Tracking services are registered in the manifest's meta-data, as the app registers them.
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName)
            .applicationInfo!!.metaData = Bundle().apply {
                // The cast after tracking relies on the manager having created its single service
                // from this entry.
                putString(RecordingTrackingService::class.java.name, TrackingService::class.java.name)
            }
        val services = AppServices(application, server)
        val dispatcherProvider = DefaultDispatcherProvider()
        // Order matters: fetchAppStatus stores the config in appConfigManager, then update
        // downloads the resources that include the tracking config, and the consent and push
        // managers are built on these before the tracking manager.
        val trackingManager = with(services) {
            AppStatusManager(application, appConfigManager, connectivityService, persistentDataService, retrofit.create(AppStatusApi::class.java))
                .fetchAppStatus()
            val resourcesManager = PurpleAppResourcesManager(
                application, AssetResourceReader(application), persistentDataService, appConfigManager,
                requestUrlBuilder, connectivityService, okHttpClient, dispatcherProvider
            )
            resourcesManager.update(false)
            val consent = DefaultConsentManagementPlatform(
                CMPContext(application, settingsManager, PurpleDynamicConfigManager(application, resourcesManager, dispatcherProvider))
            )
            val pushManager = PurplePushManager(
                DefaultFirebaseService(application), appConfigManager, retrofit.create(PushRegistrationApi::class.java),
                persistentDataService, metadataManager, dispatcherProvider
            )
            // MainScope runs the manager's coroutines on the main dispatcher.
            PurpleTrackingManager(
                application, resourcesManager, appConfigManager, NoActionUrls, deviceIdManager, pushManager,
                DefaultErrorReporter, consent, dispatcherProvider, MainScope()
            )
        }

        trackingManager.init()
        // The COLLECTION_ID value news fills the template, so the closed event renders
        // collection_news_closed. The opened event must add nothing for the list to match.
        trackingManager.trackAction(CollectionOpenedEvent("KIOSK", mapOf("COLLECTION_ID" to "news")))
        trackingManager.trackAction(CollectionClosedEvent("KIOSK", mapOf("COLLECTION_ID" to "news")))

        // single() fails unless exactly one tracking service was created from the meta-data.
        val service = trackingManager.trackingServices.single() as RecordingTrackingService
        // Polls every 20 ms for at most 5000 ms, about 250 checks, and stops as soon as the first
        // action arrives.
        val deadline = System.currentTimeMillis() + 5000
        while (service.actions.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf("collection_news_closed"), service.actions)
    }
}

/** A tracking service that records the actions it renders. */
class RecordingTrackingService(dependencies: TrackingDependencies) : BaseTrackingService(dependencies) {

    /**
     * A copy-on-write list, because the manager may add to it from another thread while the test
     * thread reads it in its polling loop.
     */
    val actions = CopyOnWriteArrayList<String>()

    override val name = "recording"
    override val vendorId = "recording"
    override val versionInfo = "1"
    override val openSourceNotices: Collection<Notice> = emptyList()
    override val configKey = "recording"

    /**
     * Enabling and disabling do nothing, so only trackAction affects what is recorded.
     */
    override fun enable() = Unit
    override fun disable() = Unit

    override fun trackAction(action: AnalyticsEvent, config: EventConfig) {
        // applyTemplate gets the action template and the event's optional parameters. When it
        // returns null nothing is recorded, so an event whose template does not render leaves the
        // list unchanged.
        applyTemplate(config.templates["action"], action.optionalParameters)?.let { actions.add(it) }
    }

    /**
     * Views, purchases and attributes are ignored, so the list holds only rendered actions.
     */
    override fun trackView(view: TrackingView, config: EventConfig) = Unit
    override fun trackPurchase(purchase: PurchaseEvent, config: EventConfig) = Unit
    override fun setAttribute(key: String, config: AttributeConfig, value: String) = Unit
    override fun setAttribute(key: String, config: AttributeConfig, value: Boolean) = Unit
    override fun setAttribute(key: String, config: AttributeConfig, value: Int) = Unit
    override fun setAttribute(key: String, config: AttributeConfig, value: Long) = Unit
    override fun setAttribute(key: String, config: AttributeConfig, value: Float) = Unit
    override fun removeAttribute(key: String, config: AttributeConfig) = Unit
}

/*
 * Application entry point that builds the Dagger component, injects its own fields and hands three
 * startup phases, local, remote and modules, to AppInitializationManager. The component is built
 * lazily from this application and a single Firebase service instance, and it is exposed through
 * ComponentProvider. onCreate must inject before it assembles the phases, because the task list
 * reads the lateinit fields and providers. The class also supplies the WorkManager configuration
 * around one worker factory and logs the memory callbacks.
 */
package com.raltalor.purple.android

import android.app.Application
import androidx.work.Configuration
import androidx.work.DelegatingWorkerFactory
import app.bootstrap.Initializer
import com.raltalor.purple.android.app.CrashReportManager
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.config.PurpleDynamicConfigManager
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.core.startup.InitializationPhase
import com.raltalor.purple.android.core.startup.tasks.DownloadAppResources
import com.raltalor.purple.android.core.startup.tasks.InitializeAppStatus
import com.raltalor.purple.android.core.startup.tasks.InitializeDynamicConfigManager
import com.raltalor.purple.android.core.startup.tasks.InitializeTrackingManager
import com.raltalor.purple.android.core.startup.tasks.InitializeWebViewRemoteDebugging
import com.raltalor.purple.android.installreferrer.InstallReferrerService
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.kiosk.PurpleKioskActionUrlHandler
import com.raltalor.purple.android.plugin.PluginManager
import com.raltalor.purple.android.push.DefaultFirebaseService
import com.raltalor.purple.android.push.PurplePushListener
import com.raltalor.purple.android.push.PushManager
import com.raltalor.purple.android.rating.RatingManager
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.WebViewLifecycleManager
import firebase.FirebaseService
import javax.inject.Provider
import javax.inject.Inject
import lifecycle.AppLifecycleService
import app.logging.CompanionBase
import metadata.MetadataManager
import presenter.PresenterManager
import com.raltalor.purple.android.R.string as ResourceIds
import com.raltalor.purple.android.core.startup.initializationPhase
import com.raltalor.purple.android.core.startup.tasks.InitializeApplication
import com.raltalor.purple.android.core.startup.tasks.InitializeDeviceId
import com.raltalor.purple.android.core.startup.tasks.InitializeFirebaseService
import com.raltalor.purple.android.core.startup.tasks.InitializeInstallReferrerService
import com.raltalor.purple.android.core.startup.tasks.InitializeKioskContext
import com.raltalor.purple.android.core.startup.tasks.InitializePresenterManager
import com.raltalor.purple.android.core.startup.tasks.InitializePushManager
import com.raltalor.purple.android.core.startup.tasks.LocalSetupTask
import com.raltalor.purple.android.core.startup.tasks.PrepareApplication
import com.raltalor.purple.android.core.startup.tasks.RegisterPushListener
import util.DeviceUtils

class PurpleApplication : Application(), ComponentProvider, Configuration.Provider {

  /**
   * Provider for the [TrackingDispatcher] implementation.
   */
  @Inject
  lateinit var trackingManagerProvider: Provider<TrackingDispatcher>

  @Inject
  lateinit var kioskActionUrlHandler: PurpleKioskActionUrlHandler

  @Inject
  lateinit var purplePushListener: PurplePushListener

  @Inject
  lateinit var ratingManager: RatingManager

  @Inject
  lateinit var dynamicConfigManager: PurpleDynamicConfigManager

  @Inject
  lateinit var pluginManager: PluginManager

  @Inject
  lateinit var installReferrerService: InstallReferrerService

  @Inject
  lateinit var webViewLifecycleManager: WebViewLifecycleManager

  @Inject
  lateinit var appInitializationManager: AppInitializationManager

  /**
   * Provider for the [AppConfigManager] implementation.
   */
  @Inject
  lateinit var configManagerProvider: Provider<AppConfigManager>

  @Inject
  lateinit var analyticsProvider: Provider<AppLifecycleService>

  /**
   * Provider for the [PurpleAppResourcesManager] implementation.
   */
  @Inject
  lateinit var appResourcesManagerProvider: Provider<PurpleAppResourcesManager>

  @Inject
  lateinit var appStatusManagerProvider: Provider<AppStatusManager>

  /**
   * Typed as the generic Initializer; InitializeDeviceId receives it as the last step of the local
   * phase.
   */
  @Inject
  lateinit var deviceIdManagerProvider: Provider<Initializer>

  @Inject
  lateinit var kioskContextProvider: Provider<KioskContext>

  @Inject
  lateinit var metadataManagerProvider: Provider<MetadataManager>

  @Inject
  lateinit var presenterManagerProvider: Provider<PresenterManager>

  @Inject
  lateinit var pushManagerProvider: Provider<PushManager>

  /**
   * Created on first access, which normally happens when the component is built. The same instance
   * is bound into Dagger and passed to InitializeFirebaseService.
   */
  private val firebaseService: FirebaseService by lazy { DefaultFirebaseService(this) }

  /**
   * Holds a dagger [ApplicationComponent] for injection of dependencies.
   */
  private val purpleApplicationComponent: ApplicationComponent by lazy {
    // Built on the first read of appComponent, normally the inject call in onCreate.
    DaggerAppComponent.builder()
      .application(this)
      .firebaseService(firebaseService)
      .build()
  }

  /**
   * Worker factory used by the WorkManager configuration.
   */
  val workerFactory = DelegatingWorkerFactory()

  /**
   * Runs at construction, before onCreate, so the crash reporter holds the application ahead of
   * any startup work.
   */
  init {
    CrashReportManager.instance.setApplication(this)
  }

  override val appComponent: ApplicationComponent
    get() = purpleApplicationComponent

  /**
   * Reads injected fields and providers, so it is valid only after appComponent.inject. Within
   * each phase, tasks are added in the listed order. Passing Provider objects instead of instances
   * leaves resolution to the tasks that receive them.
   */
  private fun setupTasks(): List<InitializationPhase> {
    return listOf(
      initializationPhase("local") {
        addTask(InitializeInstallReferrerService(installReferrerService))
        addTask(InitializeFirebaseService(firebaseService, metadataManagerProvider))
        addTask(InitializeApplication(this@PurpleApplication))
        addTask(PrepareApplication(this@PurpleApplication))
        addTask(LocalSetupTask)
        addTask(InitializeWebViewRemoteDebugging(this@PurpleApplication))
        addTask(InitializeDeviceId(deviceIdManagerProvider))
      },
      initializationPhase("remote") {
        addTask(InitializeAppStatus(appStatusManagerProvider))
        // Shares its push manager provider with RegisterPushListener, which is placed in the later
        // modules phase.
        addTask(InitializePushManager(pushManagerProvider))
        addTask(DownloadAppResources(appResourcesManagerProvider))
        addTask(InitializeDynamicConfigManager(dynamicConfigManager))
        addTask(InitializeKioskContext(kioskContextProvider))
        addTask(InitializePresenterManager(this@PurpleApplication, presenterManagerProvider))
        addTask(InitializeTrackingManager(trackingManagerProvider))
      },
      initializationPhase("modules") {
        addTask(
          RegisterPushListener(
            pushManagerProvider,
            purplePushListener
          )
        )
      }
    )
  }

  /**
   * Read through Configuration.Provider. Each access builds a fresh Configuration around the one
   * shared workerFactory.
   */
  override val workManagerConfiguration: Configuration
    get() = Configuration.Builder()
      .setWorkerFactory(workerFactory)
      .build()

  override fun onCreate() {
    super.onCreate()
    // Set up first in onCreate, before logging and injection.
    DeviceUtils.initialize(this)
    logger().debug {
      "Creating purple app with version: ${getString(ResourceIds.appVersionName)} (${getString(ResourceIds.appVersionCode)})"
    }

    // Fills every lateinit field. Reading one before this throws
    // UninitializedPropertyAccessException, and setupTasks reads them.
    appComponent.inject(this)
    appInitializationManager.addPhases(setupTasks())
    // All three phases are registered before start is called.
    appInitializationManager.start()
  }

  override fun onLowMemory() {
    logger().info("onLowMemory")
    super.onLowMemory()
  }

  override fun onTrimMemory(level: Int) {
    // Logs the trim level, then falls back to the platform's own handling.
    logger().info("onTrimMemory[level={}]", level)
    super.onTrimMemory(level)
  }

  companion object: CompanionBase()
}

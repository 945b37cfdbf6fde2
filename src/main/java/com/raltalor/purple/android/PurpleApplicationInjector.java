/*
 * Holds the eighteen providers that feed a PurpleApplication and offers one static setter for each
 * field it writes on that application. Eight setters store a ready object:
 * AppInitializationManager, PurpleDynamicConfigManager, InstallReferrerService, PluginManager,
 * PurpleKioskActionUrlHandler, PurplePushListener, RatingManager and WebViewLifecycleManager. The
 * other ten store a Provider, so the application obtains that dependency only when it calls get().
 * The setters write PurpleApplication's fields directly, so those fields must stay visible to this
 * package. The constructor only stores its providers and never resolves them here.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.core.startup.AppInitializationManager;
import com.raltalor.purple.android.installreferrer.InstallReferrerService;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.PurpleKioskActionUrlHandler;
import com.raltalor.purple.android.plugin.PluginManager;
import com.raltalor.purple.android.push.PurplePushListener;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.rating.RatingManager;
import com.raltalor.purple.android.resources.PurpleAppResourcesManager;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import com.raltalor.purple.android.ui.WebViewLifecycleManager;
import app.bootstrap.Initializer;
import javax.inject.Provider;
import lifecycle.AppLifecycleService;
import metadata.MetadataManager;
import presenter.PresenterManager;

public final class PurpleApplicationInjector {
  private final Provider<AppInitializationManager> appInitializationManagerProvider;

  /**
   * configProvider supplies the AppConfigManager, which is stored on the application as
   * configManagerProvider.
   */
  private final Provider<AppConfigManager> configProvider;

  /**
   * settingsProvider supplies the AppLifecycleService, and its setter stores it in the
   * application's analyticsProvider field.
   */
  private final Provider<AppLifecycleService> settingsProvider;

  private final Provider<PurpleAppResourcesManager> resourcesManagerProvider;

  private final Provider<AppStatusManager> appStatusManagerProvider;

  private final Provider<Initializer> deviceIdProvider;

  private final Provider<KioskContext> kioskContextProvider;

  /**
   * navigationProvider supplies the MetadataManager, which setNavigationProvider writes to
   * metadataManagerProvider.
   */
  private final Provider<MetadataManager> navigationProvider;

  /**
   * storageProvider supplies the PresenterManager, which setStorageProvider writes to
   * presenterManagerProvider.
   */
  private final Provider<PresenterManager> storageProvider;

  private final Provider<PushManager> pushManagerProvider;

  private final Provider<TrackingDispatcher> trackerProvider;

  private final Provider<PurpleKioskActionUrlHandler> kioskActionUrlHandlerProvider;

  private final Provider<PurplePushListener> pushListenerProvider;

  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider;

  private final Provider<PluginManager> pluginManagerProvider;

  private final Provider<InstallReferrerService> installReferrerProvider;

  private final Provider<WebViewLifecycleManager> webViewLifecycleManagerProvider;

  public PurpleApplicationInjector(Provider<AppInitializationManager> appInitializationManagerProvider,
      Provider<AppConfigManager> configProvider,
      Provider<AppLifecycleService> settingsProvider,
      Provider<PurpleAppResourcesManager> resourcesManagerProvider,
      Provider<AppStatusManager> appStatusManagerProvider, Provider<Initializer> deviceIdProvider,
      Provider<KioskContext> kioskContextProvider,
      Provider<MetadataManager> navigationProvider,
      Provider<PresenterManager> storageProvider, Provider<PushManager> pushManagerProvider,
      Provider<TrackingDispatcher> trackerProvider,
      Provider<PurpleKioskActionUrlHandler> kioskActionUrlHandlerProvider,
      Provider<PurplePushListener> pushListenerProvider,
      Provider<RatingManager> ratingManagerProvider,
      Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider,
      Provider<PluginManager> pluginManagerProvider,
      Provider<InstallReferrerService> installReferrerProvider,
      Provider<WebViewLifecycleManager> webViewLifecycleManagerProvider) {
    this.appInitializationManagerProvider = appInitializationManagerProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.appStatusManagerProvider = appStatusManagerProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.navigationProvider = navigationProvider;
    this.storageProvider = storageProvider;
    this.pushManagerProvider = pushManagerProvider;
    this.trackerProvider = trackerProvider;
    this.kioskActionUrlHandlerProvider = kioskActionUrlHandlerProvider;
    this.pushListenerProvider = pushListenerProvider;
    this.ratingManagerProvider = ratingManagerProvider;
    this.dynamicConfigManagerProvider = dynamicConfigManagerProvider;
    this.pluginManagerProvider = pluginManagerProvider;
    this.installReferrerProvider = installReferrerProvider;
    this.webViewLifecycleManagerProvider = webViewLifecycleManagerProvider;
  }

  /**
   * Stores the provider itself, not an AppConfigManager, in configManagerProvider. No setter here
   * checks for null, so a null argument is stored as it is.
   */
  public static void setConfigProvider(PurpleApplication instance,
      Provider<AppConfigManager> configProvider) {
    instance.configManagerProvider = configProvider;
  }

  /**
   * Stores a resolved AppInitializationManager, so the application keeps the one object passed at
   * injection time and does not ask for another later.
   */
  public static void setAppInitializationManager(PurpleApplication instance,
      AppInitializationManager appInitializationManager) {
    instance.appInitializationManager = appInitializationManager;
  }

  /**
   * The AppLifecycleService provider lands in analyticsProvider, so search PurpleApplication for
   * that name when tracing its use.
   */
  public static void setSettingsProvider(PurpleApplication instance,
      Provider<AppLifecycleService> settingsProvider) {
    instance.analyticsProvider = settingsProvider;
  }

  public static void setResourcesProvider(PurpleApplication instance,
      Provider<PurpleAppResourcesManager> appResourcesManagerProvider) {
    instance.appResourcesManagerProvider = appResourcesManagerProvider;
  }

  public static void setAppStatusProvider(PurpleApplication instance,
      Provider<AppStatusManager> appStatusManagerProvider) {
    instance.appStatusManagerProvider = appStatusManagerProvider;
  }

  /**
   * Keeps the Initializer as a Provider in deviceIdManagerProvider, so the application can wait
   * until it needs the Initializer before obtaining it.
   */
  public static void setDeviceIdProvider(PurpleApplication instance,
      Provider<Initializer> deviceIdManagerProvider) {
    instance.deviceIdManagerProvider = deviceIdManagerProvider;
  }

  /**
   * Stores the concrete PurpleDynamicConfigManager, not the DynamicConfigManager interface that
   * DynamicConfigManagerFactory exposes, and stores it as a ready instance rather than a provider.
   */
  public static void setDynamicConfigManager(PurpleApplication instance,
      PurpleDynamicConfigManager dynamicConfigManager) {
    instance.dynamicConfigManager = dynamicConfigManager;
  }

  /**
   * Receives an already resolved object of the interface type InstallReferrerService, the same
   * type that InstallReferrerServiceFactory produces.
   */
  public static void setInstallReferrerService(PurpleApplication instance,
      InstallReferrerService installReferrerService) {
    instance.installReferrerService = installReferrerService;
  }

  public static void setKioskContextProvider(PurpleApplication instance,
      Provider<KioskContext> kioskContextProvider) {
    instance.kioskContextProvider = kioskContextProvider;
  }

  public static void setNavigationProvider(PurpleApplication instance,
      Provider<MetadataManager> metadataManagerProvider) {
    instance.metadataManagerProvider = metadataManagerProvider;
  }

  public static void setPluginManager(PurpleApplication instance, PluginManager pluginManager) {
    instance.pluginManager = pluginManager;
  }

  public static void setStorageProvider(PurpleApplication instance,
      Provider<PresenterManager> presenterManagerProvider) {
    instance.presenterManagerProvider = presenterManagerProvider;
  }

  /**
   * Stores the concrete PurpleKioskActionUrlHandler instance. The kiosk context arrives
   * separately, as a provider, through setKioskContextProvider.
   */
  public static void setKioskActionUrlHandler(PurpleApplication instance,
      PurpleKioskActionUrlHandler kioskActionUrlHandler) {
    instance.kioskActionUrlHandler = kioskActionUrlHandler;
  }

  /**
   * The push listener is stored as an instance, while the PushManager arrives as a provider
   * through setPushManagerProvider. The listener therefore exists as soon as injection runs, but
   * the manager is obtained only when get() is called.
   */
  public static void setPushListener(PurpleApplication instance,
      PurplePushListener purplePushListener) {
    instance.purplePushListener = purplePushListener;
  }

  public static void setPushManagerProvider(PurpleApplication instance,
      Provider<PushManager> pushManagerProvider) {
    instance.pushManagerProvider = pushManagerProvider;
  }

  public static void setRatingManager(PurpleApplication instance, RatingManager ratingManager) {
    instance.ratingManager = ratingManager;
  }

  /**
   * The TrackingDispatcher provider is written to trackingManagerProvider.
   */
  public static void setTrackerProvider(PurpleApplication instance,
      Provider<TrackingDispatcher> trackingManagerProvider) {
    instance.trackingManagerProvider = trackingManagerProvider;
  }

  /**
   * Like every setter here, this replaces any value already in the field, so calling it twice
   * keeps only the second object.
   */
  public static void setWebViewLifecycleManager(PurpleApplication instance,
      WebViewLifecycleManager webViewLifecycleManager) {
    instance.webViewLifecycleManager = webViewLifecycleManager;
  }
}

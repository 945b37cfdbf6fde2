/*
 * Assigns dependencies to fields of MainActivity. Each static inject method writes one value
 * straight into one MainActivity field, which works because this class shares MainActivity's
 * package and those fields are reachable from it. The methods touch separate fields, so they can
 * run in any order. None of them checks its argument, so a null value is stored as is. The
 * constructor keeps twenty-three providers of the same kinds of services and holds them without
 * calling get().
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.PurpleAppActionUrlHandler;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.installreferrer.InstallReferrerService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.rating.RatingManager;
import com.raltalor.purple.android.resources.PurpleAppResourcesManager;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import app.persistence.PersistentDataService;

import errors.ErrorReporter;

import kioskconfig.KioskConfigurationManager;

import dispatchers.DispatcherProvider;

import firebase.FirebaseService;

import sharing.AppSharingService;

public final class MainActivityInjector {
  /**
   * Provider of the AppStatusManager type that AppStatusManagerFactory builds from five
   * dependencies.
   */
  private final javax.inject.Provider<AppStatusManager> appStatusManagerProvider;

  private final javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<AppConfigManager> configProvider;

  /**
   * Provider of the TrackingDispatcher type that TrackingFactory assembles from ten dependencies.
   */
  private final javax.inject.Provider<TrackingDispatcher> trackingProvider;

  private final javax.inject.Provider<PurpleAppResourcesManager> resourcesManagerProvider;

  private final javax.inject.Provider<KioskContext> kioskContextProvider;

  private final javax.inject.Provider<AppStatusChecker> appStatusCheckerProvider;

  /**
   * Provider of the AppSharingService type that MediaServiceFactory builds from the Application
   * and the config manager.
   */
  private final javax.inject.Provider<AppSharingService> sharingServiceProvider;

  /**
   * Provider of the factory type that ConsentPlatformFactory turns into a
   * ConsentManagementPlatform.
   */
  private final javax.inject.Provider<ConsentManagementPlatformFactory> consentFactoryProvider;

  private final javax.inject.Provider<PurpleAppActionUrlHandler> purpleUrlHandlerProvider;

  private final javax.inject.Provider<NavigationActionUrlHandler> navigationUrlHandlerProvider;

  private final javax.inject.Provider<EntitlementActionUrlHandler> entitlementUrlHandlerProvider;

  /**
   * Its type matches the argument of injectCommonServices, whose value ends up in
   * MainActivity.dispatcherProvider.
   */
  private final javax.inject.Provider<DispatcherProvider> dispatcherProvider;

  /**
   * Same type that injectMainViewModel stores. MainViewModelProvider is one implementation, and it
   * returns a new MainActivityViewModel on each viewModel() call.
   */
  private final javax.inject.Provider<MainViewModelSupplier> mainViewModelProvider;

  private final javax.inject.Provider<IssueContentManager> issueContentProvider;

  private final javax.inject.Provider<EntitlementManager> entitlementManagerProvider;

  private final javax.inject.Provider<KioskConfigurationManager> kioskConfigurationManagerProvider;

  /**
   * Named configHolderProvider, it yields the SettingsStore type that injectConfig writes into
   * MainActivity.settingsManager.
   */
  private final javax.inject.Provider<SettingsStore> configHolderProvider;

  private final javax.inject.Provider<ErrorReporter> errorReporterProvider;

  private final javax.inject.Provider<InstallReferrerService> installReferrerProvider;

  private final javax.inject.Provider<PersistentDataService> persistentDataServiceProvider;

  private final javax.inject.Provider<FirebaseService> firebaseServiceProvider;

  private final javax.inject.Provider<RatingManager> ratingManagerProvider;

  /**
   * Only copies the twenty-three providers; no get() is called, so no dependency is created while
   * the injector is built.
   */
  public MainActivityInjector(javax.inject.Provider<AppStatusManager> appStatusManagerProvider,
      javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<AppConfigManager> configProvider,
      javax.inject.Provider<TrackingDispatcher> trackingProvider,
      javax.inject.Provider<PurpleAppResourcesManager> resourcesManagerProvider,
      javax.inject.Provider<KioskContext> kioskContextProvider,
      javax.inject.Provider<AppStatusChecker> appStatusCheckerProvider,
      javax.inject.Provider<AppSharingService> sharingServiceProvider,
      javax.inject.Provider<ConsentManagementPlatformFactory> consentFactoryProvider,
      javax.inject.Provider<PurpleAppActionUrlHandler> purpleUrlHandlerProvider,
      javax.inject.Provider<NavigationActionUrlHandler> navigationUrlHandlerProvider,
      javax.inject.Provider<EntitlementActionUrlHandler> entitlementUrlHandlerProvider,
      javax.inject.Provider<DispatcherProvider> dispatcherProvider,
      javax.inject.Provider<MainViewModelSupplier> mainViewModelProvider,
      javax.inject.Provider<IssueContentManager> issueContentProvider,
      javax.inject.Provider<EntitlementManager> entitlementManagerProvider,
      javax.inject.Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      javax.inject.Provider<SettingsStore> configHolderProvider, javax.inject.Provider<ErrorReporter> errorReporterProvider,
      javax.inject.Provider<InstallReferrerService> installReferrerProvider,
      javax.inject.Provider<PersistentDataService> persistentDataServiceProvider,
      javax.inject.Provider<FirebaseService> firebaseServiceProvider,
      javax.inject.Provider<RatingManager> ratingManagerProvider) {
    this.appStatusManagerProvider = appStatusManagerProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.configProvider = configProvider;
    this.trackingProvider = trackingProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.appStatusCheckerProvider = appStatusCheckerProvider;
    this.sharingServiceProvider = sharingServiceProvider;
    this.consentFactoryProvider = consentFactoryProvider;
    this.purpleUrlHandlerProvider = purpleUrlHandlerProvider;
    this.navigationUrlHandlerProvider = navigationUrlHandlerProvider;
    this.entitlementUrlHandlerProvider = entitlementUrlHandlerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.mainViewModelProvider = mainViewModelProvider;
    this.issueContentProvider = issueContentProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
    this.configHolderProvider = configHolderProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.installReferrerProvider = installReferrerProvider;
    this.persistentDataServiceProvider = persistentDataServiceProvider;
    this.firebaseServiceProvider = firebaseServiceProvider;
    this.ratingManagerProvider = ratingManagerProvider;
  }

  /**
   * Writes the DispatcherProvider into MainActivity.dispatcherProvider. The field name differs
   * from the commonServices wording, so trace its use by the field name.
   */
  public static void injectCommonServices(MainActivity instance,
      DispatcherProvider commonServices) {
    instance.dispatcherProvider = commonServices;
  }

  /**
   * Stores the handler in MainActivity.entitlementActionUrlHandler; the navigation and purple
   * handlers go to their own fields through separate methods.
   */
  public static void injectEntitlementUrlHandler(MainActivity instance,
      EntitlementActionUrlHandler actionUrlHandler) {
    instance.entitlementActionUrlHandler = actionUrlHandler;
  }

  /**
   * Sets MainActivity.entitlementManager; calling it again replaces the earlier manager without
   * any cleanup of it.
   */
  public static void injectEntitlementManager(MainActivity instance,
      EntitlementManager entitlementManager) {
    instance.entitlementManager = entitlementManager;
  }

  /**
   * Sets MainActivity.errorReporter to the given reporter, null included.
   */
  public static void injectErrorReporter(MainActivity instance, ErrorReporter errorReporter) {
    instance.errorReporter = errorReporter;
  }

  /**
   * Sets MainActivity.firebaseService; no check is made on the value.
   */
  public static void injectFirebaseService(MainActivity instance, FirebaseService firebaseService) {
    instance.firebaseService = firebaseService;
  }

  /**
   * The method name says install referrer, but the field is installReferrerService; the service is
   * stored as given.
   */
  public static void injectInstallReferrer(MainActivity instance,
      InstallReferrerService installReferrerService) {
    instance.installReferrerService = installReferrerService;
  }

  /**
   * Sets MainActivity.issueContentManager to the given manager.
   */
  public static void injectIssueContentManager(MainActivity instance,
      IssueContentManager issueContentManager) {
    instance.issueContentManager = issueContentManager;
  }

  /**
   * Sets MainActivity.kioskConfigurationManager to the given manager.
   */
  public static void injectKioskConfigurationManager(MainActivity instance,
      KioskConfigurationManager kioskConfigurationManager) {
    instance.kioskConfigurationManager = kioskConfigurationManager;
  }

  /**
   * Stores a MainViewModelSupplier in the field named mainActivityViewModelFactory. When the
   * stored supplier is a MainViewModelProvider, each call to its viewModel() builds a fresh
   * MainActivityViewModel.
   */
  public static void injectMainViewModel(MainActivity instance,
      MainViewModelSupplier activityViewModelFactory) {
    instance.mainActivityViewModelFactory = activityViewModelFactory;
  }

  /**
   * Stores the handler in MainActivity.navigationActionUrlHandler.
   */
  public static void injectNavigationUrlHandler(MainActivity instance,
      NavigationActionUrlHandler actionUrlHandler) {
    instance.navigationActionUrlHandler = actionUrlHandler;
  }

  /**
   * The PersistentDataService lands in MainActivity.persistentDataService. UserSettingsFactory is
   * the shown factory that builds this type from Resources and SharedPreferences.
   */
  public static void injectUserSettings(MainActivity instance, PersistentDataService userSettings) {
    instance.persistentDataService = userSettings;
  }

  /**
   * Stores the handler in MainActivity.purpleAppActionUrlHandler.
   */
  public static void injectPurpleUrlHandler(MainActivity instance,
      PurpleAppActionUrlHandler actionUrlHandler) {
    instance.purpleAppActionUrlHandler = actionUrlHandler;
  }

  /**
   * Sets MainActivity.ratingManager to the given manager.
   */
  public static void injectRatingManager(MainActivity instance, RatingManager ratingManager) {
    instance.ratingManager = ratingManager;
  }

  /**
   * Puts the SettingsStore in the field named settingsManager. ConfigFactory builds a
   * SettingsStore from a SettingsManager via AppModule.bindAppConfig.
   */
  public static void injectConfig(MainActivity instance, SettingsStore config) {
    instance.settingsManager = config;
  }
}

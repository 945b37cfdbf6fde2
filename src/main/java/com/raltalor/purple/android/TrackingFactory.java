package com.raltalor.purple.android;

import android.app.Application;

import app.bootstrap.Initializer;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import errors.ErrorReporter;

import kotlinx.coroutines.CoroutineScope;

import dispatchers.DispatcherProvider;

import appresources.AppResourcesManager;

/**
 * Factory for TrackingDispatcher that collects ten dependencies and passes them to
 * AppModule.provideTrackingManager.
 */
public final class TrackingFactory implements dagger.internal.Factory<TrackingDispatcher> {
  private final di.Provider<Application> applicationProvider;

  private final di.Provider<AppResourcesManager> resourcesProvider;

  private final di.Provider<AppConfigManager> configProvider;

  private final di.Provider<ActionUrlManager> actionUrlManagerProvider;

  private final di.Provider<Initializer> initializerProvider;

  private final di.Provider<PushManager> pushManagerProvider;

  private final di.Provider<ErrorReporter> errorReporterProvider;

  private final di.Provider<ConsentManagementPlatform> consentPlatformProvider;

  private final di.Provider<DispatcherProvider> dispatcherProvider;

  private final di.Provider<CoroutineScope> coroutineScopeProvider;

  /**
   * The providers are only stored here; nothing is resolved until get is called.
   */
  public TrackingFactory(di.Provider<Application> applicationProvider,
      di.Provider<AppResourcesManager> resourcesProvider,
      di.Provider<AppConfigManager> configProvider,
      di.Provider<ActionUrlManager> actionUrlManagerProvider,
      di.Provider<Initializer> initializerProvider, di.Provider<PushManager> pushManagerProvider,
      di.Provider<ErrorReporter> errorReporterProvider,
      di.Provider<ConsentManagementPlatform> consentPlatformProvider,
      di.Provider<DispatcherProvider> dispatcherProvider,
      di.Provider<CoroutineScope> coroutineScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.resourcesProvider = resourcesProvider;
    this.configProvider = configProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.initializerProvider = initializerProvider;
    this.pushManagerProvider = pushManagerProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.consentPlatformProvider = consentPlatformProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  /**
   * The parameter order must match the constructor exactly. Several parameters are generic
   * providers, so a swapped pair of the same type would still compile and be wired wrongly.
   */
  public static TrackingFactory create(di.Provider<Application> applicationProvider,
      di.Provider<AppResourcesManager> resourcesProvider,
      di.Provider<AppConfigManager> configProvider,
      di.Provider<ActionUrlManager> actionUrlManagerProvider, di.Provider<Initializer> initializerProvider,
      di.Provider<PushManager> pushManagerProvider, di.Provider<ErrorReporter> errorReporterProvider,
      di.Provider<ConsentManagementPlatform> consentPlatformProvider,
      di.Provider<DispatcherProvider> dispatcherProvider,
      di.Provider<CoroutineScope> coroutineScopeProvider) {
    return new TrackingFactory(applicationProvider, resourcesProvider, configProvider, actionUrlManagerProvider, initializerProvider, pushManagerProvider, errorReporterProvider, consentPlatformProvider, dispatcherProvider, coroutineScopeProvider);
  }

  /**
   * The arguments are passed straight through to AppModule.provideTrackingManager in the same
   * order. Keep both lists in step when a dependency is added or removed.
   */
  public static TrackingDispatcher newInstance(Application context, AppResourcesManager resources,
      AppConfigManager settingsManager, ActionUrlManager actionUrlManager,
      Initializer initializer, PushManager pushManager, ErrorReporter errorReporter,
      ConsentManagementPlatform consentPlatform, DispatcherProvider dispatcherProvider,
      CoroutineScope scope) {
    return dagger.internal.Preconditions.e(
        AppModule
            .provideTrackingManager(context, resources, settingsManager, actionUrlManager, initializer, pushManager, errorReporter, consentPlatform, dispatcherProvider, scope)
    );
  }

  @Override
  public TrackingDispatcher get() {
    // Java evaluates arguments left to right, so the providers are resolved in declaration order
    // from application to coroutine scope. A provider that throws stops the later ones from being
    // asked.
    return newInstance(applicationProvider.get(), resourcesProvider.get(), configProvider.get(), actionUrlManagerProvider.get(), initializerProvider.get(), pushManagerProvider.get(), errorReporterProvider.get(), consentPlatformProvider.get(), dispatcherProvider.get(), coroutineScopeProvider.get());
  }
}

/*
 * Assembles the TrackingDispatcher from ten dependencies: the Application, the resources manager,
 * the config manager, the action URL manager, an Initializer, the push manager, the error
 * reporter, the consent platform, a DispatcherProvider and a CoroutineScope. The constructor and
 * create only store the ten providers. get() asks each one for a value and passes them in the same
 * order to AppModule.provideTrackingManager through newInstance, which rejects a null result with
 * a NullPointerException.
 */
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

import app.storage.AppResourcesManager;

public final class TrackingFactory implements dagger.internal.Factory<TrackingDispatcher> {
  private final javax.inject.Provider<Application> applicationProvider;

  /**
   * Yields the AppResourcesManager type that ResourcesFactory binds from
   * PurpleAppResourcesManager.
   */
  private final javax.inject.Provider<AppResourcesManager> resourcesProvider;

  private final javax.inject.Provider<AppConfigManager> configProvider;

  private final javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<Initializer> initializerProvider;

  /**
   * Yields the PushManager type that PushManagerFactory binds from PurplePushManager.
   */
  private final javax.inject.Provider<PushManager> pushManagerProvider;

  private final javax.inject.Provider<ErrorReporter> errorReporterProvider;

  /**
   * Yields the ConsentManagementPlatform type that ConsentPlatformFactory builds.
   */
  private final javax.inject.Provider<ConsentManagementPlatform> consentPlatformProvider;

  private final javax.inject.Provider<DispatcherProvider> dispatcherProvider;

  /**
   * Supplies the kotlinx CoroutineScope that reaches the module method as its last argument, named
   * scope in newInstance.
   */
  private final javax.inject.Provider<CoroutineScope> coroutineScopeProvider;

  /**
   * Nothing is fetched here; the providers are held until get(), so building this factory creates
   * none of the ten dependencies.
   */
  public TrackingFactory(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<AppResourcesManager> resourcesProvider,
      javax.inject.Provider<AppConfigManager> configProvider,
      javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<Initializer> initializerProvider, javax.inject.Provider<PushManager> pushManagerProvider,
      javax.inject.Provider<ErrorReporter> errorReporterProvider,
      javax.inject.Provider<ConsentManagementPlatform> consentPlatformProvider,
      javax.inject.Provider<DispatcherProvider> dispatcherProvider,
      javax.inject.Provider<CoroutineScope> coroutineScopeProvider) {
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

  public static TrackingFactory create(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<AppResourcesManager> resourcesProvider,
      javax.inject.Provider<AppConfigManager> configProvider,
      javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider, javax.inject.Provider<Initializer> initializerProvider,
      javax.inject.Provider<PushManager> pushManagerProvider, javax.inject.Provider<ErrorReporter> errorReporterProvider,
      javax.inject.Provider<ConsentManagementPlatform> consentPlatformProvider,
      javax.inject.Provider<DispatcherProvider> dispatcherProvider,
      javax.inject.Provider<CoroutineScope> coroutineScopeProvider) {
    return new TrackingFactory(applicationProvider, resourcesProvider, configProvider, actionUrlManagerProvider, initializerProvider, pushManagerProvider, errorReporterProvider, consentPlatformProvider, dispatcherProvider, coroutineScopeProvider);
  }

  /**
   * All ten parameter types differ, so passing the arguments in a wrong order would fail to
   * compile unless one type is assignable to another.
   */
  public static TrackingDispatcher newInstance(Application context, AppResourcesManager resources,
      AppConfigManager settingsManager, ActionUrlManager actionUrlManager,
      Initializer initializer, PushManager pushManager, ErrorReporter errorReporter,
      ConsentManagementPlatform consentPlatform, DispatcherProvider dispatcherProvider,
      CoroutineScope scope) {
    // Arguments go through positionally and unchanged. Any null passed in is forwarded, and only
    // the dispatcher returned by the module is checked.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideTrackingManager(context, resources, settingsManager, actionUrlManager, initializer, pushManager, errorReporter, consentPlatform, dispatcherProvider, scope)
    );
  }

  @Override
  public TrackingDispatcher get() {
    // Java evaluates these ten get() calls left to right, so the Application is obtained first and
    // the CoroutineScope last. Every call to this get() asks all ten providers again.
    return newInstance(applicationProvider.get(), resourcesProvider.get(), configProvider.get(), actionUrlManagerProvider.get(), initializerProvider.get(), pushManagerProvider.get(), errorReporterProvider.get(), consentPlatformProvider.get(), dispatcherProvider.get(), coroutineScopeProvider.get());
  }
}

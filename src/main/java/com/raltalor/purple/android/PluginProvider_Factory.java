/*
 * Dagger factory for PluginManager that resolves only the Application eagerly. The other six
 * dependencies go to AppModule.providePluginManager as Provider objects: consent, Initializer,
 * config, lifecycle, dispatcher and scope. Because they arrive unresolved, when or whether each is
 * fetched is up to the module method. The static providePluginProvider helper wraps that module
 * call with a null check, and get() feeds it the stored fields.
 */
package com.raltalor.purple.android;

import app.bootstrap.Initializer;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfigProvider;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.plugin.PluginManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;
import lifecycle.AppLifecycleService;

public final class PluginProvider_Factory implements Factory<PluginManager> {
  /**
   * Only this provider is resolved by get(); the other six fields are passed on as they are.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<ConsentManagementPlatform> consentProvider;

  private final Provider<Initializer> analyticsProvider;

  private final Provider<AppConfigProvider> configProvider;

  private final Provider<AppLifecycleService> lifecycleProvider;

  private final Provider<DispatcherProvider> servicesProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Keeps all seven providers without resolving any of them.
   */
  public PluginProvider_Factory(Provider<Application> applicationProvider,
      Provider<ConsentManagementPlatform> consentProvider,
      Provider<Initializer> analyticsProvider, Provider<AppConfigProvider> configProvider,
      Provider<AppLifecycleService> lifecycleProvider,
      Provider<DispatcherProvider> servicesProvider, Provider<CoroutineScope> scopeProvider) {
    this.applicationProvider = applicationProvider;
    this.consentProvider = consentProvider;
    this.analyticsProvider = analyticsProvider;
    this.configProvider = configProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.servicesProvider = servicesProvider;
    this.scopeProvider = scopeProvider;
  }

  public static PluginProvider_Factory create(Provider<Application> applicationProvider,
      Provider<ConsentManagementPlatform> consentProvider,
      Provider<Initializer> analyticsProvider, Provider<AppConfigProvider> configProvider,
      Provider<AppLifecycleService> lifecycleProvider,
      Provider<DispatcherProvider> servicesProvider, Provider<CoroutineScope> scopeProvider) {
    return new PluginProvider_Factory(applicationProvider, consentProvider, analyticsProvider, configProvider, lifecycleProvider, servicesProvider, scopeProvider);
  }

  /**
   * Apart from application, every parameter is a Provider, so calling this helper directly
   * requires passing providers rather than instances.
   */
  public static PluginManager providePluginProvider(Application application,
      Provider<ConsentManagementPlatform> consentProvider,
      Provider<Initializer> analyticsProvider, Provider<AppConfigProvider> configProvider,
      Provider<AppLifecycleService> lifecycleProvider,
      Provider<DispatcherProvider> servicesProvider, Provider<CoroutineScope> scopeProvider) {
    // The module method named providePluginManager supplies the PluginManager; a null result is
    // rejected.
    return Preconditions.checkNotNullFromProvides(AppModule.providePluginManager(application, consentProvider, analyticsProvider, configProvider, lifecycleProvider, servicesProvider, scopeProvider));
  }

  @Override
  public PluginManager get() {
    // The six provider fields go in the same order as the constructor took them: consent,
    // analytics, config, lifecycle, services, scope.
    return providePluginProvider(applicationProvider.get(), consentProvider, analyticsProvider, configProvider, lifecycleProvider, servicesProvider, scopeProvider);
  }
}

/*
 * Supplies an AppStatusManager built from five dependencies: the Application, the app config
 * manager, the connectivity service, the persistent data service and the status API. The
 * constructor only keeps the five providers. get() asks each of them for a value and forwards the
 * results to AppModule.provideAppStatusManager through newInstance, which rejects a null result.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.status.AppStatusManager;

import app.persistence.PersistentDataService;

import appstatus.AppStatusApi;

public final class AppStatusManagerFactory implements dagger.internal.Factory<AppStatusManager> {
  private final javax.inject.Provider<Application> applicationProvider;

  private final javax.inject.Provider<AppConfigManager> configProvider;

  private final javax.inject.Provider<ConnectivityService> connectivityProvider;

  private final javax.inject.Provider<PersistentDataService> persistentDataServiceProvider;

  private final javax.inject.Provider<AppStatusApi> apiServiceProvider;

  /**
   * No provider is called here, so building this factory creates none of the dependencies; they
   * are created only when get() runs.
   */
  public AppStatusManagerFactory(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<AppConfigManager> configProvider,
      javax.inject.Provider<ConnectivityService> connectivityProvider,
      javax.inject.Provider<PersistentDataService> persistentDataServiceProvider,
      javax.inject.Provider<AppStatusApi> apiServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.connectivityProvider = connectivityProvider;
    this.persistentDataServiceProvider = persistentDataServiceProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static AppStatusManagerFactory create(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<AppConfigManager> configProvider,
      javax.inject.Provider<ConnectivityService> connectivityProvider,
      javax.inject.Provider<PersistentDataService> persistentDataServiceProvider,
      javax.inject.Provider<AppStatusApi> apiServiceProvider) {
    return new AppStatusManagerFactory(applicationProvider, configProvider, connectivityProvider, persistentDataServiceProvider, apiServiceProvider);
  }

  /**
   * Arguments are passed by position, so settingsManager is the AppConfigManager and userSettings
   * the PersistentDataService, in the module method's order.
   */
  public static AppStatusManager newInstance(Application context, AppConfigManager settingsManager,
      ConnectivityService connectivityService, PersistentDataService userSettings,
      AppStatusApi apiService) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideAppStatusManager(context, settingsManager, connectivityService, userSettings, apiService)
    );
  }

  @Override
  public AppStatusManager get() {
    // Java evaluates the arguments left to right, so the providers are asked in the order
    // application, config, connectivity, persistent data, API. Each get() call asks all five
    // again.
    return newInstance(applicationProvider.get(), configProvider.get(), connectivityProvider.get(), persistentDataServiceProvider.get(), apiServiceProvider.get());
  }
}

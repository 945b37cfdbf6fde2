/*
 * Supplies an AppSharingService built by AppModule.provideAppSharingService from the Application
 * and the AppConfigManager. get() reads the Application provider first and the config provider
 * second. newInstance throws a NullPointerException if the module returns null.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfigManager;

import sharing.AppSharingService;

public final class MediaServiceFactory implements dagger.internal.Factory<AppSharingService> {
  private final javax.inject.Provider<Application> applicationProvider;

  private final javax.inject.Provider<AppConfigManager> configProvider;

  public MediaServiceFactory(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<AppConfigManager> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  public static MediaServiceFactory create(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<AppConfigManager> configProvider) {
    return new MediaServiceFactory(applicationProvider, configProvider);
  }

  /**
   * The parameter named settings is the AppConfigManager. MainActivityInjector keeps a provider of
   * the AppSharingService type this returns.
   */
  public static AppSharingService newInstance(Application application,
      AppConfigManager settings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideAppSharingService(application, settings)
    );
  }

  @Override
  public AppSharingService get() {
    return newInstance(applicationProvider.get(), configProvider.get());
  }
}

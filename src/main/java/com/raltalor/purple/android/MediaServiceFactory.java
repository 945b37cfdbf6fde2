package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfigManager;

import sharing.AppSharingService;

/**
 * Factory for AppSharingService, built from the application and the configuration.
 */
public final class MediaServiceFactory implements dagger.internal.Factory<AppSharingService> {
  private final di.Provider<Application> applicationProvider;

  private final di.Provider<AppConfigManager> configProvider;

  public MediaServiceFactory(di.Provider<Application> applicationProvider,
      di.Provider<AppConfigManager> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  public static MediaServiceFactory create(di.Provider<Application> applicationProvider,
      di.Provider<AppConfigManager> configProvider) {
    return new MediaServiceFactory(applicationProvider, configProvider);
  }

  /**
   * The application comes first and the settings second, matching provideAppSharingService.
   */
  public static AppSharingService newInstance(Application application,
      AppConfigManager settings) {
    return dagger.internal.Preconditions.e(
        AppModule
            .provideAppSharingService(application, settings)
    );
  }

  @Override
  public AppSharingService get() {
    // The application is resolved before the configuration.
    return newInstance(applicationProvider.get(), configProvider.get());
  }
}

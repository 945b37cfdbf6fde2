/*
 * Dagger factory that supplies a SettingsManager, created by AppModule.provideAppSettings from the
 * Application resolved on each get() call.
 */
package com.raltalor.purple.android;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import config.settings.SettingsManager;

public final class ApplicationServiceFactory implements Factory<SettingsManager> {
  private final Provider<Application> applicationProvider;

  public ApplicationServiceFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationServiceFactory create(Provider<Application> applicationProvider) {
    return new ApplicationServiceFactory(applicationProvider);
  }

  public static SettingsManager provideService(Application application) {
    // checkNotNullFromProvides rejects a null SettingsManager with a NullPointerException, so
    // injection sites never receive null from this binding.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAppSettings(application));
  }

  @Override
  public SettingsManager get() {
    return provideService(applicationProvider.get());
  }
}

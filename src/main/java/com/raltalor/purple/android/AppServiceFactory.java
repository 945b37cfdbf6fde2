/*
 * Dagger factory whose product is a PurpleManagerRequestUrlBuilder, built by
 * AppModule.provideContentStore from the Application, an AppConfigManager and an Initializer.
 * get() resolves the three providers in field order and passes the values through the static
 * provideService helper. Nothing is cached here, so each get() reaches the module again.
 */
package com.raltalor.purple.android;

import app.bootstrap.Initializer;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import requests.PurpleManagerRequestUrlBuilder;

public final class AppServiceFactory implements Factory<PurpleManagerRequestUrlBuilder> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConfigManager> configProvider;

  private final Provider<Initializer> analyticsProvider;

  public AppServiceFactory(Provider<Application> applicationProvider,
      Provider<AppConfigManager> configProvider, Provider<Initializer> analyticsProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static AppServiceFactory create(Provider<Application> applicationProvider,
      Provider<AppConfigManager> configProvider,
      Provider<Initializer> analyticsProvider) {
    return new AppServiceFactory(applicationProvider, configProvider, analyticsProvider);
  }

  public static PurpleManagerRequestUrlBuilder provideService(Application application,
      AppConfigManager configProvider, Initializer analyticsProvider) {
    // The module method named provideContentStore supplies this binding. The parameters named
    // configProvider and analyticsProvider are already resolved instances, not Provider objects. A
    // null return throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.provideContentStore(application, configProvider, analyticsProvider));
  }

  @Override
  public PurpleManagerRequestUrlBuilder get() {
    return provideService(applicationProvider.get(), configProvider.get(), analyticsProvider.get());
  }
}

/*
 * Dagger factory whose product is a PresenterManager, built by AppModule.providePresenterManager
 * from the Application and an AppConfigManager. get() resolves both providers, application first,
 * and passes them through the static provideConfigManager helper. No instance is kept between
 * calls.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import presenter.PresenterManager;

public final class ApplicationConfigManager_Factory implements Factory<PresenterManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConfigManager> configProvider;

  public ApplicationConfigManager_Factory(Provider<Application> applicationProvider,
      Provider<AppConfigManager> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  public static ApplicationConfigManager_Factory create(
      Provider<Application> applicationProvider, Provider<AppConfigManager> configProvider) {
    return new ApplicationConfigManager_Factory(applicationProvider, configProvider);
  }

  public static PresenterManager provideConfigManager(Application application,
      AppConfigManager configProvider) {
    // The argument named configProvider is an already resolved AppConfigManager, not a Provider. A
    // null PresenterManager result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providePresenterManager(application, configProvider));
  }

  @Override
  public PresenterManager get() {
    return provideConfigManager(applicationProvider.get(), configProvider.get());
  }
}

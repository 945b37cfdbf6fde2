/*
 * Supplies InitializablePreferences for injection. get() pulls an Application, a
 * PersistentDataService and an Initializer from the three stored providers and passes them to
 * AppModule.provideSettingsManager, then checks the result for null. Nothing is kept here, so each
 * get() call resolves all three providers and calls the module method again.
 */
package com.raltalor.purple.android;

import android.app.Application;
import app.bootstrap.Initializer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.persistence.InitializablePreferences;
import app.persistence.PersistentDataService;

public final class ApplicationComponentFactory implements Factory<InitializablePreferences> {
  private final Provider<Application> applicationProvider;

  private final Provider<PersistentDataService> componentSourceProvider;

  private final Provider<Initializer> deviceIdProvider;

  public ApplicationComponentFactory(Provider<Application> applicationProvider,
      Provider<PersistentDataService> componentSourceProvider,
      Provider<Initializer> deviceIdProvider) {
    this.applicationProvider = applicationProvider;
    this.componentSourceProvider = componentSourceProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  public static ApplicationComponentFactory create(Provider<Application> applicationProvider,
      Provider<PersistentDataService> componentSourceProvider,
      Provider<Initializer> deviceIdProvider) {
    return new ApplicationComponentFactory(applicationProvider, componentSourceProvider, deviceIdProvider);
  }

  public static InitializablePreferences provideInstance(Application application,
      PersistentDataService componentSource, Initializer deviceIdManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers of provideInstance never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideSettingsManager(application, componentSource, deviceIdManager));
  }

  @Override
  public InitializablePreferences get() {
    // Java evaluates arguments left to right, so applicationProvider is asked first, then
    // componentSourceProvider, then deviceIdProvider.
    return provideInstance(applicationProvider.get(), componentSourceProvider.get(), deviceIdProvider.get());
  }
}

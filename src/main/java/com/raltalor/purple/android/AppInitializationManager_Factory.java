/*
 * Dagger factory that yields an AppInitializationManager built by AppModule from a single
 * DispatcherProvider, which get() fetches from its provider at call time.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.core.startup.AppInitializationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

public final class AppInitializationManager_Factory implements Factory<AppInitializationManager> {
  private final Provider<DispatcherProvider> servicesProvider;

  public AppInitializationManager_Factory(Provider<DispatcherProvider> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  public static AppInitializationManager provideAppInitializationManager(
      DispatcherProvider services) {
    // A null AppInitializationManager from the module is turned into a NullPointerException here
    // rather than being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAppInitializationManager(services));
  }

  public static AppInitializationManager_Factory create(
      Provider<DispatcherProvider> servicesProvider) {
    return new AppInitializationManager_Factory(servicesProvider);
  }

  @Override
  public AppInitializationManager get() {
    // Each call resolves servicesProvider anew, so the dispatcher passed in is whatever that
    // provider yields at that moment.
    return provideAppInitializationManager(servicesProvider.get());
  }
}

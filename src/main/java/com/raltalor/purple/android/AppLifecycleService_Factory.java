/*
 * Dagger factory that exposes a DefaultAppLifecycleService as the AppLifecycleService type,
 * passing the concrete service through AppModule.bindLifecycleService on each get() call.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.lifecycle.DefaultAppLifecycleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import lifecycle.AppLifecycleService;

public final class AppLifecycleService_Factory implements Factory<AppLifecycleService> {
  private final Provider<DefaultAppLifecycleService> serviceProvider;

  public AppLifecycleService_Factory(Provider<DefaultAppLifecycleService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static AppLifecycleService_Factory create(
      Provider<DefaultAppLifecycleService> serviceProvider) {
    return new AppLifecycleService_Factory(serviceProvider);
  }

  public static AppLifecycleService provideLifecycleService(DefaultAppLifecycleService service) {
    // The module's result, typed as AppLifecycleService, is what this binding hands out. A null
    // result throws a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.bindLifecycleService(service));
  }

  @Override
  public AppLifecycleService get() {
    return provideLifecycleService(serviceProvider.get());
  }
}

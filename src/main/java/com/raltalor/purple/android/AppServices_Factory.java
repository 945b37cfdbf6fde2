package com.raltalor.purple.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dispatchers.DispatcherProvider;

/**
 * Reads the DispatcherProvider straight from the held component on each get.
 */
public final class AppServices_Factory implements Factory<DispatcherProvider> {
  private final AppComponent componentProvider;

  public AppServices_Factory(AppComponent componentProvider) {
    this.componentProvider = componentProvider;
  }

  public static AppServices_Factory create(AppComponent componentProvider) {
    return new AppServices_Factory(componentProvider);
  }

  public static DispatcherProvider provideAppServices(AppComponent component) {
    // A null from component.dispatcherProvider() fails here.
    return Preconditions.checkNotNullFromProvides(component.dispatcherProvider());
  }

  @Override
  public DispatcherProvider get() {
    return provideAppServices(componentProvider);
  }
}

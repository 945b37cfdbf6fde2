/*
 * Dagger factory that supplies the DispatcherProvider by calling defaultConfig() on a held
 * ApplicationModule instance.
 */
package com.raltalor.purple.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dispatchers.DispatcherProvider;

public final class AppServices_Factory implements Factory<DispatcherProvider> {
  /**
   * The module is held directly rather than through a Provider, so every get() calls into this
   * same module instance.
   */
  private final ApplicationModule componentProvider;

  public AppServices_Factory(ApplicationModule componentProvider) {
    this.componentProvider = componentProvider;
  }

  public static AppServices_Factory create(ApplicationModule componentProvider) {
    return new AppServices_Factory(componentProvider);
  }

  public static DispatcherProvider provideAppServices(ApplicationModule component) {
    // A null from component.defaultConfig() fails here.
    return Preconditions.checkNotNullFromProvides(component.defaultConfig());
  }

  @Override
  public DispatcherProvider get() {
    return provideAppServices(componentProvider);
  }
}

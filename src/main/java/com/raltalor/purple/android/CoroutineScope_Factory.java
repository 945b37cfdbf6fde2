/*
 * Dagger factory that supplies the CoroutineScope by calling applicationScope() on a held
 * ApplicationModule instance.
 */
package com.raltalor.purple.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScope_Factory implements Factory<CoroutineScope> {
  /**
   * The module is kept directly instead of behind a Provider, so every get() asks this same module
   * object for the scope.
   */
  private final ApplicationModule componentProvider;

  public CoroutineScope_Factory(ApplicationModule componentProvider) {
    this.componentProvider = componentProvider;
  }

  public static CoroutineScope_Factory create(ApplicationModule componentProvider) {
    return new CoroutineScope_Factory(componentProvider);
  }

  public static CoroutineScope provideCoroutineScope(ApplicationModule component) {
    // A null from component.applicationScope() is rejected.
    return Preconditions.checkNotNullFromProvides(component.applicationScope());
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(componentProvider);
  }
}

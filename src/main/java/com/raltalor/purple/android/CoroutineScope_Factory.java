package com.raltalor.purple.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the component itself rather than a Provider, and asks it for the scope on each get.
 */
public final class CoroutineScope_Factory implements Factory<CoroutineScope> {
  private final AppComponent componentProvider;

  public CoroutineScope_Factory(AppComponent componentProvider) {
    this.componentProvider = componentProvider;
  }

  public static CoroutineScope_Factory create(AppComponent componentProvider) {
    return new CoroutineScope_Factory(componentProvider);
  }

  public static CoroutineScope provideCoroutineScope(AppComponent component) {
    // A null from component.coroutineScope() is rejected.
    return Preconditions.checkNotNullFromProvides(component.coroutineScope());
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(componentProvider);
  }
}

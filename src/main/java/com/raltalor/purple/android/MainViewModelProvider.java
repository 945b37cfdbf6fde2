/*
 * Adapts MainActivityViewModelFactory to MainViewModelSupplier. create wraps one adapter in
 * Dagger's InstanceFactory, so the provider always returns that adapter, yet each viewModel() call
 * still builds a new view model.
 */
package com.raltalor.purple.android;

public final class MainViewModelProvider implements MainViewModelSupplier {
  private final MainActivityViewModelFactory factory;

  MainViewModelProvider(MainActivityViewModelFactory factory) {
    this.factory = factory;
  }

  public static javax.inject.Provider<MainViewModelSupplier> create(MainActivityViewModelFactory factory) {
    return dagger.internal.InstanceFactory.create(new MainViewModelProvider(factory));
  }

  @Override
  public MainActivityViewModel viewModel() {
    return factory.viewModel();
  }
}

/*
 * Creates a new MainActivityViewModel with no arguments on every call, through either the static
 * newViewModel or the instance viewModel; it keeps no state.
 */
package com.raltalor.purple.android;

public final class MainActivityViewModelFactory {
  public MainActivityViewModelFactory() {
  }

  public static MainActivityViewModelFactory create() {
    return new MainActivityViewModelFactory();
  }

  public static MainActivityViewModel newViewModel() {
    return new MainActivityViewModel();
  }

  public MainActivityViewModel viewModel() {
    return newViewModel();
  }
}

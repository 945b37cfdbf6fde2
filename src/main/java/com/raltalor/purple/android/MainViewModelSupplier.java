/*
 * Lets MainActivity obtain its view model without knowing how it is built.
 */
package com.raltalor.purple.android;

/**
 * Hands MainActivity its view model; MainViewModelProvider implements it over one
 * MainActivityViewModelFactory.
 */
public interface MainViewModelSupplier {
  MainActivityViewModel viewModel();
}

/*
 * Supplies a ConsentManagementPlatform by asking its provider for a
 * ConsentManagementPlatformFactory and passing it to AppModule.provideConsentManagementPlatform.
 * TrackingFactory takes a ConsentManagementPlatform of this type as one of its ten inputs.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;

public final class ConsentPlatformFactory implements dagger.internal.Factory<ConsentManagementPlatform> {
  private final javax.inject.Provider<ConsentManagementPlatformFactory> factoryProvider;

  public ConsentPlatformFactory(javax.inject.Provider<ConsentManagementPlatformFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static ConsentPlatformFactory create(
      javax.inject.Provider<ConsentManagementPlatformFactory> factoryProvider) {
    return new ConsentPlatformFactory(factoryProvider);
  }

  public static ConsentManagementPlatform newInstance(ConsentManagementPlatformFactory factory) {
    // The null check makes a null platform from the module method fail here with a
    // NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideConsentManagementPlatform(factory)
    );
  }

  @Override
  public ConsentManagementPlatform get() {
    return newInstance(factoryProvider.get());
  }
}

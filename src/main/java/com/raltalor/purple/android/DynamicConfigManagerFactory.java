/*
 * Exposes a PurpleDynamicConfigManager as the DynamicConfigManager interface. get() resolves the
 * concrete manager from the single stored provider and returns it through
 * AppModule.bindDynamicConfig. The factory holds no manager itself, so whether callers share one
 * manager depends on what dynamicConfigManagerProvider returns.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.DynamicConfigManager;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DynamicConfigManagerFactory implements Factory<DynamicConfigManager> {
  private final Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider;

  public DynamicConfigManagerFactory(
      Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider) {
    this.dynamicConfigManagerProvider = dynamicConfigManagerProvider;
  }

  public static DynamicConfigManagerFactory create(
      Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider) {
    return new DynamicConfigManagerFactory(dynamicConfigManagerProvider);
  }

  public static DynamicConfigManager provideInstance(
      PurpleDynamicConfigManager dynamicConfigManager) {
    // Throws a NullPointerException rather than return null if bindDynamicConfig yields null.
    return Preconditions.checkNotNullFromProvides(AppModule.bindDynamicConfig(dynamicConfigManager));
  }

  @Override
  public DynamicConfigManager get() {
    return provideInstance(dynamicConfigManagerProvider.get());
  }
}

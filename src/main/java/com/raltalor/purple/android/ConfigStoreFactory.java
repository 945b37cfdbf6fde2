/*
 * Supplies an AppConfigProvider by passing the AppConfigManager from its provider to
 * AppModule.bindReleaseConfig. RepositoryFactory takes an AppConfigProvider of this type as its
 * first input.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.config.AppConfigProvider;

public final class ConfigStoreFactory implements dagger.internal.Factory<AppConfigProvider> {
  private final javax.inject.Provider<AppConfigManager> configProvider;

  public ConfigStoreFactory(javax.inject.Provider<AppConfigManager> configProvider) {
    this.configProvider = configProvider;
  }

  public static ConfigStoreFactory create(javax.inject.Provider<AppConfigManager> configProvider) {
    return new ConfigStoreFactory(configProvider);
  }

  public static AppConfigProvider newInstance(AppConfigManager manager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .bindReleaseConfig(manager)
    );
  }

  @Override
  public AppConfigProvider get() {
    // Each call fetches the manager again; whether it is the same object each time depends on how
    // the supplied provider is scoped.
    return newInstance(configProvider.get());
  }
}

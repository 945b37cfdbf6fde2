/*
 * Supplies a SettingsStore by handing the SettingsManager from its provider to
 * AppModule.bindAppConfig. The provider is named apiProvider but yields the SettingsManager.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.SettingsStore;

import config.settings.SettingsManager;

public final class ConfigFactory implements dagger.internal.Factory<SettingsStore> {
  private final javax.inject.Provider<SettingsManager> apiProvider;

  public ConfigFactory(javax.inject.Provider<SettingsManager> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static ConfigFactory create(javax.inject.Provider<SettingsManager> apiProvider) {
    return new ConfigFactory(apiProvider);
  }

  public static SettingsStore newInstance(SettingsManager singleton) {
    // A null returned by bindAppConfig is turned into a NullPointerException rather than returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .bindAppConfig(singleton)
    );
  }

  @Override
  public SettingsStore get() {
    return newInstance(apiProvider.get());
  }
}

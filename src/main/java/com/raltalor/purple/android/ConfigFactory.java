package com.raltalor.purple.android;

import com.raltalor.purple.android.config.SettingsStore;

import settings.SettingsManager;

/**
 * Factory that exposes SettingsManager as SettingsStore through AppModule.bindAppConfig.
 */
public final class ConfigFactory implements dagger.internal.Factory<SettingsStore> {
  private final di.Provider<SettingsManager> apiProvider;

  public ConfigFactory(di.Provider<SettingsManager> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static ConfigFactory create(di.Provider<SettingsManager> apiProvider) {
    return new ConfigFactory(apiProvider);
  }

  public static SettingsStore newInstance(SettingsManager singleton) {
    return dagger.internal.Preconditions.e(
        AppModule
            .bindAppConfig(singleton)
    );
  }

  @Override
  public SettingsStore get() {
    // Resolves the underlying SettingsManager again on each call.
    return newInstance(apiProvider.get());
  }
}

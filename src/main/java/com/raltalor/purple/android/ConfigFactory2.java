package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import errors.ErrorReporter;

/**
 * Despite its name, this factory produces an ErrorReporter, built from the AppConfigManager.
 */
public final class ConfigFactory2 implements Factory<ErrorReporter> {
  private final Provider<AppConfigManager> configSourceProvider;

  public ConfigFactory2(Provider<AppConfigManager> configSourceProvider) {
    this.configSourceProvider = configSourceProvider;
  }

  public static ConfigFactory2 create(Provider<AppConfigManager> configSourceProvider) {
    return new ConfigFactory2(configSourceProvider);
  }

  /**
   * The reporter is derived from the config manager that is passed in. The module decides what it
   * reads from that manager.
   */
  public static ErrorReporter provideInstance(AppConfigManager configSource) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideErrorReporter(configSource));
  }

  @Override
  public ErrorReporter get() {
    return provideInstance(configSourceProvider.get());
  }
}

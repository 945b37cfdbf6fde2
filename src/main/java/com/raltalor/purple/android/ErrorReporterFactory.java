/*
 * Supplies an ErrorReporter by taking an AppConfigManager from the stored provider and passing it
 * to AppModule.provideErrorReporter. Nothing is cached, so every get() call asks the module again.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import errors.ErrorReporter;

/**
 * Produces the ErrorReporter, built from the AppConfigManager.
 */
public final class ErrorReporterFactory implements Factory<ErrorReporter> {
  private final Provider<AppConfigManager> configSourceProvider;

  public ErrorReporterFactory(Provider<AppConfigManager> configSourceProvider) {
    this.configSourceProvider = configSourceProvider;
  }

  public static ErrorReporterFactory create(Provider<AppConfigManager> configSourceProvider) {
    return new ErrorReporterFactory(configSourceProvider);
  }

  /**
   * The reporter is derived from the config manager that is passed in. The module decides what it
   * reads from that manager.
   */
  public static ErrorReporter provideInstance(AppConfigManager configSource) {
    // Dagger's check throws a NullPointerException if the module returns null, so callers never
    // receive a null reporter.
    return Preconditions.checkNotNullFromProvides(AppModule.provideErrorReporter(configSource));
  }

  @Override
  public ErrorReporter get() {
    // The provider is queried at call time, not at construction.
    return provideInstance(configSourceProvider.get());
  }
}

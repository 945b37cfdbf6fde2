/*
 * Supplies the okhttp HttpUrl to dependency injection by handing the AppConfigManager from its
 * provider to AppModule.provideHttpUrl. The static newInstance builds the same url from a manager
 * the caller already holds. A null module result fails with a NullPointerException and is never
 * injected.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;

import okhttp3.HttpUrl;

/**
 * Yields the HttpUrl derived from AppConfigManager.
 */
public final class HttpUrlFactory implements dagger.internal.Factory<HttpUrl> {
  private final javax.inject.Provider<AppConfigManager> configProvider;

  public HttpUrlFactory(javax.inject.Provider<AppConfigManager> configProvider) {
    this.configProvider = configProvider;
  }

  public static HttpUrlFactory create(javax.inject.Provider<AppConfigManager> configProvider) {
    return new HttpUrlFactory(configProvider);
  }

  public static HttpUrl newInstance(AppConfigManager settingsManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideHttpUrl(settingsManager)
    );
  }

  @Override
  public HttpUrl get() {
    // Builds the URL from the configuration at the time of each call.
    return newInstance(configProvider.get());
  }
}

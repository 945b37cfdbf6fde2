package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;

import okhttp3.HttpUrl;

/**
 * Despite the class name, this factory yields the HttpUrl derived from AppConfigManager, not an
 * OkHttpClient.
 */
public final class OkHttpClientFactory2 implements dagger.internal.Factory<HttpUrl> {
  private final javax.inject.Provider<AppConfigManager> configProvider;

  public OkHttpClientFactory2(javax.inject.Provider<AppConfigManager> configProvider) {
    this.configProvider = configProvider;
  }

  public static OkHttpClientFactory2 create(javax.inject.Provider<AppConfigManager> configProvider) {
    return new OkHttpClientFactory2(configProvider);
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

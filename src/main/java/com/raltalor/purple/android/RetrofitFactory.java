/*
 * Builds the Retrofit instance from an OkHttpClient and a base HttpUrl through
 * AppModule.provideRetrofit. ApiServiceFactory takes a Retrofit of this type to create the
 * AppStatusApi.
 */
package com.raltalor.purple.android;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements dagger.internal.Factory<Retrofit> {
  private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Despite the name converterProvider, this provider yields the HttpUrl that newInstance passes
   * on as the base URL.
   */
  private final javax.inject.Provider<HttpUrl> converterProvider;

  public RetrofitFactory(javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<HttpUrl> converterProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.converterProvider = converterProvider;
  }

  public static RetrofitFactory create(javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<HttpUrl> converterProvider) {
    return new RetrofitFactory(okHttpClientProvider, converterProvider);
  }

  public static Retrofit newInstance(OkHttpClient client, HttpUrl baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideRetrofit(client, baseUrl)
    );
  }

  @Override
  public Retrofit get() {
    // The client is fetched before the URL, because Java evaluates arguments left to right.
    return newInstance(okHttpClientProvider.get(), converterProvider.get());
  }
}

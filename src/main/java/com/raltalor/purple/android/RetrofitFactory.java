package com.raltalor.purple.android;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Factory for Retrofit, combining the OkHttp client with the base HttpUrl through
 * AppModule.provideRetrofit.
 */
public final class RetrofitFactory implements dagger.internal.Factory<Retrofit> {
  private final di.Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Despite its name, this provider supplies the base HttpUrl, not a converter.
   */
  private final di.Provider<HttpUrl> converterProvider;

  public RetrofitFactory(di.Provider<OkHttpClient> okHttpClientProvider,
      di.Provider<HttpUrl> converterProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.converterProvider = converterProvider;
  }

  public static RetrofitFactory create(di.Provider<OkHttpClient> okHttpClientProvider,
      di.Provider<HttpUrl> converterProvider) {
    return new RetrofitFactory(okHttpClientProvider, converterProvider);
  }

  /**
   * The client comes first and the base URL second, matching provideRetrofit's order.
   */
  public static Retrofit newInstance(OkHttpClient client, HttpUrl baseUrl) {
    return dagger.internal.Preconditions.e(
        AppModule
            .provideRetrofit(client, baseUrl)
    );
  }

  @Override
  public Retrofit get() {
    // Both providers are asked on every call.
    return newInstance(okHttpClientProvider.get(), converterProvider.get());
  }
}

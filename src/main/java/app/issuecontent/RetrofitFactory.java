/*
 * Builds the Retrofit instance from an OkHttpClient and a base HttpUrl through
 * AppBindingsModule.provideRetrofit, checking that the result is not null.
 */
package app.issuecontent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * HttpClientFactory produces a value of this type from the kiosk configuration; whatever is
   * supplied must satisfy Retrofit's trailing-slash rule for base URLs.
   */
  private final Provider<HttpUrl> httpUrlProvider;

  public RetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> httpUrlProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.httpUrlProvider = httpUrlProvider;
  }

  @Override
  public Retrofit get() {
    // Each call builds a new Retrofit with its own converter list, even when the providers hand
    // back the same client and URL.
    return newInstance(okHttpClientProvider.get(), httpUrlProvider.get());
  }

  public static RetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> httpUrlProvider) {
    return new RetrofitFactory(okHttpClientProvider, httpUrlProvider);
  }

  public static Retrofit newInstance(OkHttpClient okHttpClient, HttpUrl httpUrl) {
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.provideRetrofit(okHttpClient, httpUrl));
  }
}

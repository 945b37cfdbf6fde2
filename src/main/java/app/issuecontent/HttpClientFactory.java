/*
 * Produces the server HttpUrl, not a client, by asking CatalogModule.provideServerUrl to derive it
 * from the kiosk configuration manager held behind a provider.
 */
package app.issuecontent;

import com.raltalor.purple.android.kiosk.CatalogModule;
import kioskconfig.KioskConfigurationManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.HttpUrl;

/**
 * Its HttpUrl type is what RetrofitFactory asks for, and provideRetrofit uses such a value as the
 * base URL, where a path without a trailing slash is rejected.
 */
public final class HttpClientFactory implements Factory<HttpUrl> {
  private final CatalogModule module;

  private final Provider<KioskConfigurationManager> kioskConfigurationManagerProvider;

  public HttpClientFactory(CatalogModule module,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider) {
    this.module = module;
    this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
  }

  @Override
  public HttpUrl get() {
    return newInstance(module, kioskConfigurationManagerProvider.get());
  }

  public static HttpClientFactory create(CatalogModule module,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider) {
    return new HttpClientFactory(module, kioskConfigurationManagerProvider);
  }

  public static HttpUrl newInstance(CatalogModule module,
      KioskConfigurationManager kioskConfigurationManager) {
    // A null URL from the module becomes a NullPointerException here instead of failing later
    // inside Retrofit.Builder.
    return Preconditions.checkNotNullFromProvides(module.provideServerUrl(kioskConfigurationManager));
  }
}

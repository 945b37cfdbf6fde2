/*
 * Supplies the okhttp Interceptor to dependency injection by passing a
 * PurpleManagerRequestUrlBuilder from its provider to AppModule.provideInterceptor. create() and
 * the constructor only store the provider. provideInstance lets callers build the interceptor
 * directly from a builder they already hold, skipping the provider.
 */
package com.raltalor.purple.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import requests.PurpleManagerRequestUrlBuilder;

/**
 * Supplies the interceptor built from the request URL builder. This is a separate binding from the one
 * built from the Application in ApplicationOkHttpClientFactory.
 */
public final class ManagerRequestInterceptorFactory implements Factory<Interceptor> {
  private final Provider<PurpleManagerRequestUrlBuilder> networkProvider;

  public ManagerRequestInterceptorFactory(Provider<PurpleManagerRequestUrlBuilder> networkProvider) {
    this.networkProvider = networkProvider;
  }

  public static ManagerRequestInterceptorFactory create(
      Provider<PurpleManagerRequestUrlBuilder> networkProvider) {
    return new ManagerRequestInterceptorFactory(networkProvider);
  }

  /**
   * The module result is wrapped by Preconditions.e before it is returned. Callers should rely on
   * that wrapped value and not on the raw module call.
   */
  public static Interceptor provideInstance(
      PurpleManagerRequestUrlBuilder network) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // null interceptor never reaches the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.provideInterceptor(network));
  }

  @Override
  public Interceptor get() {
    // The URL builder is resolved again on each get(), and a new interceptor is produced from it each
    // time.
    return provideInstance(networkProvider.get());
  }
}

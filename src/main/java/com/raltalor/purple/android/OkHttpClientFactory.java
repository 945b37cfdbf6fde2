/*
 * A Dagger Factory for the shared OkHttpClient. On each get() it resolves three things: the config
 * manager, the set of interceptors and the logging interceptor. It then passes them to
 * AppModule.provideOkHttpClient, which builds a new client that puts the set's interceptors first
 * and the logging interceptor last.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;

import java.util.Set;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {

   private final Provider<AppConfigManager> configProvider;

   private final Provider<Set<Interceptor>> interceptorsProvider;

   private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

   public OkHttpClientFactory(Provider<AppConfigManager> configProvider,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
      this.configProvider = configProvider;
      this.interceptorsProvider = interceptorsProvider;
      this.loggingInterceptorProvider = loggingInterceptorProvider;
   }

   public static OkHttpClientFactory create(Provider<AppConfigManager> configProvider,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
      return new OkHttpClientFactory(configProvider, interceptorsProvider,
         loggingInterceptorProvider);
   }

   /**
    * Rejects a null client with an exception. Because the builder runs on every call, calling this
    * twice gives two separate clients with separate connection pools.
    */
   public static OkHttpClient newInstance(AppConfigManager appConfigManager,
      Set<Interceptor> set, HttpLoggingInterceptor httpLoggingInterceptor) {
      return Preconditions.checkNotNullFromProvides(
         AppModule.provideOkHttpClient(appConfigManager, set, httpLoggingInterceptor));
   }

   /**
    * Each call resolves all three providers again and builds a new client, unless the surrounding
    * component scopes this binding.
    */
   @Override
   public OkHttpClient get() {
      return newInstance(configProvider.get(), interceptorsProvider.get(),
         loggingInterceptorProvider.get());
   }
}

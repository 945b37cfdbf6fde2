/*
 * A Dagger Factory for the HTTP logging interceptor. It reads the config manager from its provider
 * on each get() and passes it to AppModule.provideHttpLoggingInterceptor, which picks the logging
 * level from the release mode.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpLoggingInterceptorFactory
   implements Factory<HttpLoggingInterceptor> {

   private final Provider<AppConfigManager> provider;

   public HttpLoggingInterceptorFactory(Provider<AppConfigManager> provider) {
      this.provider = provider;
   }

   public static HttpLoggingInterceptorFactory create(Provider<AppConfigManager> provider) {
      return new HttpLoggingInterceptorFactory(provider);
   }

   /**
    * checkNotNullFromProvides throws if the provides method returns null, so callers always get an
    * interceptor.
    */
   public static HttpLoggingInterceptor newInstance(AppConfigManager appConfigManager) {
      return Preconditions.checkNotNullFromProvides(
         AppModule.provideHttpLoggingInterceptor(appConfigManager));
   }

   @Override
   public HttpLoggingInterceptor get() {
      return newInstance(provider.get());
   }
}

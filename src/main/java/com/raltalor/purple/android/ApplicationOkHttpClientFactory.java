package com.raltalor.purple.android;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

/**
 * Supplies the interceptor built from the Application. It shares its type with ManagerRequestInterceptorFactory, so
 * the two are told apart only by how they are bound.
 */
public final class ApplicationOkHttpClientFactory implements Factory<Interceptor> {
  private final Provider<Application> applicationProvider;

  public ApplicationOkHttpClientFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationOkHttpClientFactory create(Provider<Application> applicationProvider) {
    return new ApplicationOkHttpClientFactory(applicationProvider);
  }

  /**
   * The module builds the component from the Application.
   */
  public static Interceptor provideInstance(Application application) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideUserAgentInterceptor(application));
  }

  @Override
  public Interceptor get() {
    return provideInstance(applicationProvider.get());
  }
}

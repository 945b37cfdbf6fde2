/*
 * Supplies PushRegistrationApi to dependency injection by resolving the Retrofit instance and
 * handing it to AppModule.providePushRegistrationApi. Each get() asks the provider again, so
 * whether one Retrofit is shared depends on how that provider is scoped.
 */
package com.raltalor.purple.android;

import firebase.PushRegistrationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Creates the PushRegistrationApi from the Retrofit instance. The Retrofit configuration decides the base
 * URL and the converters.
 */
public final class PushRegistrationApiFactory implements Factory<PushRegistrationApi> {
  private final Provider<Retrofit> retrofitProvider;

  public PushRegistrationApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static PushRegistrationApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new PushRegistrationApiFactory(retrofitProvider);
  }

  /**
   * The module turns the Retrofit into the service, and the result passes through Preconditions.e.
   */
  public static PushRegistrationApi provideInstance(Retrofit retrofit) {
    // A null service from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providePushRegistrationApi(retrofit));
  }

  @Override
  public PushRegistrationApi get() {
    return provideInstance(retrofitProvider.get());
  }
}

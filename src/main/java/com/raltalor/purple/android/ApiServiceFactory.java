/*
 * Supplies the AppStatusApi to dependency injection. get() pulls a Retrofit from the stored
 * provider, and newInstance passes it to AppModule.provideAppStatusApi.
 */
package com.raltalor.purple.android;

import appstatus.AppStatusApi;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements dagger.internal.Factory<AppStatusApi> {
  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory(javax.inject.Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiServiceFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory(retrofitProvider);
  }

  public static AppStatusApi newInstance(Retrofit retrofit) {
    // Dagger's check throws NullPointerException if the module method returns null, so callers
    // never receive a null AppStatusApi.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideAppStatusApi(retrofit)
    );
  }

  @Override
  public AppStatusApi get() {
    return newInstance(retrofitProvider.get());
  }
}

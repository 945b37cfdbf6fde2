package com.raltalor.purple.android;

import appstatus.AppStatusApi;

import retrofit2.Retrofit;

/**
 * Factory for AppStatusApi that builds it from the Retrofit instance through
 * AppModule.provideAppStatusApi.
 */
public final class ApiServiceFactory implements dagger.internal.Factory<AppStatusApi> {
  private final di.Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory(di.Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiServiceFactory create(di.Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory(retrofitProvider);
  }

  public static AppStatusApi newInstance(Retrofit retrofit) {
    return dagger.internal.Preconditions.e(
        AppModule
            .provideAppStatusApi(retrofit)
    );
  }

  @Override
  public AppStatusApi get() {
    // Resolves Retrofit again on each call rather than keeping one.
    return newInstance(retrofitProvider.get());
  }
}

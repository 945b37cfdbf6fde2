/*
 * Builds the app's ConnectivityService from the Android ConnectivityManager and the Application
 * through AppModule.provideConnectivityService. The two providers are left untouched until get(),
 * which reads the ConnectivityManager first and the Application second and passes them in that
 * order. newInstance then rejects a null result with a NullPointerException.
 */
package com.raltalor.purple.android;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;

public final class ConnectivityFactory implements dagger.internal.Factory<ConnectivityService> {
  private final javax.inject.Provider<ConnectivityManager> connectivityManagerProvider;

  private final javax.inject.Provider<Application> applicationProvider;

  public ConnectivityFactory(javax.inject.Provider<ConnectivityManager> connectivityManagerProvider,
      javax.inject.Provider<Application> applicationProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  public static ConnectivityFactory create(
      javax.inject.Provider<ConnectivityManager> connectivityManagerProvider,
      javax.inject.Provider<Application> applicationProvider) {
    return new ConnectivityFactory(connectivityManagerProvider, applicationProvider);
  }

  /**
   * The parameter named connectivityService holds the ConnectivityManager, not a
   * ConnectivityService; it goes first to the module method.
   */
  public static ConnectivityService newInstance(ConnectivityManager connectivityService,
      Application context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideConnectivityService(connectivityService, context)
    );
  }

  @Override
  public ConnectivityService get() {
    return newInstance(connectivityManagerProvider.get(), applicationProvider.get());
  }
}

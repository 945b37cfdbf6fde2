package com.raltalor.purple.android;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;

/**
 * Factory for ConnectivityService, built from the system ConnectivityManager and the application.
 */
public final class ConnectivityFactory implements dagger.internal.Factory<ConnectivityService> {
  private final di.Provider<ConnectivityManager> connectivityManagerProvider;

  private final di.Provider<Application> applicationProvider;

  public ConnectivityFactory(di.Provider<ConnectivityManager> connectivityManagerProvider,
      di.Provider<Application> applicationProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  public static ConnectivityFactory create(
      di.Provider<ConnectivityManager> connectivityManagerProvider,
      di.Provider<Application> applicationProvider) {
    return new ConnectivityFactory(connectivityManagerProvider, applicationProvider);
  }

  /**
   * The system ConnectivityManager arrives under the name connectivityService. It is passed first
   * and the application second.
   */
  public static ConnectivityService newInstance(ConnectivityManager connectivityService,
      Application context) {
    return dagger.internal.Preconditions.e(
        AppModule
            .provideConnectivityService(connectivityService, context)
    );
  }

  @Override
  public ConnectivityService get() {
    // The connectivity manager is resolved before the application, matching the argument order.
    return newInstance(connectivityManagerProvider.get(), applicationProvider.get());
  }
}

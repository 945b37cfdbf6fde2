/*
 * Exposes an AndroidInstallReferrerService as the InstallReferrerService interface. get() resolves
 * the concrete service from its provider and returns it through
 * AppModule.bindInstallReferrerService. The factory stores only the provider, so each call repeats
 * that lookup.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.installreferrer.AndroidInstallReferrerService;
import com.raltalor.purple.android.installreferrer.InstallReferrerService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InstallReferrerServiceFactory implements Factory<InstallReferrerService> {
  private final Provider<AndroidInstallReferrerService> serviceProvider;

  public InstallReferrerServiceFactory(
      Provider<AndroidInstallReferrerService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static InstallReferrerServiceFactory create(
      Provider<AndroidInstallReferrerService> serviceProvider) {
    return new InstallReferrerServiceFactory(serviceProvider);
  }

  public static InstallReferrerService provideInstance(AndroidInstallReferrerService service) {
    // A null from the module method ends in a NullPointerException from checkNotNullFromProvides,
    // never in a null return.
    return Preconditions.checkNotNullFromProvides(AppModule.bindInstallReferrerService(service));
  }

  @Override
  public InstallReferrerService get() {
    return provideInstance(serviceProvider.get());
  }
}

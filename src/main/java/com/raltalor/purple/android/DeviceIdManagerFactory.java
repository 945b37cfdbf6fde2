/*
 * Exposes a PurpleDeviceIdManager under the Initializer type. get() resolves the manager from its
 * provider and passes it through AppModule.bindDeviceIdManager, rejecting a null result. No object
 * is cached, so each get() asks the provider again.
 */
package com.raltalor.purple.android;

import app.bootstrap.Initializer;
import com.raltalor.purple.android.core.PurpleDeviceIdManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceIdManagerFactory implements Factory<Initializer> {
  private final Provider<PurpleDeviceIdManager> deviceIdManagerProvider;

  public DeviceIdManagerFactory(Provider<PurpleDeviceIdManager> deviceIdManagerProvider) {
    this.deviceIdManagerProvider = deviceIdManagerProvider;
  }

  public static DeviceIdManagerFactory create(
      Provider<PurpleDeviceIdManager> deviceIdManagerProvider) {
    return new DeviceIdManagerFactory(deviceIdManagerProvider);
  }

  public static Initializer provideInstance(
      PurpleDeviceIdManager deviceIdManager) {
    // If bindDeviceIdManager returns null, checkNotNullFromProvides throws instead of returning.
    return Preconditions.checkNotNullFromProvides(AppModule.bindDeviceIdManager(deviceIdManager));
  }

  @Override
  public Initializer get() {
    return provideInstance(deviceIdManagerProvider.get());
  }
}

/*
 * Dagger factory that builds a PurplePushManager from six dependencies: a FirebaseService, an
 * AppConfigManager, a PushRegistrationApi, a PersistentDataService, a MetadataManager and a
 * DispatcherProvider. get() resolves every provider in field order and hands the values through
 * the static providePushManager helper to AppModule.providePushManager. No instance is kept, so
 * each get() call runs the module method again.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.push.PurplePushManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;
import firebase.FirebaseService;
import firebase.PushRegistrationApi;
import metadata.MetadataManager;
import app.persistence.PersistentDataService;

public final class PurplePushManager_Factory implements Factory<PurplePushManager> {
  /**
   * Each provider field keeps its name paired with one type across the constructor, create and
   * get; userProvider, for example, always carries the FirebaseService.
   */
  private final Provider<FirebaseService> userProvider;

  private final Provider<AppConfigManager> configProvider;

  private final Provider<PushRegistrationApi> deviceProvider;

  private final Provider<PersistentDataService> permissionProvider;

  private final Provider<MetadataManager> registrationProvider;

  private final Provider<DispatcherProvider> servicesProvider;

  public PurplePushManager_Factory(Provider<FirebaseService> userProvider,
      Provider<AppConfigManager> configProvider, Provider<PushRegistrationApi> deviceProvider,
      Provider<PersistentDataService> permissionProvider,
      Provider<MetadataManager> registrationProvider,
      Provider<DispatcherProvider> servicesProvider) {
    this.userProvider = userProvider;
    this.configProvider = configProvider;
    this.deviceProvider = deviceProvider;
    this.permissionProvider = permissionProvider;
    this.registrationProvider = registrationProvider;
    this.servicesProvider = servicesProvider;
  }

  public static PurplePushManager_Factory create(Provider<FirebaseService> userProvider,
      Provider<AppConfigManager> configProvider, Provider<PushRegistrationApi> deviceProvider,
      Provider<PersistentDataService> permissionProvider,
      Provider<MetadataManager> registrationProvider,
      Provider<DispatcherProvider> servicesProvider) {
    return new PurplePushManager_Factory(userProvider, configProvider, deviceProvider, permissionProvider, registrationProvider, servicesProvider);
  }

  /**
   * The parameters from configProvider onward are resolved instances, not Provider objects. A null
   * manager throws a NullPointerException.
   */
  public static PurplePushManager providePushManager(FirebaseService user,
      AppConfigManager configProvider, PushRegistrationApi deviceProvider,
      PersistentDataService permissionProvider, MetadataManager registrationProvider,
      DispatcherProvider servicesProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePushManager(user, configProvider, deviceProvider, permissionProvider, registrationProvider, servicesProvider));
  }

  @Override
  public PurplePushManager get() {
    // The order (user, config, device, permission, registration, services) matches the module
    // method's parameters. All six types differ, so swapping two arguments would not compile.
    return providePushManager(userProvider.get(), configProvider.get(), deviceProvider.get(), permissionProvider.get(), registrationProvider.get(), servicesProvider.get());
  }
}

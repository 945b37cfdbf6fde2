/*
 * Exposes the concrete PurpleAppResourcesManager as an AppResourcesManager through
 * AppModule.bindResourcesManager, fetching the manager from its provider on each get() call.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.resources.PurpleAppResourcesManager;

import app.storage.AppResourcesManager;

public final class ResourcesFactory implements dagger.internal.Factory<AppResourcesManager> {
  private final javax.inject.Provider<PurpleAppResourcesManager> managerProvider;

  public ResourcesFactory(javax.inject.Provider<PurpleAppResourcesManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static ResourcesFactory create(javax.inject.Provider<PurpleAppResourcesManager> managerProvider) {
    return new ResourcesFactory(managerProvider);
  }

  public static AppResourcesManager newInstance(PurpleAppResourcesManager manager) {
    // TrackingFactory takes an AppResourcesManager as its second input; a null from the binding
    // fails here with a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .bindResourcesManager(manager)
    );
  }

  @Override
  public AppResourcesManager get() {
    return newInstance(managerProvider.get());
  }
}

/*
 * Builds the PersistentDataService from Android Resources and SharedPreferences through
 * AppModule.provideResourceStore. get() reads the Resources provider before the preferences
 * provider, and newInstance rejects a null result with a NullPointerException.
 */
package com.raltalor.purple.android;

import android.content.SharedPreferences;
import android.content.res.Resources;

import app.persistence.PersistentDataService;

public final class UserSettingsFactory implements dagger.internal.Factory<PersistentDataService> {
  private final javax.inject.Provider<Resources> resourcesProvider;

  /**
   * SharedPreferences of the type that SharedPreferencesFactory yields from
   * AppModule.provideSoftBookmarksPreferences.
   */
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  public UserSettingsFactory(javax.inject.Provider<Resources> resourcesProvider,
      javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.resourcesProvider = resourcesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static UserSettingsFactory create(javax.inject.Provider<Resources> resourcesProvider,
      javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new UserSettingsFactory(resourcesProvider, preferencesProvider);
  }

  /**
   * MainActivityInjector.injectUserSettings and AppStatusManagerFactory both take a
   * PersistentDataService, the type this returns; the inputs are passed on unchecked.
   */
  public static PersistentDataService newInstance(Resources resources,
      SharedPreferences preferences) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideResourceStore(resources, preferences)
    );
  }

  @Override
  public PersistentDataService get() {
    return newInstance(resourcesProvider.get(), preferencesProvider.get());
  }
}

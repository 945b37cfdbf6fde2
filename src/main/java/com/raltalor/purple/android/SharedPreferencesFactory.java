/*
 * Supplies SharedPreferences obtained from AppModule.provideSoftBookmarksPreferences for the
 * Application given by the stored provider.
 */
package com.raltalor.purple.android;

import android.app.Application;
import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
  private final javax.inject.Provider<Application> applicationProvider;

  public SharedPreferencesFactory(javax.inject.Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static SharedPreferencesFactory create(javax.inject.Provider<Application> applicationProvider) {
    return new SharedPreferencesFactory(applicationProvider);
  }

  public static SharedPreferences newInstance(Application context) {
    // BookmarkStoreFactory and UserSettingsFactory both take SharedPreferences; a null from the
    // module method is rejected here with a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideSoftBookmarksPreferences(context)
    );
  }

  @Override
  public SharedPreferences get() {
    return newInstance(applicationProvider.get());
  }
}

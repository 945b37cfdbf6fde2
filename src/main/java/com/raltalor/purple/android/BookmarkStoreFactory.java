/*
 * Builds a SoftBookmarkManager from SharedPreferences through
 * AppModule.provideSoftBookmarkManager; the preferences come from the stored provider on each
 * get() call.
 */
package com.raltalor.purple.android;

import android.content.SharedPreferences;

import com.raltalor.purple.android.bookmarks.SoftBookmarkManager;

public final class BookmarkStoreFactory implements dagger.internal.Factory<SoftBookmarkManager> {
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  public BookmarkStoreFactory(javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static BookmarkStoreFactory create(javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new BookmarkStoreFactory(preferencesProvider);
  }

  public static SoftBookmarkManager newInstance(SharedPreferences preferences) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideSoftBookmarkManager(preferences)
    );
  }

  @Override
  public SoftBookmarkManager get() {
    // If the provider returns null, that null is passed straight to the module method; only the
    // returned SoftBookmarkManager is null-checked.
    return newInstance(preferencesProvider.get());
  }
}

package com.raltalor.purple.android;

import android.content.SharedPreferences;

import com.raltalor.purple.android.bookmarks.SoftBookmarkManager;

/**
 * Factory for SoftBookmarkManager, backed by the SharedPreferences passed in.
 */
public final class BookmarkStoreFactory implements dagger.internal.Factory<SoftBookmarkManager> {
  private final di.Provider<SharedPreferences> preferencesProvider;

  public BookmarkStoreFactory(di.Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static BookmarkStoreFactory create(di.Provider<SharedPreferences> preferencesProvider) {
    return new BookmarkStoreFactory(preferencesProvider);
  }

  /**
   * Which preferences file backs the bookmarks is decided by the injected SharedPreferences
   * provider.
   */
  public static SoftBookmarkManager newInstance(SharedPreferences preferences) {
    return dagger.internal.Preconditions.e(
        AppModule
            .provideSoftBookmarkManager(preferences)
    );
  }

  @Override
  public SoftBookmarkManager get() {
    return newInstance(preferencesProvider.get());
  }
}

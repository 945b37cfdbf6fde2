/*
 * Exposes the concrete PurpleBookmarkManager as a BookmarkManager. get() takes the manager from
 * its provider, and AppModule.bindBookmarkManager returns it under the BookmarkManager type.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.bookmarks.BookmarkManager;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;

public final class BookmarkManagerFactory implements dagger.internal.Factory<BookmarkManager> {
  private final javax.inject.Provider<PurpleBookmarkManager> bookmarkManagerProvider;

  public BookmarkManagerFactory(javax.inject.Provider<PurpleBookmarkManager> bookmarkManagerProvider) {
    this.bookmarkManagerProvider = bookmarkManagerProvider;
  }

  public static BookmarkManagerFactory create(
      javax.inject.Provider<PurpleBookmarkManager> bookmarkManagerProvider) {
    return new BookmarkManagerFactory(bookmarkManagerProvider);
  }

  public static BookmarkManager newInstance(PurpleBookmarkManager manager) {
    // The result is checked for null before it is returned, so a null from bindBookmarkManager
    // surfaces as a NullPointerException at injection time.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .bindBookmarkManager(manager)
    );
  }

  @Override
  public BookmarkManager get() {
    return newInstance(bookmarkManagerProvider.get());
  }
}

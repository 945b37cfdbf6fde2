/*
 * Dagger factory that supplies a BookmarkDatabase built by AppModule.provideBookmarkDatabase from
 * the Application.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.bookmarks.BookmarkDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BookmarkDatabase_Factory implements Factory<BookmarkDatabase> {
  private final Provider<Application> applicationProvider;

  public BookmarkDatabase_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static BookmarkDatabase_Factory create(Provider<Application> applicationProvider) {
    return new BookmarkDatabase_Factory(applicationProvider);
  }

  public static BookmarkDatabase provideBookmarkDatabase(Application application) {
    // The factory keeps no instance, so each get() call asks the module for a database again. A
    // null return throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBookmarkDatabase(application));
  }

  @Override
  public BookmarkDatabase get() {
    return provideBookmarkDatabase(applicationProvider.get());
  }
}

/*
 * Dagger factory that builds a PurpleBookmarkManager from the Application, a BookmarkDatabase, a
 * TrackingDispatcher and a DispatcherProvider. get() resolves all four providers in that order and
 * passes the values through the static provideBookmarkManager helper to
 * AppModule.provideBookmarkManager. This factory stores no instance, so whether the
 * BookmarkDatabase passed in is shared or fresh depends on the provider given to the constructor.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

public final class PurpleBookmarkManager_Factory implements Factory<PurpleBookmarkManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<BookmarkDatabase> bookmarkDatabaseProvider;

  private final Provider<TrackingDispatcher> trackingProvider;

  private final Provider<DispatcherProvider> servicesProvider;

  public PurpleBookmarkManager_Factory(Provider<Application> applicationProvider,
      Provider<BookmarkDatabase> bookmarkDatabaseProvider,
      Provider<TrackingDispatcher> trackingProvider,
      Provider<DispatcherProvider> servicesProvider) {
    this.applicationProvider = applicationProvider;
    this.bookmarkDatabaseProvider = bookmarkDatabaseProvider;
    this.trackingProvider = trackingProvider;
    this.servicesProvider = servicesProvider;
  }

  public static PurpleBookmarkManager_Factory create(Provider<Application> applicationProvider,
      Provider<BookmarkDatabase> bookmarkDatabaseProvider,
      Provider<TrackingDispatcher> trackingProvider,
      Provider<DispatcherProvider> servicesProvider) {
    return new PurpleBookmarkManager_Factory(applicationProvider, bookmarkDatabaseProvider, trackingProvider, servicesProvider);
  }

  public static PurpleBookmarkManager provideBookmarkManager(Application application,
      BookmarkDatabase bookmarkDatabase, TrackingDispatcher tracking, DispatcherProvider services) {
    // The argument order (application, bookmarkDatabase, tracking, services) must match the module
    // method. A null manager throws a NullPointerException from checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBookmarkManager(application, bookmarkDatabase, tracking, services));
  }

  @Override
  public PurpleBookmarkManager get() {
    // Each get() resolves every provider again, so the module runs once per call.
    return provideBookmarkManager(applicationProvider.get(), bookmarkDatabaseProvider.get(), trackingProvider.get(), servicesProvider.get());
  }
}

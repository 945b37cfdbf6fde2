/*
 * Supplies a ContentManager built by AppModule.provideAndroidContentManager from the Application
 * object that the stored provider returns on each get() call.
 */
package com.raltalor.purple.android;

import android.app.Application;

import content.manager.ContentManager;

public final class AppInfoFactory implements dagger.internal.Factory<ContentManager> {
  private final javax.inject.Provider<Application> applicationProvider;

  public AppInfoFactory(javax.inject.Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static AppInfoFactory create(javax.inject.Provider<Application> applicationProvider) {
    return new AppInfoFactory(applicationProvider);
  }

  public static ContentManager newInstance(Application context) {
    // A null from the module method is turned into a NullPointerException here rather than being
    // handed on as the ContentManager.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideAndroidContentManager(context)
    );
  }

  @Override
  public ContentManager get() {
    return newInstance(applicationProvider.get());
  }
}

/*
 * Supplies ShareMessageResolver instances on demand. The constructor only stores the two
 * providers, and each get() fetches the config provider first and the issue deleter second before
 * handing both to the module method.
 */
package com.raltalor.purple.android;

import app.issuecontent.IssueDeleter;

import com.raltalor.purple.android.config.AppConfigProvider;

import app.sharing.ShareMessageResolver;

/**
 * Factory for ShareMessageResolver, built from the app config provider and the issue deleter via
 * AppModule.provideStatusHandler.
 */
public final class RepositoryFactory implements dagger.internal.Factory<ShareMessageResolver> {
  /**
   * Yields the AppConfigProvider type that ConfigStoreFactory builds from an AppConfigManager.
   */
  private final javax.inject.Provider<AppConfigProvider> configStoreProvider;

  private final javax.inject.Provider<IssueDeleter> issueDeleterProvider;

  public RepositoryFactory(javax.inject.Provider<AppConfigProvider> configStoreProvider,
      javax.inject.Provider<IssueDeleter> issueDeleterProvider) {
    this.configStoreProvider = configStoreProvider;
    this.issueDeleterProvider = issueDeleterProvider;
  }

  public static RepositoryFactory create(javax.inject.Provider<AppConfigProvider> configStoreProvider,
      javax.inject.Provider<IssueDeleter> issueDeleterProvider) {
    return new RepositoryFactory(configStoreProvider, issueDeleterProvider);
  }

  public static ShareMessageResolver newInstance(AppConfigProvider appConfigProvider,
      IssueDeleter issueDeleter) {
    // The module method is named provideStatusHandler yet its result is a ShareMessageResolver; a
    // null return becomes a NullPointerException here.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .provideStatusHandler(appConfigProvider, issueDeleter)
    );
  }

  @Override
  public ShareMessageResolver get() {
    return newInstance(configStoreProvider.get(), issueDeleterProvider.get());
  }
}

/*
 * Creates the GraphQLCatalogSynchronizer by delegating to an instance method of CatalogModule,
 * handing it nine collaborators covering the application, catalog repository and database,
 * billing, kiosk and issue content managers, issue storage, persistence and bookmarks. The module
 * object is held directly, while every other dependency is held as a Provider and resolved only
 * when get() runs. The module's result is null-checked before it is returned.
 */
package app.issuecontent;

import android.app.Application;

import app.purchases.BillingService;
import app.persistence.PersistentDataService;
import com.raltalor.purple.android.bookmarks.BookmarkManager;
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer;
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.kiosk.CatalogModule;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CatalogSynchronizerFactory implements Factory<GraphQLCatalogSynchronizer> {
  /**
   * Held as an instance rather than a Provider because provideGraphQLCatalogSynchronizer is called
   * on it; get() dereferences it without a check, so it must be non-null.
   */
  private final CatalogModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<GraphQLCatalogRepository> repositoryProvider;

  private final Provider<BillingService> purchasesManagerProvider;

  private final Provider<KioskManager> kioskManagerProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  /**
   * Typed as IssueStorage, the interface onto which AppBindingsModule.bindIssueCleanupManager maps
   * PurpleIssueCleanupManager.
   */
  private final Provider<IssueStorage> issueCleanupManagerProvider;

  private final Provider<CatalogDatabase> catalogDatabaseProvider;

  private final Provider<PersistentDataService> persistentDataServiceProvider;

  private final Provider<BookmarkManager> bookmarkManagerProvider;

  /**
   * Only records references; no provider is called here, so building the factory creates none of
   * the dependencies.
   */
  public CatalogSynchronizerFactory(CatalogModule module, Provider<Application> applicationProvider,
      Provider<GraphQLCatalogRepository> repositoryProvider,
      Provider<BillingService> purchasesManagerProvider, Provider<KioskManager> kioskManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<IssueStorage> issueCleanupManagerProvider,
      Provider<CatalogDatabase> catalogDatabaseProvider,
      Provider<PersistentDataService> persistentDataServiceProvider,
      Provider<BookmarkManager> bookmarkManagerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.purchasesManagerProvider = purchasesManagerProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.issueCleanupManagerProvider = issueCleanupManagerProvider;
    this.catalogDatabaseProvider = catalogDatabaseProvider;
    this.persistentDataServiceProvider = persistentDataServiceProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
  }

  @Override
  public GraphQLCatalogSynchronizer get() {
    // Each call resolves all nine providers, in the order listed, and asks the module for a new
    // synchronizer; nothing is cached by this class between calls.
    return newInstance(module, applicationProvider.get(), repositoryProvider.get(), purchasesManagerProvider.get(), kioskManagerProvider.get(), issueContentManagerProvider.get(), issueCleanupManagerProvider.get(), catalogDatabaseProvider.get(), persistentDataServiceProvider.get(), bookmarkManagerProvider.get());
  }

  public static CatalogSynchronizerFactory create(CatalogModule module,
      Provider<Application> applicationProvider,
      Provider<GraphQLCatalogRepository> repositoryProvider,
      Provider<BillingService> purchasesManagerProvider,
      Provider<KioskManager> kioskManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<IssueStorage> issueCleanupManagerProvider,
      Provider<CatalogDatabase> catalogDatabaseProvider,
      Provider<PersistentDataService> persistentDataServiceProvider,
      Provider<BookmarkManager> bookmarkManagerProvider) {
    return new CatalogSynchronizerFactory(module, applicationProvider, repositoryProvider, purchasesManagerProvider, kioskManagerProvider, issueContentManagerProvider, issueCleanupManagerProvider, catalogDatabaseProvider, persistentDataServiceProvider, bookmarkManagerProvider);
  }

  /**
   * Arguments reach the module positionally in the same order as these parameters, so adding a
   * dependency means updating the fields, constructor, create, get and this method together.
   */
  public static GraphQLCatalogSynchronizer newInstance(CatalogModule module,
      Application application, GraphQLCatalogRepository repository, BillingService purchasesManager,
      KioskManager kioskManager, IssueContentManager issueContentManager,
      IssueStorage issueCleanupManager, CatalogDatabase catalogDatabase,
      PersistentDataService persistentDataService, BookmarkManager bookmarkManager) {
    // If the module method returns null, checkNotNullFromProvides throws NullPointerException
    // instead of letting null reach consumers.
    return Preconditions.checkNotNullFromProvides(module.provideGraphQLCatalogSynchronizer(application, repository, purchasesManager, kioskManager, issueContentManager, issueCleanupManager, catalogDatabase, persistentDataService, bookmarkManager));
  }
}

/*
 * Builds a PackageBundleUrlResolver from a GraphQL catalog repository, the kiosk configuration
 * manager and an IssueContentUrlBuilder, calling the resolver's constructor directly instead of
 * going through a module method.
 */
package app.issuecontent;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import kioskconfig.KioskConfigurationManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Its output is the type KioskRepositoryFactory takes a provider for, where the resolver is
 * wrapped into a PackageBundleUrlProvider.
 */
public final class CatalogSourceFactory implements Factory<PackageBundleUrlResolver> {
  private final Provider<GraphQLCatalogRepository> catalogRepositoryProvider;

  private final Provider<KioskConfigurationManager> kioskConfigurationManagerProvider;

  private final Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider;

  public CatalogSourceFactory(Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
    this.issueContentUrlBuilderProvider = issueContentUrlBuilderProvider;
  }

  @Override
  public PackageBundleUrlResolver get() {
    // The three providers are resolved left to right in argument order, and a new resolver is
    // built on each call.
    return newInstance(catalogRepositoryProvider.get(), kioskConfigurationManagerProvider.get(), issueContentUrlBuilderProvider.get());
  }

  public static CatalogSourceFactory create(
      Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider) {
    return new CatalogSourceFactory(catalogRepositoryProvider, kioskConfigurationManagerProvider, issueContentUrlBuilderProvider);
  }

  public static PackageBundleUrlResolver newInstance(
      GraphQLCatalogRepository catalogRepository,
      KioskConfigurationManager kioskConfigurationManager,
      IssueContentUrlBuilder issueContentUrlBuilder) {
    // A constructor result is never null, so unlike the module-backed factories this path needs no
    // checkNotNullFromProvides call.
    return new PackageBundleUrlResolver(catalogRepository, kioskConfigurationManager, issueContentUrlBuilder);
  }
}

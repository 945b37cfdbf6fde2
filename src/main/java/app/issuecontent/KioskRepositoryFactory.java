/*
 * Turns a PackageBundleUrlResolver into a PackageBundleUrlProvider by calling provideCatalogUrl on
 * the CatalogModule instance it holds, null-checking the result.
 */
package app.issuecontent;

import com.raltalor.purple.android.kiosk.CatalogModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import content.manager.PackageBundleUrlProvider;
import javax.inject.Provider;

public final class KioskRepositoryFactory implements Factory<PackageBundleUrlProvider> {
  private final CatalogModule module;

  /**
   * Supplies the resolver type that CatalogSourceFactory constructs from the catalog repository,
   * kiosk configuration and issue content URL builder.
   */
  private final Provider<PackageBundleUrlResolver> packageBundleUrlResolverProvider;

  public KioskRepositoryFactory(CatalogModule module,
      Provider<PackageBundleUrlResolver> packageBundleUrlResolverProvider) {
    this.module = module;
    this.packageBundleUrlResolverProvider = packageBundleUrlResolverProvider;
  }

  @Override
  public PackageBundleUrlProvider get() {
    // The module is used as given, while the resolver is fetched fresh from its provider on each
    // call.
    return newInstance(module, packageBundleUrlResolverProvider.get());
  }

  public static KioskRepositoryFactory create(CatalogModule module,
      Provider<PackageBundleUrlResolver> packageBundleUrlResolverProvider) {
    return new KioskRepositoryFactory(module, packageBundleUrlResolverProvider);
  }

  public static PackageBundleUrlProvider newInstance(CatalogModule module,
      PackageBundleUrlResolver packageBundleUrlResolver) {
    return Preconditions.checkNotNullFromProvides(module.provideCatalogUrl(packageBundleUrlResolver));
  }
}

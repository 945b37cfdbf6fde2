/*
 * Obtains a PresenterService by feeding PresenterDependencies from its provider into the
 * PresenterModule's createPresenterService, and rejects a null result.
 */
package app.issue;

import dependencies.PresenterDependencies;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import presenter.PresenterService;
import javax.inject.Provider;

public final class PresenterServiceFactory implements Factory<PresenterService> {
  private final PresenterModule module;

  /**
   * Named storageProvider, but it yields PresenterDependencies.
   */
  private final Provider<PresenterDependencies> storageProvider;

  public PresenterServiceFactory(PresenterModule module,
      Provider<PresenterDependencies> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  public static PresenterServiceFactory create(PresenterModule module,
      Provider<PresenterDependencies> storageProvider) {
    return new PresenterServiceFactory(module, storageProvider);
  }

  public static PresenterService providePresenterService(PresenterModule module,
      PresenterDependencies presenterDependencies) {
    // The module method here is createPresenterService rather than a provide-named method. A null
    // return becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createPresenterService(presenterDependencies));
  }

  @Override
  public PresenterService get() {
    // Requests the dependencies on every call, so each get() runs the module method again.
    return providePresenterService(module, storageProvider.get());
  }
}

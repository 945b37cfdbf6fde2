/*
 * Produces a ContentPresenter on request. It reads an identifier string and a PresenterManager
 * from their providers and hands both to the PresenterModule's providePresenter method. get() goes
 * through the static providePresenter, so both paths apply the same null check.
 */
package app.issue;

import com.raltalor.purple.android.presenter.ContentPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import presenter.PresenterManager;
import javax.inject.Provider;

public final class ContentPresenterFactory implements Factory<ContentPresenter> {
  private final PresenterModule module;

  private final Provider<String> identifierProvider;

  /**
   * Named configProvider, but it yields the PresenterManager.
   */
  private final Provider<PresenterManager> configProvider;

  public ContentPresenterFactory(PresenterModule module, Provider<String> identifierProvider,
      Provider<PresenterManager> configProvider) {
    this.module = module;
    this.identifierProvider = identifierProvider;
    this.configProvider = configProvider;
  }

  public static ContentPresenterFactory create(PresenterModule module,
      Provider<String> identifierProvider, Provider<PresenterManager> configProvider) {
    return new ContentPresenterFactory(module, identifierProvider, configProvider);
  }

  public static ContentPresenter providePresenter(PresenterModule module, String identifier,
      PresenterManager presenterManager) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers never receive a null presenter.
    return Preconditions.checkNotNullFromProvides(module.providePresenter(identifier, presenterManager));
  }

  @Override
  public ContentPresenter get() {
    // Each call reads both providers anew. Whether presenters are shared depends on what those
    // providers return.
    return providePresenter(module, identifierProvider.get(), configProvider.get());
  }
}

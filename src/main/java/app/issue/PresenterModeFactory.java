/*
 * Supplies a PresenterMode by passing a ContentPresenter from its provider to the
 * PresenterModule's providePresenterMode, and rejects a null result.
 */
package app.issue;

import com.raltalor.purple.android.presenter.ContentPresenter;
import com.raltalor.purple.android.presenter.storytelling.PresenterMode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresenterModeFactory implements Factory<PresenterMode> {
  private final PresenterModule module;

  private final Provider<ContentPresenter> presenterProvider;

  public PresenterModeFactory(PresenterModule module,
      Provider<ContentPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  public static PresenterModeFactory create(PresenterModule module,
      Provider<ContentPresenter> presenterProvider) {
    return new PresenterModeFactory(module, presenterProvider);
  }

  public static PresenterMode providePresenterMode(PresenterModule module,
      ContentPresenter presenter) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so every
    // mode handed out is non-null.
    return Preconditions.checkNotNullFromProvides(module.providePresenterMode(presenter));
  }

  @Override
  public PresenterMode get() {
    // A presenter is requested on each call, and the mode is derived from whatever that provider
    // returns.
    return providePresenterMode(module, presenterProvider.get());
  }
}

/*
 * Builds an IssuePagerFragmentViewModel from six dependencies: the pager config, presenter
 * service, downloadable issue service, presenter mode, bookmark manager and open-content
 * parameters. get() reads each provider once, in that order, and passes the values to newInstance,
 * which calls the view model constructor directly. create is a static alias for the constructor.
 */
package app.issue;

import com.raltalor.purple.android.bookmarks.BookmarkManager;
import com.raltalor.purple.android.kiosk.OpenContentParams;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragmentViewModel;
import com.raltalor.purple.android.presenter.storytelling.PresenterMode;

import dagger.internal.Factory;
import presenter.PresenterService;
import javax.inject.Provider;
import content.DownloadableIssueService;

public final class IssuePagerViewModelFactory implements Factory<IssuePagerFragmentViewModel> {
  /**
   * Field names differ from their contents: ownerProvider yields the PagerConfig, and
   * userPreferencesProvider yields the DownloadableIssueService.
   */
  private final Provider<PagerConfig> ownerProvider;

  private final Provider<PresenterService> serviceProvider;

  private final Provider<DownloadableIssueService> userPreferencesProvider;

  private final Provider<PresenterMode> presenterModeProvider;

  private final Provider<BookmarkManager> bookmarksProvider;

  private final Provider<OpenContentParams> contentParamsProvider;

  public IssuePagerViewModelFactory(Provider<PagerConfig> ownerProvider,
      Provider<PresenterService> serviceProvider,
      Provider<DownloadableIssueService> userPreferencesProvider,
      Provider<PresenterMode> presenterModeProvider, Provider<BookmarkManager> bookmarksProvider,
      Provider<OpenContentParams> contentParamsProvider) {
    this.ownerProvider = ownerProvider;
    this.serviceProvider = serviceProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.presenterModeProvider = presenterModeProvider;
    this.bookmarksProvider = bookmarksProvider;
    this.contentParamsProvider = contentParamsProvider;
  }

  public static IssuePagerViewModelFactory create(Provider<PagerConfig> ownerProvider,
      Provider<PresenterService> serviceProvider,
      Provider<DownloadableIssueService> userPreferencesProvider,
      Provider<PresenterMode> presenterModeProvider, Provider<BookmarkManager> bookmarksProvider,
      Provider<OpenContentParams> contentParamsProvider) {
    return new IssuePagerViewModelFactory(ownerProvider, serviceProvider, userPreferencesProvider, presenterModeProvider, bookmarksProvider, contentParamsProvider);
  }

  /**
   * Argument order here must match the IssuePagerFragmentViewModel constructor. Unlike the
   * module-backed factories, no null check is applied here.
   */
  public static IssuePagerFragmentViewModel newInstance(PagerConfig owner,
      PresenterService service, DownloadableIssueService userPreferences, PresenterMode mode,
      BookmarkManager bookmarks, OpenContentParams contentParams) {
    return new IssuePagerFragmentViewModel(owner, service, userPreferences, mode, bookmarks, contentParams);
  }

  @Override
  public IssuePagerFragmentViewModel get() {
    // Each call builds a new view model and requests fresh values from every provider. Whether
    // those values are shared depends on the providers.
    return newInstance(ownerProvider.get(), serviceProvider.get(), userPreferencesProvider.get(), presenterModeProvider.get(), bookmarksProvider.get(), contentParamsProvider.get());
  }
}

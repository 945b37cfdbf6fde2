/*
 * Fills the dependency fields of an IssuePagerFragment through static methods. Each method assigns
 * one value straight into one field of the fragment. The constructor keeps eleven providers, one
 * per dependency type, while the static methods work on values the caller has already resolved and
 * passes in. Nothing enforces an order among the assignments, and each method overwrites whatever
 * the field held before.
 */
package app.issue;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.OpenContentParams;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragmentViewModel;
import com.raltalor.purple.android.presenter.storytelling.PresenterMode;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import app.purchases.BillingService;
import presenter.PresenterService;
import app.sharing.ShareMessageResolver;
import javax.inject.Provider;
import content.manager.ContentProvider2;

public final class IssuePagerFragmentInjector {
  /**
   * Every provider field has a distinct generic type, so passing two constructor arguments in
   * swapped positions fails to compile rather than miswiring silently.
   */
  private final Provider<IssueFragmentFactory> presenterProvider;

  private final Provider<PresenterService> serviceProvider;

  private final Provider<ContentProvider2> mediaProvider;

  private final Provider<TrackingDispatcher> trackerProvider;

  /**
   * Carries the PagerConfig, which injectIssueConfig writes to the fragment's
   * issuePagerConfiguration field.
   */
  private final Provider<PagerConfig> configProvider;

  private final Provider<PresenterMode> presenterModeProvider;

  private final Provider<GenericViewModelFactory<IssuePagerFragmentViewModel>> viewModelProvider;

  private final Provider<ActionUrlManager> actionUrlProvider;

  /**
   * Holds ShareMessageResolver despite the storage name. It is written to sharingManager.
   */
  private final Provider<ShareMessageResolver> storageProvider;

  /**
   * Named for downloads but typed BillingService. injectDownloadManager writes it to the
   * fragment's billingService field.
   */
  private final Provider<BillingService> downloadProvider;

  private final Provider<OpenContentParams> contentParamsProvider;

  public IssuePagerFragmentInjector(Provider<IssueFragmentFactory> presenterProvider,
      Provider<PresenterService> serviceProvider, Provider<ContentProvider2> mediaProvider,
      Provider<TrackingDispatcher> trackerProvider, Provider<PagerConfig> configProvider,
      Provider<PresenterMode> presenterModeProvider,
      Provider<GenericViewModelFactory<IssuePagerFragmentViewModel>> viewModelProvider,
      Provider<ActionUrlManager> actionUrlProvider, Provider<ShareMessageResolver> storageProvider,
      Provider<BillingService> downloadProvider,
      Provider<OpenContentParams> contentParamsProvider) {
    this.presenterProvider = presenterProvider;
    this.serviceProvider = serviceProvider;
    this.mediaProvider = mediaProvider;
    this.trackerProvider = trackerProvider;
    this.configProvider = configProvider;
    this.presenterModeProvider = presenterModeProvider;
    this.viewModelProvider = viewModelProvider;
    this.actionUrlProvider = actionUrlProvider;
    this.storageProvider = storageProvider;
    this.downloadProvider = downloadProvider;
    this.contentParamsProvider = contentParamsProvider;
  }

  /**
   * IssuePagerFragment lives in another package, so these direct assignments compile only because
   * its fields are public.
   */
  public static void injectActionUrlManager(IssuePagerFragment instance,
      ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectIssueConfig(IssuePagerFragment instance,
      PagerConfig issuePagerConfiguration) {
    instance.issuePagerConfiguration = issuePagerConfiguration;
  }

  public static void injectDownloadManager(IssuePagerFragment instance,
      BillingService billingService) {
    instance.billingService = billingService;
  }

  public static void injectContentParams(IssuePagerFragment instance,
      OpenContentParams openContentParams) {
    instance.openContentParams = openContentParams;
  }

  /**
   * The PresenterService lands in a field named presenterContext.
   */
  public static void injectPresenterService(IssuePagerFragment instance,
      PresenterService presenterContext) {
    instance.presenterContext = presenterContext;
  }

  public static void injectPresenterMode(IssuePagerFragment instance,
      PresenterMode presenterMode) {
    instance.presenterMode = presenterMode;
  }

  /**
   * Passes the Provider itself rather than one ContentProvider2. The fragment therefore obtains an
   * instance only when it calls get() on it, and may call it more than once.
   */
  public static void injectMediaProvider(IssuePagerFragment instance,
      Provider<ContentProvider2> purpleContentProviderProvider) {
    instance.purpleContentProviderProvider = purpleContentProviderProvider;
  }

  public static void injectStorage(IssuePagerFragment instance, ShareMessageResolver sharingManager) {
    instance.sharingManager = sharingManager;
  }

  /**
   * The IssueFragmentFactory is stored under the name storytellingFragmentFactory.
   */
  public static void injectPresenter(IssuePagerFragment instance,
      IssueFragmentFactory storytellingFragmentFactory) {
    instance.storytellingFragmentFactory = storytellingFragmentFactory;
  }

  public static void injectTracker(IssuePagerFragment instance, TrackingDispatcher trackingManager) {
    instance.trackingManager = trackingManager;
  }

  /**
   * The fragment receives the factory, not a built IssuePagerFragmentViewModel.
   */
  public static void injectViewModel(IssuePagerFragment instance,
      GenericViewModelFactory<IssuePagerFragmentViewModel> viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

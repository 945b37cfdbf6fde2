/*
 * Assigns the dependencies of a MultiIssueContentPresenterFragment, one field per static method,
 * with the caller supplying already resolved values. The constructor holds seven providers, one
 * per field, while the static methods take plain values. Each inject call overwrites its field, in
 * whatever order the caller chooses.
 */
package app.issue;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.menu.AppMenuManager;
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragment;
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragmentViewModel;
import com.raltalor.purple.android.presenter.storytelling.PresenterMode;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import javax.inject.Provider;

public final class MultiIssueFragmentInjector {
  private final Provider<IssueFragmentFactory> presenterProvider;

  /**
   * Yields the AppMenuManager, which injectMenu writes to the fragment's menuManager field.
   */
  private final Provider<AppMenuManager> menuProvider;

  private final Provider<ActionUrlManager> actionUrlProvider;

  private final Provider<PresenterMode> presenterModeProvider;

  /**
   * Despite the storage name, this supplies the IssueContentManager, which injectStorage writes to
   * issueContentManager.
   */
  private final Provider<IssueContentManager> storageProvider;

  private final Provider<TrackingDispatcher> trackerProvider;

  private final Provider<GenericViewModelFactory<MultiIssueContentPresenterFragmentViewModel>> viewModelProvider;

  public MultiIssueFragmentInjector(Provider<IssueFragmentFactory> presenterProvider,
      Provider<AppMenuManager> menuProvider, Provider<ActionUrlManager> actionUrlProvider,
      Provider<PresenterMode> presenterModeProvider,
      Provider<IssueContentManager> storageProvider, Provider<TrackingDispatcher> trackerProvider,
      Provider<GenericViewModelFactory<MultiIssueContentPresenterFragmentViewModel>> viewModelProvider) {
    this.presenterProvider = presenterProvider;
    this.menuProvider = menuProvider;
    this.actionUrlProvider = actionUrlProvider;
    this.presenterModeProvider = presenterModeProvider;
    this.storageProvider = storageProvider;
    this.trackerProvider = trackerProvider;
    this.viewModelProvider = viewModelProvider;
  }

  /**
   * The fragment class is in a different package, so these direct field writes require its fields
   * to be public.
   */
  public static void injectActionUrlManager(MultiIssueContentPresenterFragment instance,
      ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectMenu(MultiIssueContentPresenterFragment instance,
      AppMenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  public static void injectStorage(MultiIssueContentPresenterFragment instance,
      IssueContentManager issueContentManager) {
    instance.issueContentManager = issueContentManager;
  }

  public static void injectPresenterMode(MultiIssueContentPresenterFragment instance,
      PresenterMode presenterMode) {
    instance.presenterMode = presenterMode;
  }

  /**
   * Uses the same IssueFragmentFactory type as the single-issue pager injector, stored here under
   * storytellingFragmentFactory as well.
   */
  public static void injectPresenter(MultiIssueContentPresenterFragment instance,
      IssueFragmentFactory storytellingFragmentFactory) {
    instance.storytellingFragmentFactory = storytellingFragmentFactory;
  }

  public static void injectTracker(MultiIssueContentPresenterFragment instance,
      TrackingDispatcher trackingManager) {
    instance.trackingManager = trackingManager;
  }

  /**
   * The fragment holds a factory typed to MultiIssueContentPresenterFragmentViewModel, not a built
   * view model.
   */
  public static void injectViewModel(MultiIssueContentPresenterFragment instance,
      GenericViewModelFactory<MultiIssueContentPresenterFragmentViewModel> viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

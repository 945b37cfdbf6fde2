/*
 * Creates a MultiIssueContentPresenterFragmentViewModel from a DownloadableIssueService and the
 * open-content parameters. get() reads both providers and delegates to newInstance, which calls
 * the constructor with no null check.
 */
package app.issue;

import com.raltalor.purple.android.kiosk.OpenContentParams;
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragmentViewModel;

import dagger.internal.Factory;
import javax.inject.Provider;
import content.DownloadableIssueService;

public final class MultiIssueViewModelFactory implements Factory<MultiIssueContentPresenterFragmentViewModel> {
  private final Provider<DownloadableIssueService> serviceProvider;

  private final Provider<OpenContentParams> contentParamsProvider;

  public MultiIssueViewModelFactory(Provider<DownloadableIssueService> serviceProvider,
      Provider<OpenContentParams> contentParamsProvider) {
    this.serviceProvider = serviceProvider;
    this.contentParamsProvider = contentParamsProvider;
  }

  public static MultiIssueViewModelFactory create(
      Provider<DownloadableIssueService> serviceProvider,
      Provider<OpenContentParams> contentParamsProvider) {
    return new MultiIssueViewModelFactory(serviceProvider, contentParamsProvider);
  }

  public static MultiIssueContentPresenterFragmentViewModel newInstance(
      DownloadableIssueService service, OpenContentParams contentParams) {
    return new MultiIssueContentPresenterFragmentViewModel(service, contentParams);
  }

  @Override
  public MultiIssueContentPresenterFragmentViewModel get() {
    // Every call builds a new view model. Java evaluates arguments left to right, so the service
    // is requested before the parameters, and a throwing service provider prevents the second
    // request.
    return newInstance(serviceProvider.get(), contentParamsProvider.get());
  }
}

/*
 * A factory that hands out a new DefaultIssueFragmentFactory on each get().
 */
package storytelling;

import app.issue.DefaultIssueFragmentFactory;
import app.issue.IssueFragmentFactory;
import dagger.internal.Factory;

/**
 * Dagger factory of the reader's fragment factory, which makes the pager, loader and storytelling fragments of a
 * presenter session.
 */
public final class PresenterSessionFactory implements Factory<IssueFragmentFactory> {
  /**
   * The factory keeps no state, so create() always returns this one shared instance.
   */
  private static final PresenterSessionFactory INSTANCE = new PresenterSessionFactory();

  @Override
  public IssueFragmentFactory get() {
    // Not cached: two calls give two separate factories.
    return new DefaultIssueFragmentFactory();
  }

  public static PresenterSessionFactory create() {
    return INSTANCE;
  }
}

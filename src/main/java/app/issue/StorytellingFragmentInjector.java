/*
 * Declares a single method through which an implementation supplies a StorytellingFragment's
 * dependencies.
 */
package app.issue;

import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;

public interface StorytellingFragmentInjector {
  void injectFragment(StorytellingFragment fragment);
}

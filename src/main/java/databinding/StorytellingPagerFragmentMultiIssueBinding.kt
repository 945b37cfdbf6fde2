/*
 * Binds an inflated issue pager view to its view pager and its progress bar.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.raltalor.purple.android.R

/**
 * The views of layout storytelling_pager_fragment_multi_issue that the issue pager uses.
 */
class StorytellingPagerFragmentMultiIssueBinding private constructor(
    val pagerStorytellingPages: ViewPager,
    val progressPagesLoading: ProgressBar
) {
    companion object {
        /**
         * No root is kept, so the caller must hold on to the bound view itself.
         */
        @JvmStatic
        fun bind(view: View) = StorytellingPagerFragmentMultiIssueBinding(
            view.requireViewById(R.id.pagerStorytellingPages),
            view.requireViewById(R.id.progressPagesLoading)
        )
    }
}

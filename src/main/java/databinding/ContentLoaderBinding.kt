/*
 * Inflates the content loader layout and wraps its storytelling error container and its progress
 * section, the latter as a nested binding over the included progress layout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.raltalor.purple.android.R

/**
 * The views of layout content_loader that the content loader uses; [progress] is its included
 * content_loader_progress.
 */
class ContentLoaderBinding private constructor(
    val root: View,
    val containerStorytellingError: FrameLayout,
    val progress: ContentLoaderProgressBinding
) {
    /**
     * The views of layout content_loader_progress.
     */
    class ContentLoaderProgressBinding(val containerProgress: FrameLayout, val progressBar: ProgressBar)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContentLoaderBinding {
            // Unlike the error bindings, attachToParent goes straight to the inflater; when it is
            // true the inflater returns parent, so root becomes parent and the lookups below
            // search the parent's whole tree.
            val root = inflater.inflate(R.layout.content_loader, parent, attachToParent)
            // The progress container is found first so that the progress bar is looked up only
            // inside it.
            val progress = root.requireViewById<FrameLayout>(R.id.progress)
            return ContentLoaderBinding(
                root,
                root.requireViewById(R.id.containerStorytellingError),
                ContentLoaderProgressBinding(progress, progress.requireViewById(R.id.progressBar))
            )
        }
    }
}

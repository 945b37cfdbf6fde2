/*
 * Gives the reader's fragments no-op hooks that are called from the fragment lifecycle callbacks,
 * so subclasses override the hooks and the base calls stay in place. Each hook runs after the base
 * callback, except the view hook in onDestroyView, which runs before super.
 */
package base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Base of the reader's fragments: hooks for when the fragment is attached to its context, when
 * its view is ready and goes, and when extra state is saved.
 */
abstract class AttachAwareFragment(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    protected open fun onAttachContext(context: Context) {}

    protected open fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {}

    protected open fun onCustomViewDestroyed() {}

    protected open fun onSaveExtraState(outState: Bundle) {}

    /**
     * super must run first, because the framework throws SuperNotCalledException when an override
     * skips it. Subclasses therefore use onAttachContext and leave this method alone.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachContext(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCustomViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        onCustomViewDestroyed()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        onSaveExtraState(outState)
    }
}

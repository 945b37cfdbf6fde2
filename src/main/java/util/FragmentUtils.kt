/*
 * Wraps three fragment manager steps: showing a dialog once per tag, emptying the back stack, and
 * checking visibility up the parent chain.
 */
package util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {

    /**
     * Shows the dialog that [factory] builds under [tag], unless a fragment with that tag is
     * already there; the factory is only called when the dialog is shown.
     */
    @JvmStatic
    fun showDialog(fragmentManager: FragmentManager, tag: String, factory: () -> DialogFragment) {
        // The tag check sees only executed transactions, and show() commits asynchronously. Two
        // calls in a row need executePendingTransactions between them, or the second call builds
        // and shows a second dialog.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            factory().show(fragmentManager, tag)
        }
    }

    /** Pops every entry of the back stack at once. */
    @JvmStatic
    fun clearBackStack(fragmentManager: FragmentManager) {
        // A null name with INCLUSIVE pops every entry, and it does so synchronously.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** True when [fragment] and all its parent fragments are visible on screen. */
    @JvmStatic
    fun isVisibleToUser(fragment: Fragment): Boolean =
        fragment.isVisible && fragment.parentFragment.let { it == null || isVisibleToUser(it) }
}

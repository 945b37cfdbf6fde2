/*
 * An adapter base whose getItem forwards to a subclass method; the platform state adapter saves
 * and restores the pages' state.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pager adapter whose pages are child fragments of the host fragment; only the current page is
 * resumed. Subclasses create each page in [instantiateItem].
 */
abstract class BaseFragmentPagerAdapter(host: Fragment) :
    FragmentStatePagerAdapter(host.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    abstract fun instantiateItem(position: Int): Fragment

    /**
     * This can be called again for a position whose page was destroyed, so each call must return a
     * new fragment.
     */
    override fun getItem(position: Int): Fragment = instantiateItem(position)
}

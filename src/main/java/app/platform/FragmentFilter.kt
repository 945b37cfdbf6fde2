/*
 * Predicate contract deciding whether a given Fragment is accepted; implementers supply the rule.
 */
package app.platform

import androidx.fragment.app.Fragment

interface FragmentFilter {

    fun accepts(other: Fragment): Boolean

}

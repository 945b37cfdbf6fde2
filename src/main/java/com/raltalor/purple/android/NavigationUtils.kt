/*
 * Extends NavController with a navigate call that skips repeats. It resolves the action to its
 * target, and if that target and its arguments are already current, it hands the request to an
 * open DialogCallback fragment instead.
 */
package com.raltalor.purple.android

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import ui.dialog.DialogCallback
import util.bundlesEqual

fun NavController.navigateIfNotCurrent(activity: FragmentActivity, navDirections: NavDirections): Boolean {
    // With no back stack entry there is nothing to compare, so it navigates and reports true.
    val currentBackStackEntry = currentBackStackEntry ?: return navigate(navDirections).let { true }
    val actionId = navDirections.actionId
    // Throws IllegalArgumentException if neither the current destination nor the graph has such an action.
    val targetDestinationId = requireNotNull(currentBackStackEntry.destination.getAction(actionId) ?: graph.getAction(actionId)).destinationId
    val targetDestination = graph.findNode(targetDestinationId)
    if (targetDestination == null) {
        throw IllegalArgumentException("No destination for $targetDestinationId was found in $graph")
    } else {
        // For example, repeating the shown screen with equal arguments skips navigate(), while
        // another destination id or differing bundles navigates.
        return if (currentBackStackEntry.destination.id != targetDestination.id || !bundlesEqual(currentBackStackEntry.arguments, navDirections.arguments)) {
            navigate(navDirections).let { true }
        } else {
            // Already showing the target: let the current dialog handle it instead of navigating again
            val fragmentManager = activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager
            val fragments = fragmentManager?.fragments
            if (fragments != null) {
                for (fragment in fragments) {
                    if (fragment is DialogCallback) {
                        fragment.onCancel()
                        return true
                    }
                }
            }
            // False means nothing happened: the destination is the same and no DialogCallback sits
            // among the host's child fragments.
            false
        }
    }
}

package com.raltalor.purple.android.ui

import androidx.fragment.app.Fragment
import com.raltalor.purple.android.menu.AppMenuActivity

/**
 * Shows the title of the screen that [fragment] has navigated to, from the string resource
 * [titleRes], in the hosting activity's toolbar.
 */
fun navigateTo(fragment: Fragment, titleRes: Int) {
    (fragment.activity as? AppMenuActivity)?.setToolbarTitle(fragment.getString(titleRes))
}

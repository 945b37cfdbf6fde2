/*
 * Inflates the main activity's layout once and keeps direct references to the drawer root and the
 * app bar, status bar spacer, toolbar, app bar container and bottom bar inside it, so callers
 * never look these views up again.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.appbar.AppBarLayout
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.ClickThroughToolbar
import com.raltalor.purple.android.ui.menu.AppMenuStatusBarSpacer

/**
 * The views of layout activity_purple that the main activity reads; [drawer] is its root.
 */
class ActivityPurpleBinding private constructor(
    val drawer: DrawerLayout,
    val layoutAppbar: AppBarLayout,
    val statusBarHelper: AppMenuStatusBarSpacer,
    val toolbar: ClickThroughToolbar,
    val appBarContainer: View,
    val bottomBar: View
) {
    val root: View get() = drawer

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPurpleBinding {
            // With no parent given, nothing is attached, so the caller must set root as its
            // content view; the cast fails if the layout's root is not a drawer layout.
            val root = inflater.inflate(R.layout.activity_purple, null, false) as DrawerLayout
            // Each lookup throws if its id is missing, so a broken layout fails here rather than
            // as a later null view.
            return ActivityPurpleBinding(
                root,
                root.requireViewById(R.id.layoutAppbar),
                root.requireViewById(R.id.statusBarHelper),
                root.requireViewById(R.id.toolbar),
                root.requireViewById(R.id.appBarContainer),
                root.requireViewById(R.id.bottomBar)
            )
        }
    }
}

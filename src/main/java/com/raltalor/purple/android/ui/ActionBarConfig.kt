/*
 * Value object for a screen's action bar, status bar and menu wishes. The primary constructor
 * covers every field, and each secondary constructor maps a shorter form onto it, leaving all
 * other fields at their defaults.
 */
package com.raltalor.purple.android.ui

/**
 * How a screen wants the action bar, status bar and app menu while it is shown; applied by
 * [ActionBarDelegate]. The secondary constructors take the shorter forms that screens use.
 */
class ActionBarConfig(
    val showActionBar: Boolean = true,
    val lockAppMenu: Boolean = false,
    val showActionBarBackButton: Boolean = false,
    val overlayActionBar: Boolean = false,
    val showActionBarLogo: Boolean = false,
    val centeredActionBarLogo: Boolean = false,
    val actionBarTitle: String? = null,
    val showStatusBar: Boolean = true,
) {
    /**
     * E.g. ActionBarConfig(true, showBackButton = true) shows the bar with a back button and an
     * unlocked menu.
     */
    constructor(showActionBar: Boolean, lockAppMenu: Boolean = false, showBackButton: Boolean) :
        this(showActionBar, lockAppMenu, showActionBarBackButton = showBackButton)

    /** The title bar shown or hidden as a whole. */
    constructor(showTitle: Boolean) : this(showActionBar = showTitle)

    /**
     * isTranslucent maps to overlayActionBar, and isFullscreen inverts into showStatusBar, so
     * (true, "News", true) shows the titled bar and hides the status bar.
     */
    constructor(isVisible: Boolean, title: String? = null, isFullscreen: Boolean = false, isTranslucent: Boolean = false) :
        this(showActionBar = isVisible, overlayActionBar = isTranslucent, actionBarTitle = title, showStatusBar = !isFullscreen)

    /**
     * The bar shows only when wanted and not hidden: (true, true) and (false, false) both give
     * showActionBar false.
     */
    constructor(showActionBar: Boolean, isHidden: Boolean) : this(showActionBar = showActionBar && !isHidden)

    /**
     * Lists every field, since this is not a data class and has no generated toString.
     */
    override fun toString() =
        "ActionBarConfig(showActionBar=$showActionBar, lockAppMenu=$lockAppMenu, showActionBarBackButton=$showActionBarBackButton, " +
            "overlayActionBar=$overlayActionBar, showActionBarLogo=$showActionBarLogo, centeredActionBarLogo=$centeredActionBarLogo, " +
            "actionBarTitle=$actionBarTitle, showStatusBar=$showStatusBar)"
}

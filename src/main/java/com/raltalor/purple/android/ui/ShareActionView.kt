package com.raltalor.purple.android.ui

import com.raltalor.purple.android.config.AppConfigManager

/**
 * The toolbar's share action is offered only when the app configuration names a URL to share.
 */
fun AppConfigManager.shouldShowShareActionView(): Boolean =
    !appConfig?.sharingConfig?.shareUrl().isNullOrBlank()

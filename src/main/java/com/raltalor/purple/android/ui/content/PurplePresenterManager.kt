/*
 * Lists the available content presenters and finds one by its name.
 */
package com.raltalor.purple.android.ui.content

import android.app.Application
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskContentPresenter
import presenter.PresenterManager

/**
 * The app's content presenters: the kiosk's storytelling presenter for the issues.
 */
class PurplePresenterManager(
    application: Application,
    appConfigManager: AppConfigManager
) : PresenterManager {

    /**
     * Built once at construction, so every lookup sees the same presenter instance.
     */
    override val presenters: List<ContentPresenter> = listOf(KioskContentPresenter(application))

    /**
     * The first presenter whose name equals name exactly, or null when none does.
     */
    override fun getPresenter(name: String): ContentPresenter? = presenters.firstOrNull { it.getPresenterName() == name }
}

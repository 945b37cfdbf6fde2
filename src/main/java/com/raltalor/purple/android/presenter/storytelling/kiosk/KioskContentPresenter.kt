/*
 * Identifies the kiosk variant of the storytelling presenter: it returns a fixed name and the
 * ISSUES mode, and adds its own product entry to the inherited version info.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk

import android.app.Application
import com.raltalor.purple.android.R.string as ResourceIds
import com.raltalor.purple.android.presenter.storytelling.PresenterMode
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentPresenter

class KioskContentPresenter(application: Application) :
    StorytellingContentPresenter(application) {
    private val presenterName = "KioskContentPresenter"

    private val presenterMode = PresenterMode.ISSUES

    override fun getVersionInfo(): MutableMap<String, String> {
        // Copied into a new HashMap so the kiosk entry never writes into the map the base class
        // returned.
        val info = HashMap(super.getVersionInfo())

        val productName = application.getString(ResourceIds.kiosk_presenter_version)
        val productVersion = application.getString(ResourceIds.kiosk_presenter_scm_version)
        // For example, name "Kiosk" and version "1.2" give "Kiosk (1.2)".
        val presenterWithNameAndVersion = String.format("%s (%s)", productName, productVersion)

        info["Presenter (Kiosk)"] = presenterWithNameAndVersion
        return info
    }

    override fun getPresenterName(): String = presenterName

    override fun getPresenterMode(): PresenterMode = this.presenterMode

    companion object
}

package com.raltalor.purple.android.kiosk

import android.app.Application
import android.content.res.Resources
import app.issuecontent.ContentOpener
import de.psdev.licensesdialog.model.Notice
import app.logging.CompanionBase
import de.psdev.licensesdialog.NoticesXmlParser

/**
 * Base class for an SDK context with the main kiosk SDK functionality.
 */
abstract class KioskContext(protected val application: Application) :
    ContentOpener {

    /**
     * Initializes the Kiosk SDK.
     */
    abstract suspend fun initialize()

    /**
     * Parses the given raw resource into usable notices.
     */
    protected fun loadNoticesFromResource(resources: Resources, resource: Int): List<Notice> {
        // Any failure, whether a missing resource or a parse error, is logged and turned into an
        // empty list, so callers never see an exception from here.
        return try {
            // use closes the raw resource stream even when parsing throws.
            resources.openRawResource(resource).use { stream ->
                NoticesXmlParser.parse(stream)
                    .notices
            }
        } catch (exception: Exception) {
            logger.error(exception) { "Error loading notices: ${exception.message}" }
            emptyList()
        }
    }

    /**
     * Returns the licenses notices.
     */
    abstract fun getNotices(): List<Notice>

    /**
     * Returns the parameters, that should be provided during analytics tracking.
     */
    abstract fun getTrackingParams(): Map<String, String>

    /**
     * The companion supplies the logger used in loadNoticesFromResource.
     */
    companion object : CompanionBase()

}

/*
 * Base for content presenters. Subclasses give the name they are looked up by, and may add version
 * entries and open source notices, which they can read from a raw notices XML through loadNotices.
 * The stream is closed by use even when parsing throws.
 */
package com.raltalor.purple.android.presenter

import android.app.Application
import android.content.res.Resources
import androidx.annotation.RawRes
import de.psdev.licensesdialog.NoticesXmlParser
import de.psdev.licensesdialog.model.Notice

/**
 * A presenter of content (issues, articles): its name, under which bookmarks and the app find it,
 * its version information and the open source notices of what it is built from.
 */
abstract class ContentPresenter(protected val application: Application) {

    /**
     * PurplePresenterManager.getPresenter compares this name for exact equality, so it must stay
     * stable and unique among presenters.
     */
    abstract fun getPresenterName(): String

    /**
     * Defaults to no entries; presenters override this to report their versions.
     */
    open fun getVersionInfo(): Map<String, String> = emptyMap()

    open fun getOpenSourceNotices(): List<Notice> = emptyList()

    /** [getOpenSourceNotices] as the about screen reads them. */
    val notices: List<Notice> get() = getOpenSourceNotices()

    /**
     * The notices of a raw notices XML resource.
     */
    protected fun loadNotices(resources: Resources, @RawRes rawResourceId: Int): List<Notice> =
        resources.openRawResource(rawResourceId).use { NoticesXmlParser.parse(it).notices }
}

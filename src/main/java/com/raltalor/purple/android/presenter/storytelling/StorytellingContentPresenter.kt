/*
 * Supplies the storytelling engine's version entry and its open source notices for a content
 * presenter. Notices are read from three raw resources once and then cached. Concrete subclasses
 * must state their presenter mode.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Application
import com.raltalor.purple.android.R.raw as RawIds
import com.raltalor.purple.android.R.string as ResourceIds
import com.raltalor.purple.android.presenter.ContentPresenter
import de.psdev.licensesdialog.model.Notice
import app.logging.CompanionBase

/**
 * Base [ContentPresenter] for storytelling content, which adds the storytelling engine's
 * version and its open source notices.
 */
abstract class StorytellingContentPresenter(
    application: Application
) : ContentPresenter(application) {

    /**
     * Loaded on first access only, then reused. The fixed concatenation order decides the order in
     * which the notices are listed.
     */
    private val sourceNotices: List<Notice> by lazy {
        val resources = application.resources

        val androidSwipe = loadNotices(resources, RawIds.notices_android_swipe)
        val applyWindowInsetsCompat = loadNotices(resources, RawIds.notices_apply_window_insets_compat)
        val tikSlider = loadNotices(resources, RawIds.notices_tik_slider)

        return@lazy androidSwipe + applyWindowInsetsCompat + tikSlider
    }

    override fun getVersionInfo(): Map<String, String> {
        val engine = application.getString(ResourceIds.storytelling_version)
        val engineVersion = application.getString(ResourceIds.storytelling_scm_version)
        // For example, an engine value of 2.1 and a revision of abc produce "2.1 (abc)".
        val value = String.format("%s (%s)", engine, engineVersion)
        return hashMapOf("Engine (Storytelling)" to value)
    }

    override fun getOpenSourceNotices(): List<Notice> {
        return sourceNotices
    }

    abstract fun getPresenterMode(): PresenterMode

    companion object : CompanionBase()
}

package com.raltalor.purple.android.commons.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.color.ColorUtils
import com.raltalor.purple.android.ui.TransitionType
import mu.KotlinLogging
import com.raltalor.purple.android.R

/**
 * Maps a transition to the animation resource used when leaving a screen; null or any other type
 * yields -1, so callers must check for it before using the value as a resource id.
 */
object ActivityUtils {
    fun getTransitionAnimRes(transition: TransitionType?) =
        when (transition) {
            TransitionType.FADE -> android.R.anim.fade_out
            TransitionType.SLIDE_IN_LEFT -> R.anim.slide_in_left
            TransitionType.SLIDE_IN_TOP -> R.anim.slide_in_top
            TransitionType.SLIDE_IN_RIGHT -> R.anim.slide_in_right
            TransitionType.SLIDE_IN_BOTTOM -> R.anim.slide_in_bottom
            else -> -1
        }

    /**
     * Launches an (external) url.
     *
     * @param activity the activity used to open the url
     * @param url url to be opened
     * @param flags see [android.content.Intent.addFlags]
     * @return true if url was opened, false if opening failed (no app installed?)
     */
    fun openExternalUrl(
        activity: Activity?,
        url: String?,
        vararg flags: Int
    ): Boolean =
        try {
            // A null activity throws NullPointerException here, which the catch below does not
            // handle; only a missing browser app returns false.
            val customTabs =
                CustomTabsIntent.Builder()
                    .setToolbarColor(ContextCompat.getColor(activity!!, R.color.status_bar))
                    .setShowTitle(true)
                    .build()

            // Each flag is added to the underlying intent, so they combine by bitwise OR; an empty
            // vararg leaves the intent's flags unchanged.
            if (flags.isNotEmpty()) {
                for (flag in flags.iterator()) {
                    customTabs.intent.addFlags(flag)
                }
            }
            // A null url still reaches Uri.parse here, so it is not turned into false.
            customTabs.launchUrl(activity, Uri.parse(url))
            true
        } catch (e: ActivityNotFoundException) {
            logger.debug {
                "Could not open url: ${e.message}"
            }
            false
        }

    /**
     * Will change the color of the status bar to a darker version of the given color.
     *
     * @param activity the activity whose status bar is changed
     * @param color the color;
     */
    fun applyDarkStatusBar(
        activity: Activity,
        @ColorInt color: Int
    ) {
        // Scales brightness to 80%, so the status bar comes out darker than the given color.
        val statusBarAdjustment = 0.8f
        val statusBarColor = ColorUtils.scaleBrightness(color, statusBarAdjustment)
        activity.window.statusBarColor = statusBarColor
    }

    /**
     * The dimension the theme of [context] sets for the attribute [attr], in pixels.
     */
    fun resolveDimension(context: Context, @AttrRes attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
    }

    private val logger = KotlinLogging.logger {}
}

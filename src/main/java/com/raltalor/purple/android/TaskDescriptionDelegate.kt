/*
 * Sets the activity's task description once the activity reaches onCreate, using the app_name
 * string, no icon and the toolbar_background colour.
 */
package com.raltalor.purple.android

import android.app.ActivityManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Gives the activity's task the app's label and toolbar colour in the recent apps list, once the
 * activity is created.
 */
class TaskDescriptionDelegate(private val activity: AppCompatActivity) : DefaultLifecycleObserver {

    /**
     * An observer added after the activity is created still has onCreate replayed by the
     * lifecycle, so the description is set either way.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        val color = ContextCompat.getColor(activity, R.color.toolbar_background)
        @Suppress("DEPRECATION")
        activity.setTaskDescription(ActivityManager.TaskDescription(activity.getString(R.string.app_name), null, color))
    }
}

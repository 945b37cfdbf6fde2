package com.raltalor.purple.android.ui.about

import androidx.recyclerview.widget.DiffUtil
import de.psdev.licensesdialog.model.Notice

object NoticeDiffCallback {

    val diffCallback get() = DIFF_CALLBACK

    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Notice>() {

        override fun areContentsTheSame(oldItem: Notice, newItem: Notice): Boolean {
            return oldItem.copyright == newItem.copyright &&
                    oldItem.url == newItem.url &&
                    oldItem.license.name == newItem.license.name
        }

        override fun areItemsTheSame(oldItem: Notice, newItem: Notice): Boolean {
            return oldItem.name == newItem.name
        }
    }
}

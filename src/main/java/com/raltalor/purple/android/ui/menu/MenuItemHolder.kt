/*
 * Base holder that gives each row a main-thread coroutine scope, whose child jobs are cancelled on
 * every bind and on recycling so work for an old row stops.
 */
package com.raltalor.purple.android.ui.menu

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.commons.ktx.createScope
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

sealed class MenuItemHolder<AppMenuItem>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * With a SupervisorJob, one failing child does not cancel the others, and cancelChildren
     * leaves the scope usable.
     */
    private val job: CompletableJob = SupervisorJob()

    val scope: CoroutineScope = job.createScope(Dispatchers.Main)

    @CallSuper
    open fun bind(item: AppMenuItem) {
        job.cancelChildren()
    }

    fun cancelJobs() {
        job.cancelChildren()
    }

}

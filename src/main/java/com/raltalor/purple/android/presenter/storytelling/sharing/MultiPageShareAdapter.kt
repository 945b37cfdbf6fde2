/*
 * Shows a fixed list of share pages in a RecyclerView and reports whether any page is selected.
 * Each view holder gets the same selection flow, and each change to it re-runs the selected check
 * that observers collect.
 */
package com.raltalor.purple.android.presenter.storytelling.sharing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.sharing.MultiSharePage as ShareItem
import app.sharing.ShareItemViewHolder

internal class MultiPageShareAdapter(
    context: Context,
    private val issueId: String,
    val items: List<ShareItem>
) :
    RecyclerView.Adapter<ShareItemViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Starts empty and is shared by every holder; as a StateFlow it drops a value equal to the
     * current one, so only a new string re-runs the check in hasSelectionUpdates.
     */
    private val selectionState = MutableStateFlow("")

    // Re-evaluates on each selection change whether any item is selected
    fun hasSelectionUpdates(): Flow<Boolean> = selectionState.asStateFlow().map {
        // fold starts from false, so an empty items list means nothing is selected.
        items.asSequence().map { it.selected }.fold(false) { acc, b -> acc || b }
    }.distinctUntilChanged()

    override fun onBindViewHolder(holder: ShareItemViewHolder, position: Int) {
        // The position indexes items, which never changes after construction, so it stays within
        // getItemCount.
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemViewHolder {
        return ShareItemViewHolder(layoutInflater, parent, issueId, selectionState)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

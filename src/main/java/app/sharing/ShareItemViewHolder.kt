/*
 * Shows one page of the multi-page share list as its thumbnail, or as its text label when there is
 * no thumbnail, together with a selection overlay. bind first hides both views. It then either
 * starts a Glide load with this holder as listener or shows the label at once, and the listener
 * callbacks later decide which view appears. A tap flips the page's selected flag, updates the
 * overlay and publishes a change string to the shared selectionState flow.
 */
package app.sharing

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.issuecontent.IssueContentUris
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import util.UrlUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.raltalor.purple.android.ViewFragmentUtils
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The RequestListener callbacks onLoadFailed and onResourceReady receive thumbnail load failure and success.
 */
class ShareItemViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val issueId: String,
    private val selectionState: MutableStateFlow<String>,
) : RecyclerView.ViewHolder(layoutInflater.inflate(LayoutIds.multi_share_page_item, parent, false)), RequestListener<Drawable> {

    private val thumbnail: ImageView = itemView.requireViewById(IdResources.image_thumb)

    private val label: TextView = itemView.requireViewById(IdResources.text_label)

    private val selectionGroup : Group = itemView.requireViewById(IdResources.group_selection)

    fun bind(page: MultiSharePage) {
        selectionGroup.setVisibility(if (page.selected) View.VISIBLE else View.GONE)

        label.text = page.pageLabel
        // Both views start hidden, so a recycled holder shows neither the previous page's
        // thumbnail nor its label until this page's outcome is known. INVISIBLE keeps the
        // thumbnail's layout space.
        label.visibility = View.GONE
        thumbnail.visibility = View.INVISIBLE

        val thumbnailUrl = page.thumbnailUrl
        if (thumbnailUrl != null) {
            // The thumbnail URL is turned into a content path and resolved as issue content under
            // this holder's issueId.
            val thumbnailUri = IssueContentUris.buildIssueContentUri(
                thumbnail.context,
                issueId,
                UrlUtils.toContentPath(thumbnailUrl)
            )

            // listener registers this holder, so the result decides between thumbnail and label.
            ViewFragmentUtils.getFragmentFor(thumbnail)
                .load(thumbnailUri)
                .fitCenter()
                .listener(this)
                .into(thumbnail)
        } else {
            // Clearing the ImageView cancels any load started for an earlier page bound to this
            // holder, so its result cannot replace the label later.
            ViewFragmentUtils.getFragmentFor(thumbnail).clear(thumbnail)
            showLabel()
        }

        // The listener captures this page and is replaced on rebind. selectionState gets the id
        // with the new selection, so a second tap on the same page is a change too; observers
        // read page.selected.
        itemView.setOnClickListener {
            page.selected = !page.selected
            selectionGroup.setVisibility(if (page.selected) View.VISIBLE else View.GONE)
            // For example, tapping page "p7" while it is unselected emits "p7:true".
            selectionState.value = "${page.pageId}:${page.selected}"
        }
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        showLabel()
        // Returning true tells Glide that the failure is handled, so no error drawable is set on
        // the target. The label is shown instead.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        label.visibility = View.GONE
        thumbnail.visibility = View.VISIBLE
        // Returning false lets Glide place the drawable into the ImageView as usual. This callback
        // only swaps visibility.
        return false
    }

    private fun showLabel() {
        label.visibility = View.VISIBLE
        thumbnail.visibility = View.INVISIBLE
    }
}

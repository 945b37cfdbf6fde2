package com.raltalor.purple.android.ui.about

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.commons.utils.ActivityUtils
import databinding.NoticeItemBinding
import de.psdev.licensesdialog.model.Notice
import util.DeviceUtils

class NoticesAdapter(context: Context) :
    ListAdapter<Notice, NoticesAdapter.NoticeViewHolder>(NoticeDiffCallback.diffCallback) {

    /**
     * Null until setItemClickListener is called, so row clicks before that do nothing. It is read
     * at click time, so a listener set after binding still applies.
     */
    private var itemClickListener: ((Notice) -> Unit)? = null

    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        val notice = getItem(position)
        holder.bind(notice)
        // The listener is replaced on every bind, so a recycled view reports the notice it now
        // shows, not the one it held before.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(notice)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        return NoticeViewHolder.create(inflater, parent)
    }

    fun setItemClickListener(listener: (Notice) -> Unit) {
        itemClickListener = listener
    }

    class NoticeViewHolder(private val binding: NoticeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.noticeUrl.apply {
                // Set once per holder, because the flag stays on the view through every later
                // bind.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }

        fun bind(notice: Notice) {
            val name = notice.name
            val copyright = notice.copyright
            val url = notice.url
            binding.noticeName.text = DeviceUtils.formatText(name)
            if (copyright.isNullOrBlank()) {
                binding.noticeCopyright.visibility = View.GONE
            } else {
                binding.noticeCopyright.text = DeviceUtils.formatText(copyright)
                binding.noticeCopyright.visibility = View.VISIBLE
            }
            binding.noticeUrl.text = url
            binding.noticeUrl.setOnClickListener {
                // The cast throws ClassCastException unless the row's context is an Activity; that
                // context comes from the inflater built from the adapter's constructor argument.
                ActivityUtils.openExternalUrl(itemView.context as Activity, url)
            }
        }

        companion object {

            fun create(layoutInflater: LayoutInflater, parent: ViewGroup): NoticeViewHolder {
                // attachToRoot is false because RecyclerView adds the item view to the parent
                // itself.
                val binding = NoticeItemBinding.inflate(layoutInflater, parent, false)
                return NoticeViewHolder(binding)
            }
        }
    }
}

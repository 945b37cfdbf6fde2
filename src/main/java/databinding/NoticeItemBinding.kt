package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.raltalor.purple.android.R

/**
 * The views of layout notice_item, one open source notice in the about screen's list.
 */
class NoticeItemBinding private constructor(
    val root: View,
    val noticeName: TextView,
    val noticeCopyright: TextView,
    val noticeUrl: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NoticeItemBinding {
            // When attachToParent is true the inflater returns parent, so root and the lookups
            // then refer to the parent's tree rather than the row alone.
            val root = inflater.inflate(R.layout.notice_item, parent, attachToParent)
            return NoticeItemBinding(
                root,
                root.requireViewById(R.id.noticeName),
                root.requireViewById(R.id.noticeCopyright),
                root.requireViewById(R.id.noticeUrl)
            )
        }
    }
}

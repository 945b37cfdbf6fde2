package databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.R

/**
 * The views of layout fragment_app_info that the about screen fills.
 */
class AppInfoBinding private constructor(
    val root: View,
    val version: TextView,
    val copyright: TextView,
    val noticesList: RecyclerView
) {
    companion object {
        /**
         * Throws if any of the three ids is missing from the view's tree.
         */
        @JvmStatic
        fun bind(view: View): AppInfoBinding = AppInfoBinding(
            view,
            view.requireViewById(R.id.version),
            view.requireViewById(R.id.copyright),
            view.requireViewById(R.id.noticesList)
        )
    }
}

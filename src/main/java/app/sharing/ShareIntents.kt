package app.sharing

import android.app.Activity
import android.content.Intent
import androidx.core.app.p_2
import app.navigation.ResourceIds

object ShareIntents {

    @JvmStatic
    fun createShareIntent(sharingText: String, activity: Activity): Intent {
        // Plain-text share with the resource subject; share_chooser_title titles the chooser.
        return p_2.g(activity)
            .k(activity.getString(ResourceIds.share_subject))
            .l(sharingText)
            .i(ResourceIds.share_chooser_title)
            .m("text/plain")
            .f()
    }
}

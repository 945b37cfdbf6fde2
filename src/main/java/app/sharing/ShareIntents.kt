/*
 * Builds a chooser Intent that shares plain text. The subject and the chooser title come from the
 * given activity's string resources, and the caller must start the returned intent.
 */
package app.sharing

import android.app.Activity
import android.content.Intent
import androidx.core.app.ShareCompat
import com.raltalor.purple.android.R.string as ResourceIds

object ShareIntents {

    @JvmStatic
    fun createShareIntent(sharingText: String, activity: Activity): Intent {
        return ShareCompat.IntentBuilder.from(activity)
            .setSubject(activity.getString(ResourceIds.share_subject))
            .setText(sharingText)
            .setChooserTitle(ResourceIds.share_chooser_title)
            .setType("text/plain")
            .createChooserIntent()
    }
}

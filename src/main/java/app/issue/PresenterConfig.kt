package app.issue

import com.raltalor.purple.android.kiosk.OpenContentParams

/**
 * What a [StorytellingPresenterComponent] is built for.
 */
object PresenterConfig {

    /**
     * The open request and the name of the presenter that shows it, as handed to the component's
     * builder.
     */
    data class Config(val params: OpenContentParams, val contentPresenterName: String?)
}

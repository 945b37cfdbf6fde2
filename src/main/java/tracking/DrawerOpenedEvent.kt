/*
 * Passes the constant ID to the base event; being a TrackingView sends it to trackView.
 */
package tracking

import com.raltalor.purple.android.tracking.BaseTrackingEvent
import views.TrackingView

/**
 * Tracked as a view when the user opens the app menu drawer.
 */
class DrawerOpenedEvent : BaseTrackingEvent(ID), TrackingView {

    companion object {
        const val ID = "APP_MENU"
    }
}

package app.issue

/**
 * An event holder class for issue change events - currently it only contains the selected index.
 */
data class OnIssueChangedEvent(val selectedIndex: Int)

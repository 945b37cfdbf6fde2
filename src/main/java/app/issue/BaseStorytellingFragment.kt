package app.issue

import app.ui.AttachAwareActivity

/**
 * Has no body; it exists only as a shared supertype.
 */
@Suppress("EmptyClassBlock")
abstract class BaseStorytellingFragment : AttachAwareActivity()

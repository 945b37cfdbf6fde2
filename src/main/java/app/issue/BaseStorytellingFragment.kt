package app.issue

import base.AttachAwareFragment as AttachAwareActivity

/**
 * Has no body; it exists only as a shared supertype.
 */
@Suppress("EmptyClassBlock")
abstract class BaseStorytellingFragment : AttachAwareActivity()

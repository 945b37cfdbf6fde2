/*
 * Empty abstract base for storytelling fragments that adds nothing to AttachAwareFragment.
 */
package app.issue

import base.AttachAwareFragment

@Suppress("EmptyClassBlock")
abstract class BaseStorytellingFragment : AttachAwareFragment()

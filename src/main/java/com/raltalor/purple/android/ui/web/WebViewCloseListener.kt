/*
 * WebFragment implements this by popping its navigation or removing itself.
 */
package com.raltalor.purple.android.ui.web

/** Closes the screen that shows a web view when its page calls _purple.closeView(). */
interface WebViewCloseListener {
    fun close()
}

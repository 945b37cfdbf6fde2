/*
 * Carries the navigation arguments of the web screen and converts them to and from a Bundle.
 * toBundle writes each field under a key equal to its name, and fromBundle reads the same keys
 * back, so renaming a key on only one side breaks the round trip. url is the only required value,
 * and the other values fall back to defaults that match the constructor's. equals, hashCode and
 * toString are written out by hand over all ten fields, so a new field must be added to each of
 * them.
 */
package com.raltalor.purple.android.ui.web

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.raltalor.purple.android.web.WebFragmentContext
import java.io.Serializable

class WebFragmentArgs(
    val url: String,
    val actionUrl: String? = null,
    val title: String? = null,
    val showTitleBar: Boolean = false,
    val showAppLogo: Boolean = false,
    val showStatusBar: Boolean = true,
    val showControls: Boolean = false,
    val allowOpenExternal: Boolean = false,
    val disableAppMenu: Boolean = false,
    val webFragmentContext: WebFragmentContext? = null
) : NavArgs {
    /**
     * Null strings are stored as null entries, so the key still exists and fromBundle reads back
     * null rather than the default. The context is stored as Parcelable or Serializable depending
     * on what its class implements; if it implements neither, the key is left out and fromBundle
     * yields null.
     */
    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("actionUrl", this.actionUrl)
        result.putString("title", this.title)
        result.putBoolean("showTitleBar", this.showTitleBar)
        result.putBoolean("showAppLogo", this.showAppLogo)
        result.putBoolean("showStatusBar", this.showStatusBar)
        result.putBoolean("showControls", this.showControls)
        result.putBoolean("allowOpenExternal", this.allowOpenExternal)
        result.putBoolean("disableAppMenu", this.disableAppMenu)
        if (Parcelable::class.java.isAssignableFrom(WebFragmentContext::class.java)) {
            result.putParcelable("webFragmentContext", this.webFragmentContext as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(WebFragmentContext::class.java)) {
            result.putSerializable("webFragmentContext", this.webFragmentContext as Serializable?)
        }
        return result
    }

    companion object Factory {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebFragmentArgs {
            // Sets the class loader so that a Parcelable or Serializable context of an app class
            // can be unmarshalled from the bundle.
            bundle.classLoader = WebFragmentArgs::class.java.classLoader
            // A missing url key and a url key holding null both throw IllegalArgumentException, so
            // these arguments cannot be built without a URL.
            val url = if (bundle.containsKey("url")) {
                val url: String = bundle.getString("url")
                    ?: throw java.lang.IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                url
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            // Each optional value takes its default only when the key is absent. For example, a
            // bundle holding just url yields showStatusBar true, every other flag false, and null
            // for actionUrl, title and context. A flag key holding a non-boolean value reads as
            // false, which is what Bundle.getBoolean returns on a type mismatch.
            val actionUrl = if (bundle.containsKey("actionUrl")) {
                bundle.getString("actionUrl")
            } else null
            val title = if (bundle.containsKey("title")) {
                bundle.getString("title")
            } else null
            val showTitleBar = if (bundle.containsKey("showTitleBar")) {
                bundle.getBoolean("showTitleBar")
            } else false
            val showAppLogo = if (bundle.containsKey("showAppLogo")) {
                bundle.getBoolean("showAppLogo")
            } else false
            val showStatusBar = if (bundle.containsKey("showStatusBar")) {
                bundle.getBoolean("showStatusBar")
            } else true
            val showControls = if (bundle.containsKey("showControls")) {
                bundle.getBoolean("showControls")
            } else false
            val allowOpenExternal =
                if (bundle.containsKey("allowOpenExternal")) {
                    bundle.getBoolean("allowOpenExternal")
                } else false
            val disableAppMenu = if (bundle.containsKey("disableAppMenu")) {
                bundle.getBoolean("disableAppMenu")
            } else false
            // A present context key is cast to WebFragmentContext; the class check throws
            // UnsupportedOperationException when that type implements neither Parcelable nor
            // Serializable.
            val webFragmentContext: WebFragmentContext?
            if (bundle.containsKey("webFragmentContext")) {
                if (Parcelable::class.java.isAssignableFrom(WebFragmentContext::class.java) ||
                    Serializable::class.java.isAssignableFrom(WebFragmentContext::class.java)
                ) {
                    webFragmentContext = bundle.get("webFragmentContext") as WebFragmentContext?
                } else {
                    throw java.lang.UnsupportedOperationException(WebFragmentContext::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                webFragmentContext = null
            }
            return WebFragmentArgs(
                url,
                actionUrl,
                title,
                showTitleBar,
                showAppLogo,
                showStatusBar,
                showControls,
                allowOpenExternal,
                disableAppMenu,
                webFragmentContext
            )
        }
    }

    /**
     * Compares every field in declaration order and returns false at the first difference; the
     * context is compared with its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WebFragmentArgs) {
            return false
        }
        if (this.url != other.url) {
            return false
        }
        if (this.actionUrl != other.actionUrl) {
            return false
        }
        if (this.title != other.title) {
            return false
        }
        if (this.showTitleBar != other.showTitleBar) {
            return false
        }
        if (this.showAppLogo != other.showAppLogo) {
            return false
        }
        if (this.showStatusBar != other.showStatusBar) {
            return false
        }
        if (this.showControls != other.showControls) {
            return false
        }
        if (this.allowOpenExternal != other.allowOpenExternal) {
            return false
        }
        if (this.disableAppMenu != other.disableAppMenu) {
            return false
        }
        if (this.webFragmentContext != other.webFragmentContext) {
            return false
        }
        return true
    }

    /**
     * Folds the fields with multiplier 31, counting a flag as 1 or 0 and a null as 0; products
     * that overflow Int wrap around. Two args that differ only in showTitleBar differ in hash by
     * 31^6, because six more fields are folded in after it.
     */
    override fun hashCode(): Int {
        var result: Int = this.url.hashCode()
        result = 31 * result + (actionUrl?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + if (this.showTitleBar) 1 else 0
        result = 31 * result + if (this.showAppLogo) 1 else 0
        result = 31 * result + if (this.showStatusBar) 1 else 0
        result = 31 * result + if (this.showControls) 1 else 0
        result = 31 * result + if (this.allowOpenExternal) 1 else 0
        result = 31 * result + if (this.disableAppMenu) 1 else 0
        result = 31 * result + (webFragmentContext?.hashCode() ?: 0)
        return result
    }

    /**
     * Null fields print as the text null.
     */
    override fun toString(): String {
        return "WebFragmentArgs(url=" + this.url +
            ", actionUrl=" + this.actionUrl +
            ", title=" + this.title +
            ", showTitleBar=" + this.showTitleBar +
            ", showAppLogo=" + this.showAppLogo +
            ", showStatusBar=" + this.showStatusBar +
            ", showControls=" + this.showControls +
            ", allowOpenExternal=" + this.allowOpenExternal +
            ", disableAppMenu=" + this.disableAppMenu +
            ", webFragmentContext=" + this.webFragmentContext + ")"
    }
}

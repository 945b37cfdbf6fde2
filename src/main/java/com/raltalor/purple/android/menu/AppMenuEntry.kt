/*
 * Reads one menu entry's attributes with Simple XML and derives the tap url, badge url and id
 * through fallbacks, so an entry may give only an action.
 */
package com.raltalor.purple.android.menu

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * An entry of the app menu. [action] is the action url of the screen the entry stands for (the
 * entry is marked active while that screen shows); tapping the entry handles [url], which is the
 * action unless given; [targetUrl] (else [url]) is asked for the entry's badge count. [label] goes
 * with the tapped url as its "label" parameter. Icons are paths in the app's resources.
 */
@Root(name = "entry", strict = false)
class AppMenuEntry {

    @field:Attribute(required = false)
    var title: String? = null

    @field:Attribute(required = false)
    var action: String? = null

    /**
     * Private, so callers read url, which applies the fallback to action.
     */
    @field:Attribute(name = "url", required = false)
    private var urlAttribute: String? = null

    @field:Attribute(name = "targetUrl", required = false)
    private var targetUrlAttribute: String? = null

    @field:Attribute(required = false)
    var label: String? = null

    @field:Attribute(required = false)
    var iconUrl: String? = null

    @field:Attribute(required = false)
    var activeIconUrl: String? = null

    val url: String?
        get() = urlAttribute ?: action

    val targetUrl: String?
        get() = targetUrlAttribute ?: url

    /** Identifies the entry: its action. */
    val id: String
        get() = action.orEmpty()

    override fun toString(): String = "AppMenuEntry(title=$title, action=$action, url=$url)"
}

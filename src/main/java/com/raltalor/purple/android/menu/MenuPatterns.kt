/*
 * Holds precompiled regular expressions for every action url the app handles, and gathers them
 * into one list for matches(). Each pattern is used with Matcher.matches(), so it must cover the
 * whole url. Most end in .* so that query strings still match, while the drawer patterns accept no
 * suffix. Several fields are aliases of other patterns, not new ones.
 */
package com.raltalor.purple.android.menu

import java.util.regex.Pattern

/**
 * The action urls of the app, its menu and the kiosk. Handlers match them against the whole url
 * (matches()); the configured deep link scheme is rewritten to "purple" before they see it.
 */
object MenuPatterns {

    /**
     * Compiles with no flags, so matching is case-sensitive.
     */
    private fun pattern(regex: String): Pattern = Pattern.compile(regex)

    @JvmField val PATTERN_APP: Pattern = pattern("purple://app/home/open.*")
    /**
     * Covers the kiosk home, settings and info urls with one pattern; the non-capturing group
     * leaves it with no groups.
     */
    @JvmField val PATTERN_APP_REDIRECT: Pattern = pattern("purple://kiosk/(?:home|settings|info)/open.*")
    @JvmField val PATTERN_SETTINGS: Pattern = pattern("purple://app/settings/open.*")
    @JvmField val PATTERN_LEGAL: Pattern = pattern("purple://app/legal/open.*")
    /** The about screen; purple://kiosk/info/open is redirected to it. */
    @JvmField val PATTERN_INFO: Pattern = pattern("purple://app/info/open.*")
    @JvmField val PATTERN_CONFIGURED_WEBSITE: Pattern = pattern("purple://app/website/open.*")
    @JvmField val PATTERN_DYNAMIC_RESOURCE: Pattern = pattern("purple://app/resource/dynamic/.*")

    /** The settings url; the menu adds its own settings row only when no entry points there. */
    @JvmField val pattern: Pattern = PATTERN_SETTINGS

    @JvmField val DYNAMIC_RESOURCE: Pattern = pattern("resource://dynamic/.*")
    /**
     * Matches any http or https url. It is not in the action list, so matches() is false for plain
     * web links.
     */
    @JvmField val INTERNAL: Pattern = pattern("https?://.*")
    /** Group 1 is the percent-encoded url to open in the browser. */
    @JvmField val EXTERNAL: Pattern = pattern("purple://app/external/(.+)")
    @JvmField val MAILTO: Pattern = pattern("mailto:.*")
    @JvmField val DIALER: Pattern = pattern("tel:.*")
    @JvmField val FEEDBACK: Pattern = pattern("purple://app/feedback/open.*")
    @JvmField val BOOKMARKS: Pattern = pattern("purple://app/bookmarks/open.*")

    @JvmField val DRAWER_OPEN: Pattern = pattern("purple://app/menu/open")
    @JvmField val DRAWER_CLOSE: Pattern = pattern("purple://app/menu/close")
    @JvmField val DRAWER_TOGGLE: Pattern = pattern("purple://app/menu/toggle")
    @JvmField val CUSTOM_SHARE_JS: Pattern = pattern("pkapp:(?://)?action/shareApp")
    @JvmField val CUSTOM_SHARE_INAPP: Pattern = pattern("purple://app/share/open.*")
    @JvmField val CMP_SETTINGS: Pattern = pattern("purple://app/consent/privacy_manager/open.*")

    /** Group 1 names the issue: its id, "alias/<alias>" or "current"; page urls match too. */
    @JvmField val PATTERN_OPEN_ISSUE: Pattern = pattern("purple://kiosk/issue/(.+)/open.*")
    /** Group 1 names the issue, group 2 the page: "alias/<alias>", "index/<n>" or its name. */
    @JvmField val PATTERN_OPEN_ISSUE_AND_PAGE: Pattern = pattern("purple://kiosk/issue/(.+)/page/(.+)/open.*")
    /** Group 1 is the percent-encoded external id. */
    @JvmField val PATTERN_OPEN_ISSUE_BY_EXTERNAL_ID: Pattern = pattern("purple://kiosk/issue/external_id/([^/?#]+)/open.*")
    /** Group 1 is the percent-encoded alias of an issue reference. */
    @JvmField val PATTERN_BY_ALIAS: Pattern = pattern("alias/(.+)")

    @JvmField val PATTERN_ISSUE: Pattern = pattern("purple://kiosk/issues/open.*")
    @JvmField val PATTERN_ISSUE_PAGE: Pattern = pattern("purple://kiosk/issuepage/open.*")
    @JvmField val PATTERN_RESOURCES: Pattern = pattern("purple://kiosk/resources/open.*")
    /** Group 1 is the product id. */
    @JvmField val PATTERN_PURCHASE: Pattern = pattern("purple://kiosk/purchase/([^/?#]+)/open.*")
    @JvmField val PATTERN_RESTORE_PURCHASES: Pattern = pattern("purple://kiosk/purchases/restore.*")
    @JvmField val PATTERN_KIOSK_CLAIMED: Pattern = pattern("purple://kiosk/claimed.*")
    @JvmField val PATTERN_KIOSK_RESERVED: Pattern = pattern("purple://kiosk/reserved.*")
    @JvmField val PATTERN_KIOSK_IGNORED: Pattern = pattern("purple://kiosk/ignored.*")

    /**
     * Differs from ENTITLEMENT_LOGIN by its /open segment, because that pattern needs the query to
     * follow login directly.
     */
    @JvmField val PATTERN_MANUAL_LOGIN: Pattern = pattern("purple://kiosk/entitlement/login/open.*")
    /** Login with the query parameters token, roles, login_name, refresh_token, success_url. */
    @JvmField val ENTITLEMENT_LOGIN: Pattern = pattern("purple://kiosk/entitlement/login\\?.*")
    @JvmField val ENTITLEMENT_LOGOUT: Pattern = pattern("purple://kiosk/entitlement/logout.*")
    @JvmField val ENTITLEMENT_OAUTH_LOGIN: Pattern = pattern("purple://kiosk/entitlement/oauth/login.*")
    @JvmField val ENTITLEMENT_OAUTH_CALLBACK: Pattern = pattern("purple://kiosk/entitlement/oauth/callback.*")

    /** The action urls the entitlement login page may trigger. */
    @JvmField val FIRST_ALLOWED_PATTERN: Pattern = ENTITLEMENT_LOGIN
    /**
     * These are the same Pattern objects as ENTITLEMENT_OAUTH_LOGIN and EXTERNAL, so editing those
     * changes what the login page may trigger.
     */
    @JvmField val SECOND_ALLOWED_PATTERN: Pattern = ENTITLEMENT_OAUTH_LOGIN
    @JvmField val THIRD_ALLOWED_PATTERN: Pattern = EXTERNAL

    /** The action urls a web view hands to the app instead of loading them. */
    private val actionUrlPatterns by lazy {
        // Built on the first matches() call, with ResourceIdsPatterns.all appended after the app's
        // own patterns. Issue urls by page or by external id still count through
        // PATTERN_OPEN_ISSUE, whose greedy group spans them.
        listOf(
            PATTERN_APP, PATTERN_APP_REDIRECT, PATTERN_SETTINGS, PATTERN_LEGAL, PATTERN_INFO, PATTERN_CONFIGURED_WEBSITE,
            PATTERN_DYNAMIC_RESOURCE, EXTERNAL, MAILTO, DIALER, FEEDBACK, BOOKMARKS, DRAWER_OPEN, DRAWER_CLOSE,
            DRAWER_TOGGLE, CUSTOM_SHARE_JS, CUSTOM_SHARE_INAPP, CMP_SETTINGS, PATTERN_OPEN_ISSUE, PATTERN_ISSUE,
            PATTERN_ISSUE_PAGE, PATTERN_RESOURCES, PATTERN_PURCHASE, PATTERN_RESTORE_PURCHASES, PATTERN_KIOSK_CLAIMED,
            PATTERN_KIOSK_RESERVED, PATTERN_KIOSK_IGNORED, PATTERN_MANUAL_LOGIN, ENTITLEMENT_LOGIN, ENTITLEMENT_LOGOUT,
            ENTITLEMENT_OAUTH_LOGIN, ENTITLEMENT_OAUTH_CALLBACK,
        ) + ResourceIdsPatterns.all
    }

    /** True when [url] is one of the app's action urls. */
    @JvmStatic
    fun matches(url: String): Boolean = actionUrlPatterns.any { it.matcher(url).matches() }
}

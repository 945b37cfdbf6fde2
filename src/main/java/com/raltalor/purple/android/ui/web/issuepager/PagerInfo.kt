package com.raltalor.purple.android.ui.web.issuepager

/** Result of _issuePager.getInfo and event "issuePager.issueChange": the pager's issues and position. */
data class PagerState(val selectedIndex: Int, val index: Int, val items: List<MenuItem2>, val pageInfo: PageInfo)

/** An issue of the pager, with its publication. */
data class MenuItem2(
    val id: String,
    val name: String?,
    val isPurchased: Boolean,
    val isPurchasable: Boolean,
    val isExpired: Boolean,
    val publication: ActionMenuItem,
)

/** The publication of an issue of the pager. */
data class ActionMenuItem(val id: String, val name: String?, val isPurchased: Boolean)

/** The page shown in the pager, of how many. */
data class PageInfo(val position: Int, val total: Int)

/** Params of _issuePager.navigateTo. */
data class NavigateParams(val issueId: String? = null)

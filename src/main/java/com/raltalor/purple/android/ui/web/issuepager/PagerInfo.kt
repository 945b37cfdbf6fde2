package com.raltalor.purple.android.ui.web.issuepager

/** Result of _issuePager.getInfo and event "issuePager.issueChange": the pager's issues and position. */
data class PagerState(val selectedIndex: Int, val index: Int, val items: List<PagerIssue>, val pageInfo: PageInfo)

/** An issue of the pager, with its publication. */
data class PagerIssue(
    val id: String,
    val name: String?,
    val isPurchased: Boolean,
    val isPurchasable: Boolean,
    val isExpired: Boolean,
    val publication: PagerPublication,
)

/** The publication of an issue of the pager. */
data class PagerPublication(val id: String, val name: String?, val isPurchased: Boolean)

/** The page shown in the pager, of how many. */
data class PageInfo(val position: Int, val total: Int)

/** Params of _issuePager.navigateTo. */
data class NavigateParams(val issueId: String? = null)

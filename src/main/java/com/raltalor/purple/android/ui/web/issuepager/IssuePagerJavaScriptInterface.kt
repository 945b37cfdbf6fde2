/*
 * Exposes an issue pager to page JavaScript, which can read a snapshot of the pager, jump to an
 * issue by id, ask for a reload and subscribe to issue changes. Every snapshot is built on demand
 * from MultiIssuePager by buildPagerState, so getInfo replies and change pushes have the same
 * shape. Requests run on the base class's coroutineScope, keyed by callbackId. The change
 * subscription runs in its own io scope under a SupervisorJob.
 */
package com.raltalor.purple.android.ui.web.issuepager

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.commons.ktx.toCoroutineScope
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavaScriptJson
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.parseAsLogMessage
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager
import com.raltalor.purple.android.ui.web.issuepager.PagerPublication
import com.raltalor.purple.android.ui.web.issuepager.PagerIssue
import com.raltalor.purple.android.ui.web.issuepager.NavigateParams
import com.raltalor.purple.android.ui.web.issuepager.PageInfo
import com.raltalor.purple.android.ui.web.issuepager.PagerState
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import kiosk.title
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * JavaScript interface for the IssuePager component.
 *
 * 提供导航、重试加载、获取当前分页状态以及问题变化通知等接口。
 *
 * @param webView 初始化的WebView实例
 * @param dispatcherProvider 协程调度器提供器
 * @param currentIssueId 当前查看的问题ID
 * @param multiIssuePager 多问题分页管理器
 * @param retryListener 重试时的回调函数
 */
class IssuePagerJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val currentIssueId: String,
    private val multiIssuePager: MultiIssuePager,
    private val retryListener: () -> Unit = {}
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * 用于追踪是否正在监听问题变化的状态变量
     */
    private var issueChangeListening = false

    /**
     * 用于问题变化监听任务的管理
     */
    private val job = SupervisorJob()

    /**
     * 专用的协程范围
     */
    private val issueChangeScope = job.toCoroutineScope(dispatcherProvider.io)

    /**
     * 取消问题变化监听任务
     */
    private fun stopIssueChangeListening() {
        // Clearing the flag lets a later hasIssueChangeListeners(true) subscribe again, and
        // cancelChildren stops the collector while leaving job active, so issueChangeScope stays
        // usable.
        issueChangeListening = false
        job.cancelChildren()
    }

    /**
     * 构建当前分页器状态的辅助方法
     */
    private fun buildPagerState(): PagerState {
        // selectedIndex is whatever the pager reports as chosen, while index is the position of
        // the issue this interface was created for, so the two can differ. For example, issues [A,
        // B, C] with currentIssueId B give index 1, and an absent id gives -1.
        val selectedIndex = multiIssuePager.selectedIndex

        // 找到当前问题在列表中的索引位置
        val currentIndex = multiIssuePager.issues.indexOfFirst { it.id == currentIssueId }

        // 转换问题项目为 MenuItem 对象
        val menuItems = multiIssuePager.issues.map { issue ->
            PagerIssue(
                id = issue.id,
                name = issue.title,
                isPurchased = issue.isPurchased,
                isPurchasable = issue.isPurchasable,
                isExpired = issue.isExpired,
                publication = PagerPublication(
                    id = issue.publication.id,
                    name = issue.publication.name,
                    isPurchased = issue.publication.isPurchased
                )
            )
        }

        // 构建分页信息
        val pageInfo = PageInfo(
            position = multiIssuePager.pagePosition,
            total = multiIssuePager.pageCount
        )

        return PagerState(
            selectedIndex = selectedIndex,
            index = currentIndex,
            items = menuItems,
            pageInfo = pageInfo
        )
    }

    /**
     * 为JavaScript注册或取消问题变化事件监听器，用于监听问题切换等状态变更
     * 当注册监听器时，任何问题变更事件都会通过 issuePager.issueChange 回调通知JavaScript
     *
     * @param hasListening true表示要注册监听器，false表示要取消注册
     */
    @JavascriptInterface
    fun hasIssueChangeListeners(hasListening: Boolean) {
        // Only the false-to-true transition subscribes, so repeated true calls never stack a
        // second collector. Each emission is turned into a fresh snapshot rather than forwarded as
        // emitted.
        if (!issueChangeListening && hasListening) {
            // 订阅问题变化事件
            multiIssuePager.issueChanges
                .onEach {
                    callListeners(
                        "issuePager.issueChange",
                        JavaScriptJson.gson.toJson(buildPagerState())
                    )
                }
                .catch { exception ->
                    logger.debug { "Error during issueChange listener: ${exception.message}" }
                }
                .launchIn(issueChangeScope)

        } else if (issueChangeListening && !hasListening) {
            // Drops the collector but not job itself, so a later re-registration can launch into
            // the same scope.
            job.cancelChildren()
        }
        // Set after the branches, so a call that repeats the current state changes nothing else.
        issueChangeListening = hasListening
    }

    /**
     * 覆盖取消方法，确保资源正确释放
     */
    override fun cancel() {
        super.cancel()
        stopIssueChangeListening()
        // Cancelling the scope cancels job itself, so anything launched into issueChangeScope
        // afterwards is never collected.
        issueChangeScope.cancel()
    }

    /**
     * 提供给JavaScript获取当前分页器状态的接口
     */
    @JavascriptInterface
    fun getInfo(callbackId: String) {
        // The snapshot is the block's result, handed to launchWithResult together with callbackId.
        coroutineScope.launchWithResult(callbackId) {
            buildPagerState()
        }
    }

    /**
     * 提供给JavaScript导航到指定问题的接口
     *
     * @param callbackId 回调ID
     * @param params 包含目标问题ID的JSON字符串参数
     */
    @JavascriptInterface
    fun navigateTo(callbackId: String, params: String?) {
        coroutineScope.launchWithNoResult(callbackId) {
            // 解析传入的问题ID参数
            val navigateParams = try {
                // Malformed JSON is logged and mapped to null. Gson also yields null for a null or
                // empty string, so all three cases reach the same IllegalArgumentException.
                JavaScriptJson.gson.fromJson(params, NavigateParams::class.java)
            } catch (e: JsonSyntaxException) {
                JavaScriptJson.logger.debug { parseAsLogMessage(params, e) }
                null
            }

            if (navigateParams == null) {
                throw IllegalArgumentException("No valid params provided")
            }
            // A parsed object with a missing, empty or whitespace-only issueId is rejected the
            // same way.
            val targetIssueId = navigateParams.issueId

            // 验证目标问题ID是否有效
            if (targetIssueId.isNullOrBlank()) {
                throw IllegalArgumentException("No valid issueId provided")
            }

            val allIssues = multiIssuePager.issues
            // Lookup is against the pager's current list, so an id not loaded here goes to
            // NOT_FOUND.
            val targetIndex = allIssues.indexOfFirst { it.id == targetIssueId }

            if (targetIndex >= 0) {
                // 目标问题存在，在主线程上通过多问题分页器进行导航
                withContext(Dispatchers.Main) {
                    // JavascriptInterface calls arrive on a WebView background thread, so
                    // navigation is moved onto the main thread.
                    multiIssuePager.goToIssueAtIndex(targetIndex)
                }
            } else {
                // The errorCode separates an unknown id from the malformed-input errors above.
                throw JavascriptApiException(
                    errorCode = "NOT_FOUND",
                    message = "Issue with ID '$targetIssueId' not found in pager"
                )

            }

        }
    }

    /**
     * 处理页面重新加载的回调接口
     * 注意：此回调在主线程上执行
     */
    @JavascriptInterface
    fun retryLoad() {
        // Main is needed because the bridge call arrives off the UI thread. If no listener was
        // supplied, the default does nothing.
        coroutineScope.launch(Dispatchers.Main) {
            retryListener.invoke()
        }
    }

    companion object : CompanionBase()
}

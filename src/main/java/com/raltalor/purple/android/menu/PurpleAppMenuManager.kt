/*
 * Reads the menu on the IO dispatcher whenever the login state or the update counter emits. It
 * remembers the last parsed menu and the last shown url so that each can be matched against the
 * other. handleUrl and readMenu both recompute the active entry, so whichever runs second wins. A
 * menu that arrives after navigation therefore still marks the right entry.
 */
package com.raltalor.purple.android.menu

import android.app.Application
import app.logging.CompanionBase
import app.storage.AppResourcesManager
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.entitlement.EntitlementManager
import dispatchers.DispatcherProvider
import errors.ErrorReporter
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import org.simpleframework.xml.Serializer

/**
 * The app menu defined by menu.xml in the app's resources. The file is read once the app
 * resources have been brought up to date, again after each of their updates (menu.xml may have
 * arrived or changed) and whenever the login state changes (entries may point at content that
 * depends on it); a file that is missing or does not parse is reported and gives an empty menu.
 * The screens tell which action url they show ([handleUrl]), which makes the entry with that
 * action the active one.
 */
class PurpleAppMenuManager(
    private val application: Application,
    private val appResourcesManager: AppResourcesManager,
    private val actionUrlManager: ActionUrlManager,
    private val entitlementManager: EntitlementManager,
    private val serializer: Serializer,
    private val errorReporter: ErrorReporter,
    private val dispatcherProvider: DispatcherProvider,
) : AppMenuManager {

    companion object : CompanionBase() {
        const val MENU_FILE = "menu.xml"
    }

    /**
     * Volatile because readMenu writes it on the IO thread while handleUrl reads it on the
     * caller's thread.
     */
    @Volatile
    private var currentMenu = AppMenu()

    /**
     * Kept so that a menu read later can choose the active entry for the screen already shown.
     */
    private var currentUrl: String? = null

    private val activeEntry = MutableStateFlow<AppMenuEntry?>(null)

    private val issueState = MutableStateFlow(IssueState.NONE)

    /**
     * Counts the ends of the app resources' updates, failed ones included (the resources in place
     * stay); null until the first, before which a first start has no menu.xml yet.
     */
    private val resourcesUpdates = MutableStateFlow<Int?>(null)

    init {
        appResourcesManager.addListener(object : AppResourcesManager.Listener {
            // Counts an error as a finished update, so the menu is still read using the resources
            // already in place.
            override fun onError(e: Exception) = onFinished(false)

            override fun onFinished(success: Boolean) {
                // Counting rather than setting a flag gives each update a new value, which a state
                // flow would otherwise skip as equal. For example, null becomes 1, then 2.
                resourcesUpdates.update { (it ?: 0) + 1 }
            }
        })
    }

    /**
     * combine waits for one value from each source, so nothing is read before the first update
     * ends. After that, either source triggers a new read.
     */
    override val appMenu: Flow<AppMenu> = combine(entitlementManager.loginState, resourcesUpdates.filterNotNull()) { _, _ -> readMenu() }
        .flowOn(dispatcherProvider.io)

    override val activeMenuEntry: StateFlow<AppMenuEntry?> = activeEntry

    override val currentIssueState: StateFlow<IssueState> = issueState

    override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? =
        actionUrlManager.getBadgeCountForTargetUrl(targetUrl)

    override fun handleUrl(url: String) {
        currentUrl = url
        activeEntry.value = findEntry(currentMenu, url)
        // PATTERN_OPEN_ISSUE also spans page urls, so an open page counts as OPEN too.
        issueState.value = if (MenuPatterns.PATTERN_OPEN_ISSUE.matcher(url).matches()) IssueState.OPEN else IssueState.NONE
    }

    private fun findEntry(menu: AppMenu, url: String?): AppMenuEntry? =
        url?.let { menu.entries.firstOrNull { entry -> entry.action == url } }

    private fun readMenu(): AppMenu {
        val menu = try {
            val file: File? = appResourcesManager.getFile(MENU_FILE)
            // Turns a missing file or a non-file entry into an exception, so it takes the same
            // report-and-empty-menu path as a parse error.
            if (file == null || !file.isFile) throw FileNotFoundException("No $MENU_FILE in the app resources of ${application.packageName}")
            serializer.read(AppMenu::class.java, file)
        } catch (e: Exception) {
            logger.error(e) { "Could not read the app menu: ${e.message}" }
            errorReporter.report(ErrorReporter.AppError(MENU_FILE, e))
            AppMenu()
        }
        currentMenu = menu
        activeEntry.value = findEntry(menu, currentUrl)
        return menu
    }
}

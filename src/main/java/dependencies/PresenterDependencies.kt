/*
 * Gathers the app-wide services a storytelling presenter is built with into one object that
 * implements the presenter service contract. Through that contract it exposes the tracking
 * dispatcher, the content presenter and the soft bookmark manager, which serves as the
 * storytelling state store; the other services are kept as private fields. The config property
 * builds the presenter URLs from the settings store. Because the constructor takes sixteen
 * positional arguments, several of similar service types, reordering parameters must be matched at
 * every construction site.
 */
package dependencies

import app.issuecontent.KioskManager
import app.purchases.BillingService
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.bookmarks.SoftBookmarkManager
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.entitlement.UserManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.plugin.PluginManager
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.tracking.TrackingDispatcher
import content.manager.ContentManager
import metadata.MetadataManager
import presenter.PresenterService
import presenter.PresenterUrls

/**
 * The app services one storytelling presenter works with, handed in by its component in this order.
 */
@Suppress("LongParameterList", "UnusedPrivateProperty")
class PresenterDependencies(
    private val appMenuManager: AppMenuManager,
    override val trackingDispatcher: TrackingDispatcher,
    override val storytellingStateStore: SoftBookmarkManager,
    private val settingsStore: SettingsStore,
    private val actionUrlManager: ActionUrlManager,
    private val bookmarkManager: BookmarkManager,
    override val contentPresenter: ContentPresenter,
    private val userManager: UserManager,
    private val contentManager: ContentManager,
    private val kioskContext: KioskContext,
    private val kioskManager: KioskManager,
    private val issueContentManager: IssueContentManager,
    private val billingService: BillingService,
    private val appConfigProvider: AppConfigProvider,
    private val metadataManager: MetadataManager,
    private val pluginManager: PluginManager
) : PresenterService {

    /**
     * Builds a new PresenterUrls on every read instead of caching one, so a changed primary or
     * secondary URL setting is seen on the next access; null is passed as the default for both
     * keys.
     */
    override val config: PresenterUrls
        get() = PresenterUrls(settingsStore.getStringOrDefault("primaryUrl", null), settingsStore.getStringOrDefault("secondaryUrl", null))
}

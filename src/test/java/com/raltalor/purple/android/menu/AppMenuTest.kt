/*
 * Builds AppMenuAdapter rows from menu XML read with the app's serializer. The XML comes once from
 * the menu.xml inside the shipped default_resources.zip, and once from inline XML. The menu
 * manager and the resources manager are inert objects, so the rows depend only on the XML. The
 * tests check which rows the adapter adds around the entries, and that the selected row draws as
 * checked.
 */
package com.raltalor.purple.android.menu

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import com.raltalor.purple.android.R
import org.robolectric.RuntimeEnvironment
import app.storage.AppResourcesManager
import com.raltalor.purple.android.ui.menu.AppMenuAdapter
import com.raltalor.purple.android.ui.menu.DynamicMenuItem
import com.raltalor.purple.android.ui.menu.ImageMenuItem
import com.raltalor.purple.android.ui.menu.SettingsMenuItem
import com.raltalor.purple.android.ui.menu.StatusBarSpacerMenuItem
import com.raltalor.purple.android.ui.menu.TopPlaceholderMenuItem
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.transform.RegistryMatcher

/** The app menu as menu.xml of the app's resources defines it, built into the rows of the menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppMenuTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    /** The serializer the app reads its menu with. */
    private val serializer = Persister(AnnotationStrategy(), RegistryMatcher())

    /**
     * Every flow holds one fixed value, no target URL has a badge, and handled URLs are dropped.
     */
    private val appMenuManager = object : AppMenuManager {
        override val appMenu: Flow<AppMenu> = MutableStateFlow(AppMenu())
        override val activeMenuEntry: Flow<AppMenuEntry?> = MutableStateFlow(null)
        override val currentIssueState: Flow<IssueState> = MutableStateFlow(IssueState.NONE)
        override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? = null
        override fun handleUrl(url: String) {}
    }

    /**
     * No resource file exists, and getFile only wraps the name, so nothing read from storage
     * changes the rows.
     */
    private val resources = object : AppResourcesManager {
        override fun addListener(listener: AppResourcesManager.Listener) {}
        override fun getFile(fileName: String) = File(fileName)
        override fun exists(fileName: String) = false
    }

    /** The files of the resources the app ships (assets/default_resources.zip). */
    private fun shippedResources(): Map<String, String> =
        ZipInputStream(application.assets.open("default_resources.zip")).use { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory }.associate { it.name.trimStart('.', '/') to zip.readBytes().decodeToString() }
        }

    /** The menu's adapter, in the app's theme so that its rows can be drawn. */
    private fun adapter(menuXml: String) =
        AppMenuAdapter(ContextThemeWrapper(application, R.style.Theme_AppCompat_Light_NoActionBar), appMenuManager, resources).apply {
            setData(serializer.read(AppMenu::class.java, menuXml), false)
        }

    @Test
    fun theShippedMenuGivesItsEntriesAndTheSettingsRow() {
        val shipped = shippedResources()
        // Checks that the zip that was opened is the app's shipped resource set before its menu is
        // read.
        assertTrue(shipped.getValue("default/index.html").contains("scripts/purpleInterface.js"))

        val adapter = adapter(shipped.getValue("default/menu.xml"))
        val rows = adapter.getItems()

        // Without a top image the rows start with a status bar spacer and a placeholder. The
        // settings row comes last, so four rows leave room for exactly one entry, Kiosk.
        assertEquals(listOf(StatusBarSpacerMenuItem, TopPlaceholderMenuItem), rows.take(2))
        assertEquals("Kiosk", (rows[2] as DynamicMenuItem).title)
        assertEquals("purple://app/home/open", (rows[2] as DynamicMenuItem).entry.url)
        assertEquals(SettingsMenuItem, rows.last())
        assertEquals(4, rows.size)

        // the selected entry's row is drawn checked
        adapter.selectItem(rows[2])
        // The row is created and bound after selectItem, so its drawable state reflects the
        // selection.
        val row = adapter.createViewHolder(FrameLayout(application), adapter.getItemViewType(2)).also { adapter.bindViewHolder(it, 2) }
        assertTrue(row.itemView.drawableState.contains(android.R.attr.state_checked))
    }

    @Test
    fun imagesTakeThePlaceholdersPlaceAndASettingsEntryReplacesTheSettingsRow() {
        val rows = adapter(
            """
            <menu>
              <topNavigation><image url="menu/logo.png" height="40" backgroundColor="#ffffff"/></topNavigation>
              <entries>
                <entry title="Settings" action="purple://app/settings/open" iconUrl="menu/settings.png"/>
                <entry title="Help" action="purple://app/help/open" url="resource://dynamic/help.html"/>
              </entries>
              <bottomNavigation><image url="menu/footer.png" height="20"/></bottomNavigation>
            </menu>
            """.trimIndent()
        ).getItems()

        assertEquals(StatusBarSpacerMenuItem, rows[0])
        // The top image takes the placeholder's place, and its height attribute is read as a
        // float.
        assertEquals(40f, (rows[1] as ImageMenuItem).getModel().height)
        // An entry titled Settings stays a DynamicMenuItem. Spacer, image, two entries and footer
        // image make five rows, so no separate settings row is added.
        assertEquals(listOf("Settings", "Help"), rows.filterIsInstance<DynamicMenuItem>().map { it.title })
        // targetUrl comes from the entry's url attribute, not from its action.
        assertEquals("resource://dynamic/help.html", rows.filterIsInstance<DynamicMenuItem>()[1].entry.targetUrl)
        assertEquals("menu/footer.png", (rows.last() as ImageMenuItem).getModel().url)
        assertEquals(5, rows.size)
    }
}

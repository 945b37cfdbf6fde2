/*
 * Starts the whole app against local stub servers and walks through its screens. ScreensTest opens
 * the settings through an action URL and follows them to storage selection, content deletion and
 * the about notices, then checks the menu and a login. UpdateRequiredTest serves a raised minimum
 * version. MenuUpdateTest edits the served menu between two starts. Each class owns a server that
 * is started once before its tests and stopped after them. Asynchronous UI is awaited with
 * idleUntil and the await helpers, and the awaited condition is asserted again afterwards.
 */
package com.raltalor.purple.android.ui

import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.awaitDestination
import com.raltalor.purple.android.stubData
import com.raltalor.purple.android.awaitFragment
import com.raltalor.purple.android.idleUntil
import com.raltalor.purple.android.startToHome
import com.raltalor.purple.android.ui.menu.AppMenuAdapter
import com.raltalor.purple.android.ui.settings.DeleteContentPreference
import com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference
import com.raltalor.purple.android.ui.settings.StoragePreference
import com.raltalor.purple.android.ui.settings.SettingsFragment
import com.raltalor.purple.android.ui.menu.DynamicMenuItem
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The screens the started app opens from its home page: through their action URLs, the settings and the menu. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private fun home(): MainActivity = startToHome().get()

    /**
     * Navigation goes through the activity's action URL manager, with an empty parameter map.
     */
    private fun MainActivity.open(url: String) = actionUrlManager.handleActionUrlAsync(ActionUrl(url.toUri(), emptyMap()))

    @Test
    fun settingsShowTheirPreferences() {
        val activity = home()
        activity.open("purple://app/settings/open")
        assertEquals(R.id.settings, activity.awaitDestination(R.id.settings))
        val settings = activity.awaitFragment("SettingsFragment") as SettingsFragment
        // Looks up a preference by its string-resource key; the !! fails the test when the
        // preference is missing.
        fun preference(key: Int) = settings.findPreference<Preference>(activity.getString(key))!!
        // moving content is offered only with more than one storage
        val storages = runBlocking { settings.contentManager.getStorages() }
        // The same condition is asserted again below, so a wait that ends without it holding still
        // fails the test.
        idleUntil { preference(R.string.storageSwitchPreferenceKey).isVisible == storages.size > 1 }
        assertEquals(storages.size > 1, preference(R.string.storageSwitchPreferenceKey).isVisible)
        assertTrue(preference(R.string.detailSettingsPreferenceKey).isVisible)
        // A fresh start shows a cleanup count of 10.
        assertEquals("10", (preference(R.string.issueCleanupCount) as IssueCleanupIssueCountPreference).value)
        assertTrue(preference(R.string.setting_allow_tracking_key).isVisible)
    }

    /** A stored count of 0, whose trimmed value is blank, is kept as 0. */
    @Test
    fun settingsOpenWithAnIssueCountOfZero() {
        val activity = home()
        val key = activity.getString(R.string.issueCleanupCount)
        // The 0 is stored before the settings open, so the preference finds it when it is created.
        activity.settingsManager.putInt(key, 0)
        activity.open("purple://app/settings/open")
        val settings = activity.awaitFragment("SettingsFragment") as SettingsFragment
        assertEquals("", settings.findPreference<IssueCleanupIssueCountPreference>(key)!!.value)
        // The -1 fallback of getInt would appear if opening the screen had removed the key.
        assertEquals(0, activity.settingsManager.getInt(key, -1))
    }

    @Test
    fun moveContentListsTheStorages() {
        val activity = home()
        activity.open("purple://app/settings/open")
        val settings = activity.awaitFragment("SettingsFragment") as SettingsFragment
        // Unlike settingsShowTheirPreferences, this test waits for the switch to become visible,
        // so it passes only with more than one storage.
        idleUntil { settings.findPreference<Preference>(activity.getString(R.string.storageSwitchPreferenceKey))!!.isVisible }
        settings.findPreference<Preference>(activity.getString(R.string.storageSwitchPreferenceKey))!!.performClick()
        assertEquals(R.id.storageSelection, activity.awaitDestination(R.id.storageSelection))
        val move = activity.awaitFragment("MoveContentPreferenceFragment") as PreferenceFragmentCompat
        val storages = runBlocking { settings.contentManager.getStorages() }
        // The storage ids and the preference's entry values must match in the same order.
        assertEquals(storages.map { it.id }, move.findPreference<StoragePreference>(activity.getString(R.string.settings_key_storage_id))!!.entryValues.map { it.toString() })
    }

    @Test
    fun deleteContentIsShown() {
        val activity = home()
        activity.open("purple://app/settings/open")
        val settings = activity.awaitFragment("SettingsFragment") as SettingsFragment
        // The detail settings entry leads to the delete-content screen.
        settings.findPreference<Preference>(activity.getString(R.string.detailSettingsPreferenceKey))!!.performClick()
        assertEquals(R.id.detailSettings, activity.awaitDestination(R.id.detailSettings))
        val delete = activity.awaitFragment("DeleteContentPreferenceFragment") as PreferenceFragmentCompat
        assertTrue(delete.findPreference<Preference>("delete_content") is DeleteContentPreference)
        // its spinner lists the storages, on the main thread
        val spinner = delete.requireView().findViewById<android.widget.Spinner>(R.id.storageSpinner)
        val storages = runBlocking { settings.contentManager.getStorages() }
        // The adapter count is compared with the same storage list after the wait.
        idleUntil { spinner.adapter.count == storages.size }
        assertEquals(storages.size, spinner.adapter.count)
    }

    @Test
    fun aboutShowsTheNotices() {
        val activity = home()
        activity.open("purple://app/settings/open")
        val settings = activity.awaitFragment("SettingsFragment") as SettingsFragment
        settings.findPreference<Preference>(activity.getString(R.string.pref_key_about))!!.performClick()
        assertEquals(R.id.about, activity.awaitDestination(R.id.about))
        // The !! fails if the about fragment never appears.
        val list = activity.awaitFragment("AppInfoFragment")!!.requireView().findViewById<RecyclerView>(R.id.noticesList)
        // the notices of the raw resources, listed once the adapter has them
        idleUntil { list.adapter!!.itemCount > 0 }
        assertTrue(list.adapter!!.itemCount > 0)
    }

    @Test
    fun theMenuOpensTheSettings() {
        val activity = home()
        // the rows of menu.xml from the manager's resources, then the settings row
        val rows = activity.findViewById<RecyclerView>(R.id.menuRecyclerView)
        // The third row must be a DynamicMenuItem titled Kiosk. getOrNull and as? give null while
        // the list is shorter or the row is of another type, so the condition stays false instead
        // of throwing.
        fun kiosk() = ((rows.adapter as AppMenuAdapter).getItems().getOrNull(2) as? DynamicMenuItem)?.title
        idleUntil { kiosk() == "Kiosk" }
        assertEquals("Kiosk", kiosk())
        // The !! fails if the last position has no laid-out view holder to click.
        rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.performClick()
        assertEquals(R.id.settings, activity.awaitDestination(R.id.settings))
    }

    /** A login against the entitlement stand-in; the next start of a logged-in user shows the login screen. */
    @Test
    fun aLoggedInUserStartsAtTheLoginScreen() {
        val first = home()
        // login suspends, so it runs blocking on the test thread; the first activity is never
        // finished.
        runBlocking { first.entitlementManager.login("reader", "reader-secret") }
        assertTrue(first.entitlementManager.isLoggedIn)
        // A second MainActivity acts as the next start and reads the same entitlement state.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(R.id.entitlementLogin, activity.awaitDestination(R.id.entitlementLogin))
        assertTrue(activity.awaitFragment("HtmlEntitlementLoginFragment") != null)
    }

    companion object {
        /**
         * Shared by all tests of the class: started once before them and stopped once after them.
         */
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() { server = StubServer().start() }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

/** The manager asks for a newer app version (426): the splash screen shows the update dialog. */
@RunWith(RobolectricTestRunner::class)
class UpdateRequiredTest {

    @Test
    fun anOutdatedAppShowsTheUpdateDialog() {
        // The activity is built directly, without the home helper, and must stop at the splash
        // with the dialog showing.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val update = activity.awaitFragment("UpdateDialogFragment")
        assertTrue(update is DialogFragment && update.dialog!!.isShowing)
        // Navigation never leaves the splash while the update dialog is up.
        assertEquals(R.id.splash, activity.navController.currentDestination?.id)
    }

    companion object {
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() {
            // The transform raises the first minVersion of 1.0.0 to 9.0.0 in the data this class
            // serves.
            val data = stubData("stub-data-update") { it.replaceFirst("\"minVersion\": \"1.0.0\"", "\"minVersion\": \"9.0.0\"") }
            server = StubServer(data).start()
        }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

/** The manager's resources change during a session: the next start downloads them and the menu shows their entries. */
@RunWith(RobolectricTestRunner::class)
class MenuUpdateTest {

    /**
     * Only DynamicMenuItem rows count, so rows of other types are left out of the titles.
     */
    private fun MainActivity.menuTitles() = (findViewById<RecyclerView>(R.id.menuRecyclerView).adapter as AppMenuAdapter)
        .getItems().filterIsInstance<DynamicMenuItem>().map { it.title }

    @Test
    fun changedResourcesBringTheirMenu() {
        val first = startToHome().get()
        idleUntil { first.menuTitles() == listOf("Kiosk") }
        // The served menu gains an Archive entry. Its modification time moves 1000 ms later, so it
        // differs from the time seen at the first start.
        File(data, "manager/resources/purple-kiosk/default/menu.xml").run {
            writeText(readText().replace("</entries>", """<entry title="Archive" action="purple://app/archive/open"/></entries>"""))
            setLastModified(lastModified() + 1_000)
        }
        // a start after the minute that the app keeps its status for
        first.appStatusManager.resetAppGuardResponseSupplier()
        // The new activity must reach the web destination. The check that follows reads the first
        // activity's menu, which must then show the new entry.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().awaitDestination(R.id.web)
        idleUntil { first.menuTitles() == listOf("Kiosk", "Archive") }
        assertEquals(listOf("Kiosk", "Archive"), first.menuTitles())
    }

    companion object {
        /**
         * The data directory is prepared once per class; the test edits it and the server serves
         * it.
         */
        private val data = stubData("stub-data-menu")
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() { server = StubServer(data).start() }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

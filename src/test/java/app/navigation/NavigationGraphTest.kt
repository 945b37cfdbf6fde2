/*
 * Inflates the app's navigation graph as a nav host would. It checks that the graph starts at
 * splash and that each listed directions object names an action reachable from its origin. That
 * action must lead to a destination declaring every argument the directions carry. Global actions
 * are checked from splash, and settings actions from settings.
 */
package app.navigation

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import com.raltalor.purple.android.R
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.ui.splash.SplashDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import resources.SettingsDirections

/**
 * The navigation graph that MainActivity's nav host loads: it starts at the splash screen and every
 * action that the directions classes build leads to a destination that declares their arguments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationGraphTest {

    /**
     * Inflating needs a registered navigator for every kind of node in the graph. A kind with no
     * navigator would make inflate throw.
     */
    private fun inflateGraph(): NavGraph {
        // A set-up activity supplies the context and the fragment manager that the fragment
        // navigators need.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        // Nothing is navigated here, so the container id only has to be a valid view id.
        provider.addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, android.R.id.content))
        provider.addNavigator(DialogFragmentNavigator(activity, activity.supportFragmentManager))
        return NavInflater(activity, provider).inflate(R.xml.nav_graph)
    }

    private fun assertLeadsToDestination(graph: NavGraph, from: NavDestination, directions: NavDirections) {
        // getAction also looks in the destination's parent graphs, so global actions resolve from
        // any node.
        val action = from.getAction(directions.actionId)
        assertNotNull("no action ${directions.actionId} from ${from.id}", action)
        val destination = graph.findNode(action!!.destinationId)
        assertNotNull("no destination for action ${directions.actionId}", destination)
        val declared = destination!!.arguments.keys
        // The message lists the missing argument names as the difference of the two key sets.
        // Extra declared arguments are allowed.
        assertTrue(
            "destination of ${directions.actionId} lacks arguments ${directions.arguments.keySet() - declared}",
            declared.containsAll(directions.arguments.keySet())
        )
    }

    @Test
    fun startsAtSplashAndResolvesEveryDirection() {
        val graph = inflateGraph()
        assertEquals(R.id.splash, graph.startDestination)

        val splash = graph.findNode(R.id.splash)!!
        // Each directions object carries its action id and a bundle of arguments. Values such as
        // true or LoginMode.MANUAL_LOGIN only fill that bundle, and only its keys are checked.
        listOf(
            NavigationDirections.home(),
            NavigationDirections.splash(),
            NavigationDirections.settings(),
            NavigationDirections.about(),
            NavigationDirections.legal(),
            NavigationDirections.actionCmpSettings(),
            NavigationDirections.onboarding(true),
            NavigationDirections.entitlementLogin(LoginMode.MANUAL_LOGIN),
            NavigationDirections.entitlementReloginForce(LoginMode.RELOGIN),
            NavigationDirections.web("https://example.org/"),
            SplashDirections.toOnboarding(false),
            SplashDirections.toEntitlementLogin(LoginMode.APP_START_LOGIN),
            SplashDirections.toAppStatusErrorDialog(AppGuardResponseCode.FORBIDDEN)
        ).forEach { assertLeadsToDestination(graph, splash, it) }

        // These actions belong to settings, so they are checked from that node rather than from
        // splash.
        val settings = graph.findNode(R.id.settings)!!
        assertLeadsToDestination(graph, settings, SettingsDirections.toStorageSelection())
        assertLeadsToDestination(graph, settings, SettingsDirections.toDetailSettings())
    }
}

/*
 * Each state is a singleton object, so states compare by identity and fit exhaustive when
 * expressions.
 */
package lifecycle

/**
 * The app's lifecycle as a whole: Started when its first activity is created, Resumed when it comes
 * to the foreground, Paused when it goes to the background, Stopped when its last activity is
 * finished.
 */
sealed class AppLifecycleState {
    object Started : AppLifecycleState()
    object Resumed : AppLifecycleState()
    object Paused : AppLifecycleState()
    object Stopped : AppLifecycleState()

    /**
     * Prints just the simple name, such as "Resumed", instead of the default class name with hash.
     */
    override fun toString(): String = javaClass.simpleName
}

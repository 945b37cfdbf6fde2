/*
 * Keeps a stack of activities and reports its last element as topActivity. After register hooks it
 * into an Application, creation pushes an activity, start and resume move it to the top, pause
 * moves it one slot down, and destroy removes it.
 */
package app.issuecontent

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack
import java.util.concurrent.atomic.AtomicInteger

/**
 * Utility to keep track of which activity is top.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Start and resume remove an activity before pushing it, so those callbacks leave one entry
     * for it; Stack.remove drops only the first equal element.
     */
    private val activityStack = Stack<Activity>()
    private val activeCount = AtomicInteger()
    val topActivity: Activity?
        get() = if (activityStack.isNotEmpty()) activityStack.peek() else null

    override fun onActivityResumed(activity: Activity) {
        activityStack.remove(activity)
        activityStack.push(activity)
        activeCount.incrementAndGet()
    }

    override fun onActivityPaused(activity: Activity) {
        val index = activityStack.search(activity)
        val top = activityStack.size
        // moves the paused activity one position further down the stack
        if (index != -1 && index != top) {
            // search counts from the top starting at 1: with [A, B, C] and C paused, index 1 gives
            // from 2, and C is reinserted at 1, making [A, C, B] with B on top. An absent activity
            // (-1) or one at the bottom (index equals size) is not moved.
            val from = top - index
            activityStack.removeAt(from)
            activityStack.add(from - 1, activity)
        }
        activeCount.decrementAndGet()
    }

    override fun onActivityStarted(activity: Activity) {
        activityStack.remove(activity)
        activityStack.push(activity)
    }

    fun register(application: Application) =
        application.registerActivityLifecycleCallbacks(this)

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        activityStack.push(activity)
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
}

/*
 * Dialog base that hands the hosting activity's component to subclasses once the dialog is
 * attached.
 */
package com.raltalor.purple.android.ui

import android.content.Context
import app.ui.ResultDialogFragment
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.PurpleBaseActivity2

/**
 * A dialog that gets its dependencies from the activity's [AppComponent]: [onComponentAvailable]
 * runs when the dialog is attached, before onCreate, so injected fields can be used from there on.
 */
abstract class ComponentBaseFragment : ResultDialogFragment() {

    /**
     * super.onAttach runs first. The cast requires the host activity to implement
     * PurpleBaseActivity2.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onComponentAvailable((requireActivity() as PurpleBaseActivity2).activityComponent)
    }

    /**
     * Subclasses inject their fields here; anything read before attach is not yet set.
     */
    protected abstract fun onComponentAvailable(component: AppComponent)
}

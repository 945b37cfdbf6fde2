/*
 * Shows the consent platform's privacy settings inside a bare FrameLayout. The injected platform
 * is only read in onViewCreated, so onComponentAvailable must have injected it by then, or reading
 * the lateinit field throws.
 */
package com.raltalor.purple.android.cmp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.ui.ComponentBaseFragment
import javax.inject.Inject

/**
 * Shows the consent management platform's privacy settings; the dialog closes when the platform
 * reports them done, dismissed or failed.
 */
class PrivacyManagerDialogFragment : ComponentBaseFragment() {

    @Inject
    lateinit var consentManagementPlatform: ConsentManagementPlatform

    override fun onComponentAvailable(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection pauses while the fragment is below STARTED; casting view to ViewGroup holds
        // because onCreateView always returns a FrameLayout.
        lifecycleScope.launchWhenStarted {
            consentManagementPlatform.showPrivacySettings(requireActivity())
                .collect(ViewCollector<Unit>(view as ViewGroup, this@PrivacyManagerDialogFragment))
        }
    }
}

/*
 * Shows a non-cancelable alert with a title, a message and two buttons, all taken from string
 * resources. The negative button looks up the default storage and saves its id in the settings
 * store under the storage id key. The positive button sends an in-app settings action URL to the
 * action URL manager. Both handlers read the injected lateinit fields, so injection has to run
 * before either button is pressed.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.logging.CompanionBase
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.kiosk.IssueContentManager
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import com.raltalor.purple.android.R.string as ResourceIds

class ExternalStorageFoundDialogFragment : ComponentBaseFragment() {

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var settingsManager: SettingsStore

    override fun onComponentAvailable(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireContext())
            .setTitle(ResourceIds.externalStorageFoundTitle)
            .setMessage(ResourceIds.externalStorageFoundMessage)
            .setCancelable(false)
            .setNegativeButton(ResourceIds.externalStorageFoundNegativeButton) { _, _ ->
                val defaultStorage = runBlocking {
                    // Because getDefaultStorage suspends, runBlocking holds the click thread until
                    // it returns.
                    issueContentManager.getDefaultStorage()
                }
                // When no default storage is found, null is passed as the id.
                settingsManager.putStringRes(ResourceIds.storageIdKey, defaultStorage?.id)
            }
            .setPositiveButton(ResourceIds.externalStorageFoundPositiveButton) { _, _ ->
                actionUrlManager.handleActionUrlBlocking(
                    ActionUrl(Uri.parse("purple://app/settings/open"), emptyMap())
                )
            }

        return dialogBuilder.create().apply {
            // Together with setCancelable(false), this leaves the two buttons as the only way to
            // close the dialog.
            setCanceledOnTouchOutside(false)
        }
    }

    companion object : CompanionBase() {
        @JvmField
        val TAG: String = ExternalStorageFoundDialogFragment::class.java.simpleName
    }
}

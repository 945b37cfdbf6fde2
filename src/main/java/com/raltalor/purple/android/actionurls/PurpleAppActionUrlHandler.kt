/*
 * Routes action URLs that the main activity can serve itself to in-app screens, the dialer, email
 * apps, a feedback chooser or an external browser. The handler joins the shared ActionUrlManager
 * on each activity start and leaves it on stop, advertising its patterns through
 * supportedActionUrls. handleActionUrl switches to the main dispatcher, tests the string in a
 * fixed order and calls one private method, whose Boolean says whether the URL was consumed.
 * Bookmark URLs are rewritten and fed back through the manager.
 */
package com.raltalor.purple.android.actionurls

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.navigation.NavigationDirections as MainDirections
import com.raltalor.purple.android.R
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.feedback.FeedbackEmailHelper
import com.raltalor.purple.android.navigateIfNotCurrent
import dispatchers.DispatcherProvider
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import com.raltalor.purple.android.menu.MenuPatterns

class PurpleAppActionUrlHandler(
    private val mainActivity: MainActivity,
    private val actionUrlManager: ActionUrlManager,
    private val configurationManager: AppConfigProvider,
    private val feedbackEmailHelper: FeedbackEmailHelper,
    private val dispatcherProvider: DispatcherProvider,
) : ActionUrlHandler {
    companion object : CompanionBase()

    init {
        // Registers this handler only while the activity is started
        mainActivity.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    actionUrlManager.addActionUrlHandler(this@PurpleAppActionUrlHandler)
                }

                override fun onStop(owner: LifecycleOwner) {
                    actionUrlManager.removeActionUrlHandler(this@PurpleAppActionUrlHandler)
                }
            },
        )
    }

    /**
     * Resolved lazily, so the activity's nav controller is first looked up on the first
     * navigation, not while the handler is constructed.
     */
    private val navController by lazy {
        mainActivity.navController
    }

    /**
     * The feedback pattern is added only when auto login is on, and only once at construction, so
     * a later config change does not alter this list.
     */
    override val supportedActionUrls: MutableStateFlow<List<Pattern>> =
        MutableStateFlow(
            mutableListOf(
                MenuPatterns.INTERNAL,
                MenuPatterns.EXTERNAL,
                MenuPatterns.MAILTO,
                MenuPatterns.DYNAMIC_RESOURCE,
                MenuPatterns.DIALER,
                MenuPatterns.BOOKMARKS,
            ).apply {
                with(configurationManager) {
                    if (isAutoLogin()) add(MenuPatterns.FEEDBACK)
                }
            },
        )

    /**
     * Branch order decides ties: internal URLs win over dialer and external ones, and mailto
     * strings go to email before the feedback test. Strings matching only DYNAMIC_RESOURCE, or
     * nothing, yield false.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl) =
        withContext(dispatcherProvider.main) {
            val actionUri = actionUrl.actionUri
            val actionUriString = actionUri.toString()

            val externalUrlMatcher = MenuPatterns.EXTERNAL.matcher(actionUriString)
            when {
                MenuPatterns.INTERNAL.matcher(actionUriString).matches() -> openInternalUrl(actionUriString)
                MenuPatterns.DIALER.matcher(actionUriString).matches() -> openDialer(actionUri)
                externalUrlMatcher.matches() -> launchExternalUrl(externalUrlMatcher)
                MailTo.isMailTo(actionUriString) -> sendMailtoIntent(actionUri)
                MenuPatterns.FEEDBACK.matcher(actionUriString).matches() -> handleOpenFeedback()
                MenuPatterns.BOOKMARKS.matcher(actionUriString).matches() -> handleBookmarksUrl(actionUrl)
                else -> false
            }
        }

    private suspend fun handleBookmarksUrl(actionUrl: ActionUrl): Boolean {
        val notebookBookmarksUri = Uri.parse(mainActivity.getString(R.string.bookmarks_custom_ui_url)).toPurpleUri()
        val notebookBookmarksUrl = ActionUrl(notebookBookmarksUri, actionUrl.parameters)
        return actionUrlManager.handleActionUrl(notebookBookmarksUrl)
    }

    override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? {
        return super.getBadgeCountForTargetUrl(targetUrl)
    }

    /**
     * The auto login check is repeated because handleActionUrl tests the feedback pattern even
     * when it was left out of supportedActionUrls.
     */
    private suspend fun handleOpenFeedback(): Boolean {
        if (!configurationManager.isAutoLogin()) {
            logger().debug("Ignored feedback email action url, feedback emails are disabled")
            return false
        }
        // Any exception while building the config, subject, body or chooser is logged and turned
        // into false instead of escaping to the manager.
        try {
            val receiverConfig = feedbackEmailHelper.getEmailConfig()
            val subject = feedbackEmailHelper.formattedEmailSubject()
            val body = feedbackEmailHelper.formattedEmailBody()

            ShareCompat.IntentBuilder(mainActivity)
                .setType("message/rfc822")
                .setEmailTo(receiverConfig.recipients.toAddresses.toTypedArray())
                .setEmailCc(receiverConfig.recipients.ccAddresses.toTypedArray())
                .setEmailBcc(receiverConfig.recipients.bccAddresses.toTypedArray())
                .setChooserTitle(R.string.feedback_chooser_title)
                .setSubject(subject)
                .setText(body)
                .startChooser()
            return true
        } catch (ex: Exception) {
            logger().debug { "Could not create share intent chooser: ${ex.message}" }
            return false
        }
    }

    /**
     * Returns true even when no dialer exists: the failure is logged and the about screen is shown
     * instead, so the URL counts as handled.
     */
    private fun openDialer(actionUri: Uri): Boolean {
        try {
            val dialIntent = Intent(Intent.ACTION_DIAL, actionUri)
            mainActivity.startActivity(dialIntent)
        } catch (e: ActivityNotFoundException) {
            logger().warn("No phone app found {}", e.message)
            navController.navigate(MainDirections.about())
        }
        return true
    }

    private fun launchExternalUrl(externalUrlMatcher: Matcher): Boolean =
        try {
            // Group 1 is only readable because matches() already succeeded in handleActionUrl; it
            // is decoded so escapes like %2F become / before opening.
            val nextExternalUri = Uri.decode(externalUrlMatcher.group(1))
            ActivityUtils.openExternalUrl(mainActivity, nextExternalUri)
            true
        } catch (e: ActivityNotFoundException) {
            logger().warn("Could not open action uri: {}", e.message)
            false
        }

    /**
     * Passes the whole URL as both page URL and action URL of the web destination, and always
     * reports it handled.
     */
    private fun openInternalUrl(actionUriString: String): Boolean {
        val webDirections =
            MainDirections.web(
                url = actionUriString,
                actionUrl = actionUriString,
            )
        navController.navigateIfNotCurrent(
            mainActivity,
            webDirections,
        )
        return true
    }

    private fun sendMailtoIntent(actionUri: Uri): Boolean {
        try {
            val mailtoParser = MailtoParser(actionUri)
            val emailIntent = Intent()
            emailIntent.action = Intent.ACTION_SENDTO
            // The bare mailto: data restricts ACTION_SENDTO to apps that handle mailto, while
            // recipients and text travel as extras.
            emailIntent.data = Uri.parse("mailto:")

            // Each field is added only when non-blank; recipients go in as one-element arrays.
            val receiverTo = mailtoParser.to
            if (!receiverTo.isNullOrBlank()) {
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(receiverTo))
            }

            val receiverBcc = mailtoParser.bcc
            if (!receiverBcc.isNullOrBlank()) {
                emailIntent.putExtra(Intent.EXTRA_BCC, arrayOf(receiverBcc))
            }

            val receiverCc = mailtoParser.cc
            if (!receiverCc.isNullOrBlank()) {
                emailIntent.putExtra(Intent.EXTRA_CC, arrayOf(receiverCc))
            }

            val subject = mailtoParser.subject
            if (!subject.isNullOrBlank()) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }

            val bodyText = mailtoParser.body
            if (!bodyText.isNullOrBlank()) {
                // The regex matches a literal backslash followed by n, so a body containing
                // Hi\nthere as those characters becomes two lines.
                emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText.replace("\\\\n".toRegex(), "\n"))
            }
            mainActivity.startActivity(emailIntent)
            return true
        } catch (e: ActivityNotFoundException) {
            logger().warn("No email app found {}", e.message)
            Toast.makeText(mainActivity, "No email app found", Toast.LENGTH_LONG)
                .show()
            return false
        }
    }
}

package com.raltalor.purple.android.ui.about

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import androidx.annotation.RawRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackingBaseFragment
import databinding.AppInfoBinding
import de.psdev.licensesdialog.model.Notice
import javax.inject.Inject
import de.psdev.licensesdialog.NoticesXmlParser
import androidx.core.text.util.LinkifyCompat
import app.logging.CompanionBase
import presenter.PresenterManager
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.raw as RawResourceIds
import com.raltalor.purple.android.R.string as ResourceIds
import util.UrlUtils
import version.PurpleVersionBlockBuilder.build as getVersionInformation
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap

class AppInfoFragment : TrackingBaseFragment(LayoutIds.fragment_app_info) {

    companion object : CompanionBase()

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var presenterManager: PresenterManager

    @Inject
    lateinit var appMenuManager: AppMenuManager

    private lateinit var noticesAdapter: NoticesAdapter

    private var _binding: AppInfoBinding? = null

    private var lastOrientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * The map is keyed by notice name, so a later source replaces an earlier entry with the same
     * name. For example, if notices_first and a presenter both list a notice named "X", the
     * presenter's copy is kept. Sorting by name makes the list order independent of source order.
     */
    private val Resources.collectNotices: List<Notice>
        get() {
            val noticesMap = HashMap<String, Notice>()
            // Loads through the receiver Resources, so the property works on whatever Resources it
            // is called on.
            fun collectNoticesFromRaw(@RawRes rawResourceId: Int) {
                loadNoticesFromRawResource(this, rawResourceId).forEach {
                    noticesMap[it.name] = it
                }
            }
            collectNoticesFromRaw(RawResourceIds.notices_first)
            collectNoticesFromRaw(RawResourceIds.notices_second)
            collectNoticesFromRaw(RawResourceIds.notices_third)
            collectNoticesFromRaw(RawResourceIds.notices_fourth)
            presenterManager.presenters.forEach { presenter ->
                presenter.notices.forEach { noticesMap[it.name] = it }
            }
            trackingManager.trackingServices.forEach { tracker ->
                tracker.openSourceNotices.forEach { noticesMap[it.name] = it }

            }
            kioskContext.getNotices().forEach { noticesMap[it.name] = it }
            return noticesMap.values.sortedBy { it.name }
        }

    /**
     * Valid only between onCustomViewCreated and onPrepareSave; reading it outside that window
     * throws NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Any failure while opening or parsing is logged and yields an empty list, so one bad file
     * drops only its own notices rather than the whole screen. use closes the stream even when
     * parsing throws.
     */
    private fun loadNoticesFromRawResource(resources: Resources, @RawRes rawResourceId: Int): List<Notice> {
        return try {
            resources.openRawResource(rawResourceId).use {
                NoticesXmlParser.parse(it).notices
            }
        } catch (ex: Exception) {
            logger.error(ex) { "Error loading notices: ${ex.message}" }
            emptyList()
        }
    }

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation.
        appMenuManager.handleUrl("purple://app/info/open")
    }

    override fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCustomViewCreated(view, savedInstanceState)
        _binding = AppInfoBinding.bind(view)
        binding.apply {
            val contentPresenters = presenterManager.presenters
            val versionInformation = getVersionInformation(
                requireContext(),
                kioskContext,
                contentPresenters,
                emptyList())
            version.text = versionInformation
            val copyrightYear = GregorianCalendar().get(Calendar.YEAR)
            val appCopyrightResource = ResourceIds.app_info_copyright
            val content = SpannableString(getString(appCopyrightResource, copyrightYear))
            // Web URLs are linkified first, then UrlUtils adds its links to the same spannable;
            // the LinkMovementMethod set below is what makes the spans respond to taps.
            LinkifyCompat.addLinks(content, Linkify.WEB_URLS)
            UrlUtils.applyLinks(requireActivity(), content)
            copyright.text = content
            copyright.movementMethod = LinkMovementMethod()

            // noticesAdapter already exists here because onCreate runs before the view is created.
            noticesList.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(requireContext())
                isScrollbarFadingEnabled = true
                adapter = noticesAdapter
            }

            noticesAdapter.setItemClickListener {
                // Full license text is loaded anew on each tap rather than cached.
                val noticeText = it.license.getFullText(requireContext())
                AlertDialog.Builder(requireContext(), AppTheme.notice_dialog)
                    .setTitle(it.name)
                    .setMessage(noticeText)
                    .setPositiveButton(ResourceIds.notice_dialog_ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }

        // The block runs on the main dispatcher and suspends while the fragment is stopped, so raw
        // resources are read on the main thread when the screen starts.
        lifecycleScope.launchWhenStarted {
            val notices = resources.collectNotices
            noticesAdapter.submitList(notices)
        }
    }

    override fun onPrepareSave() {
        super.onPrepareSave()
        _binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The orientation recorded earlier is kept, so it can be compared with the new
        // one. A change in orientation recreates the activity, while other changes are left to the
        // base class.
        val currentOrientation = lastOrientation
        super.onConfigurationChanged(newConfig)
        lastOrientation = newConfig.orientation
        if (currentOrientation != newConfig.orientation) {
            requireActivity().recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        noticesAdapter = NoticesAdapter(requireContext())
        // Baseline for the first comparison in onConfigurationChanged.
        lastOrientation = resources.configuration.orientation
    }

    /**
     * Built on each read, so the title comes from the current resources.
     */
    override val actionBarConfig get() = ActionBarConfig(
        isVisible = true,
        title = getString(ResourceIds.app_info_title)
    )
}

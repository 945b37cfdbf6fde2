package com.raltalor.purple.android.ui.about

import android.app.Activity
import android.app.Application
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.R
import de.psdev.licensesdialog.model.Notice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The about screen's list of open source notices: a row shows a notice's name, its copyright only
 * when it has one, and its underlined link, and a tap on the row reports that notice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoticesAdapterTest {

    @Test
    fun rowsShowTheNoticeAndReportTaps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The RecyclerView only serves as the parent for inflating rows; it is never given the
        // adapter.
        val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = NoticesAdapter(activity)
        val withCopyright = Notice("Library A", "https://example.org/a", "Copyright 2020 A", null)
        val withoutCopyright = Notice("Library B", "https://example.org/b", "", null)
        // submitList may hand the list over on the main looper, so the looper is idled before any
        // rows are bound.
        adapter.submitList(listOf(withCopyright, withoutCopyright))
        ShadowLooper.idleMainLooper()
        var tapped: Notice? = null
        adapter.setItemClickListener { tapped = it }

        // Rows are created and bound by hand at positions 0 and 1, so the list order decides which
        // notice each row shows.
        val first = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        val second = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 1) }

        assertEquals("Library A", first.itemView.findViewById<TextView>(R.id.noticeName).text.toString())
        assertEquals(View.VISIBLE, first.itemView.findViewById<View>(R.id.noticeCopyright).visibility)
        assertEquals(View.GONE, second.itemView.findViewById<View>(R.id.noticeCopyright).visibility)
        val url = first.itemView.findViewById<TextView>(R.id.noticeUrl)
        assertEquals("https://example.org/a", url.text.toString())
        // Underlining is one bit in paintFlags; masking with it gives non-zero only when that bit
        // is set.
        assertTrue(url.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)

        // The listener set above receives the bound notice itself, so assertSame checks identity
        // rather than equality.
        second.itemView.performClick()
        assertSame(withoutCopyright, tapped)
    }
}

package com.raltalor.purple.android.bookmarks

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import java.util.UUID

/**
 * A row of the `bookmarks` table; the constructor follows the column order of [BookmarkDaoImpl].
 */
@Entity(tableName = "bookmarks")
data class PurpleBookmark(
    @PrimaryKey @ColumnInfo(name = "id") override var id: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "issue_id") override var issueId: String? = null,
    @ColumnInfo(name = "content_name") override var contentName: String? = null,
    @ColumnInfo(name = "issue_type") override var issueType: String = IssueType.ISSUE.name,
    @ColumnInfo(name = "section") override var section: String? = null,
    @ColumnInfo(name = "title") override var title: String? = null,
    @ColumnInfo(name = "page") override var page: Int? = null,
    @ColumnInfo(name = "page_label") override var pageLabel: String? = null,
    @ColumnInfo(name = "note") override var note: String? = null,
    @ColumnInfo(name = "thumbnail_path") override var thumbnailPath: String? = null,
    @ColumnInfo(name = "presenter") var presenter: String? = null,
    @ColumnInfo(name = "state") var state: ByteArray? = null,
    @ColumnInfo(name = "created") override var created: Long? = System.currentTimeMillis(),
    @ColumnInfo(name = "legacy") var legacy: Boolean = false,
    override var pageId: String? = null,
    var pageAlias: String? = null,
    override var sharingEnabled: Boolean = false,
    var sharingText: String? = null,
    var sharingUrl: String? = null,
    override var customData: Map<String, String> = emptyMap(),
) : Bookmark {
    /** The bookmarked issue as JSON, as the web bookmark bridge sets it; not stored. */
    @Ignore var issueJson: String? = null
}

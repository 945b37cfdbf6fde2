/*
 * Holds the settings for presenting one issue's content in a pager. These are identifiers, titles,
 * the content bundle, a TocStyle, and flags for table of contents, preview, search, bookmarks and
 * downloads. The first constructor sets the final fields; the second derives them from
 * content-level arguments and also sets six extra fields that the first leaves null or false. No
 * method reassigns a field after construction, and the sharing queries all read the downloadable
 * flag.
 */
package app.issue;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

public class PagerConfig {
  private final String identifier;

  private final String title;

  private final String subtitle;

  private final ContentBundle bundle;

  private final boolean previewable;

  private final boolean hasTableOfContents;

  private final boolean showsCover;

  private final boolean navigable;

  private final boolean preview;

  private final boolean locked;

  private final TocStyle tocStyle;

  private final boolean searchable;

  private final boolean bookmarkable;

  private final boolean downloadable;

  /**
   * Non-final because only the second constructor assigns it. With the first constructor, issueId,
   * contentId and contentName stay null and the three flags below stay false.
   */
  private String issueId;

  private String contentId;

  private String contentName;

  private boolean tocAutoOpenDisabled;

  private boolean tocPageLabelsEnabled;

  private boolean forceContentSharingEnabled;

  public PagerConfig(String identifier, String title, String subtitle, ContentBundle bundle,
                     boolean previewable, boolean hasTableOfContents, boolean showsCover, boolean navigable,
                     boolean preview, boolean locked, TocStyle tocStyle, boolean searchable, boolean bookmarkable, boolean downloadable) {
    // Guava's checkNotNull throws a NullPointerException for a null identifier or bundle, so the
    // identifier and bundle getters never return null. Title, subtitle and tocStyle may still be
    // null.
    Preconditions.checkNotNull(identifier);
    Preconditions.checkNotNull(bundle);
    this.identifier = identifier;
    this.title = title;
    this.subtitle = subtitle;
    this.bundle = bundle;
    this.previewable = previewable;
    this.hasTableOfContents = hasTableOfContents;
    this.showsCover = showsCover;
    this.navigable = navigable;
    this.preview = preview;
    this.locked = locked;
    this.tocStyle = tocStyle;
    this.searchable = searchable;
    this.bookmarkable = bookmarkable;
    this.downloadable = downloadable;
  }

  /**
   * The config of one content of an issue, as the storytelling module builds it from the pager's arguments.
   */
  public PagerConfig(ContentBundle contentBundle, String issueId, String contentId, String contentName,
                     boolean previewable, boolean hasTableOfContents, boolean downloadable, boolean bookmarkable,
                     boolean searchable, boolean tocAutoOpenDisabled, TocStyle tocStyle, boolean tocPageLabelsEnabled,
                     boolean preview, boolean forceContentSharingEnabled) {
    // Maps content arguments onto the first constructor. issueId becomes the identifier,
    // contentName the title, and subtitle is null; showsCover and locked are false and navigable
    // is true. A null issueId therefore fails the identifier check.
    this(issueId, contentName, null, contentBundle, previewable, hasTableOfContents, false, true, preview, false,
        tocStyle, searchable, bookmarkable, downloadable);
    // issueId is kept both as the identifier and here, so getIdentifier and getIssueId agree for
    // this constructor. For the first constructor, getIssueId returns null.
    this.issueId = issueId;
    this.contentId = contentId;
    this.contentName = contentName;
    this.tocAutoOpenDisabled = tocAutoOpenDisabled;
    this.tocPageLabelsEnabled = tocPageLabelsEnabled;
    this.forceContentSharingEnabled = forceContentSharingEnabled;
  }

  public String getIssueId() {
    return issueId;
  }

  public String getContentId() {
    return contentId;
  }

  public String getContentName() {
    return contentName;
  }

  public ContentBundle getContentBundle() {
    return bundle;
  }

  public boolean isTocEnabled() {
    return hasTableOfContents;
  }

  public boolean isTocAutoOpenDisabled() {
    return tocAutoOpenDisabled;
  }

  public boolean isTocPageLabelsEnabled() {
    return tocPageLabelsEnabled;
  }

  public boolean isForceContentSharingEnabled() {
    return forceContentSharingEnabled;
  }

  /**
   * Returns the same field as getContentBundle.
   */
  public ContentBundle getBundle() {
    return bundle;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getIdentifier() {
    return identifier;
  }

  public TocStyle getTocStyle() {
    return tocStyle;
  }

  public boolean isPreviewable() {
    return previewable;
  }

  public boolean isPreview() {
    return preview;
  }

  public boolean isLocked() {
    return showsCover;
  }

  public boolean isDownloadable() {
    return downloadable;
  }

  public boolean isNavigable() {
    return navigable;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public boolean isBookmarkable() {
    return bookmarkable;
  }
  
  /**
   * True only for a preview that is not locked. For example, preview=true and locked=false gives
   * true. Because the second constructor always passes locked=false, there this equals preview.
   */
  public boolean isPreviewOnly() {
    return preview && !locked;
  }

  /**
   * Sharing is offered by the downloadable flag, which the storytelling module sets from its
   * resource flag unless the content's share icon is disabled.
   */
  public boolean isSharingEnabled() {
    return downloadable;
  }

  /**
   * Reads the same downloadable flag as isSharingEnabled, so the two always agree.
   */
  public boolean isShareIconEnabled() {
    return downloadable;
  }

  /**
   * Pages are shared one by one whenever sharing is offered.
   */
  public boolean isPageSharingEnabled() {
    // Delegates instead of reading the field, so a change to isSharingEnabled carries over here.
    return isSharingEnabled();
  }
}

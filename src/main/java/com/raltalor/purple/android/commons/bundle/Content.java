/*
 * Holds one page's values as a mutable bean that can be written to and rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor walk the same seventeen fields in the same order,
 * booleans as 1 or 0 and the three language maps through ParcelMaps, so the two must change
 * together. equals and hashCode cover the same sixteen fields, leaving sharing out.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Objects;

/**
 * One page of a content bundle: its id and alias, the file the engine shows, its position and
 * label, its texts by language, and how it is shared.
 */
public class Content implements Parcelable {

    /**
     * Pages are rebuilt through this creator, so createFromParcel stays correct only while the
     * Parcel constructor mirrors writeToParcel; newArray just allocates an empty array of the
     * given size.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
    /**
     * May be null; Index.findContentById skips pages whose id is null, so such a page is never
     * found by id.
     */
    private String id;
    private String alias;
    /**
     * Compared exactly by Index.findContentByTargetUrl; a page whose URL is null never matches
     * there.
     */
    private String targetUrl;
    private String targetUti;
    /**
     * Looked up by Index.findContentByPageIndex and by pkapp navigation URLs; when two pages share
     * an index, the earlier one in the list wins.
     */
    private int pageIndex;
    private int pageNumber;
    private String pageLabel;
    /**
     * Parcelled as an int, 1 for true and 0 otherwise; its setter is named setIsPreviewContent.
     */
    private boolean previewContent;
    /**
     * The setters and getters of the three maps store and return the caller's map itself, so later
     * changes to that map also change this page and its hash code.
     */
    private Map<String, String> sections;
    private Map<String, String> titles;
    private Map<String, String> descriptions;
    private String thumbnailUrl;
    private String contentsFitStrategy;
    private boolean placeholder;
    private boolean excludeFromPaging;
    /**
     * Written with writeParcelable and read back with SharingProperties' class loader; a null
     * value comes back as null.
     */
    private SharingProperties sharing;
    private String customData;

    /**
     * Leaves strings, maps and sharing null, numbers 0 and flags false until the setters fill
     * them.
     */
    public Content() {
    }

    /**
     * A Parcel carries no field names, so reading out of step with writeToParcel shifts every
     * later value into the wrong field.
     */
    protected Content(Parcel in) {
        id = in.readString();
        alias = in.readString();
        targetUrl = in.readString();
        targetUti = in.readString();
        pageIndex = in.readInt();
        pageNumber = in.readInt();
        pageLabel = in.readString();
        // Any nonzero int reads as true, matching the 1 or 0 written for each flag.
        previewContent = in.readInt() != 0;
        // The three maps come back in the order they were written: sections, titles, descriptions.
        sections = ParcelMaps.read(in);
        titles = ParcelMaps.read(in);
        descriptions = ParcelMaps.read(in);
        thumbnailUrl = in.readString();
        contentsFitStrategy = in.readString();
        placeholder = in.readInt() != 0;
        excludeFromPaging = in.readInt() != 0;
        sharing = in.readParcelable(SharingProperties.class.getClassLoader());
        customData = in.readString();
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(alias);
        dest.writeString(targetUrl);
        dest.writeString(targetUti);
        dest.writeInt(pageIndex);
        dest.writeInt(pageNumber);
        dest.writeString(pageLabel);
        dest.writeInt(previewContent ? 1 : 0);
        ParcelMaps.write(dest, sections);
        ParcelMaps.write(dest, titles);
        ParcelMaps.write(dest, descriptions);
        dest.writeString(thumbnailUrl);
        dest.writeString(contentsFitStrategy);
        dest.writeInt(placeholder ? 1 : 0);
        dest.writeInt(excludeFromPaging ? 1 : 0);
        dest.writeParcelable(sharing, flags);
        dest.writeString(customData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUti() {
        return targetUti;
    }

    public void setTargetUti(String targetUti) {
        this.targetUti = targetUti;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public boolean isPreviewContent() {
        return previewContent;
    }

    /**
     * Pairs with the getter isPreviewContent; both reach the previewContent field.
     */
    public void setIsPreviewContent(boolean previewContent) {
        this.previewContent = previewContent;
    }

    public Map<String, String> getSections() {
        return sections;
    }

    public void setSections(Map<String, String> sections) {
        this.sections = sections;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public void setTitles(Map<String, String> titles) {
        this.titles = titles;
    }

    public Map<String, String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(Map<String, String> descriptions) {
        this.descriptions = descriptions;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getContentsFitStrategy() {
        return contentsFitStrategy;
    }

    public void setContentsFitStrategy(String contentsFitStrategy) {
        this.contentsFitStrategy = contentsFitStrategy;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isExcludeFromPaging() {
        return excludeFromPaging;
    }

    public void setExcludeFromPaging(boolean excludeFromPaging) {
        this.excludeFromPaging = excludeFromPaging;
    }

    public SharingProperties getSharing() {
        return sharing;
    }

    public void setSharing(SharingProperties sharing) {
        this.sharing = sharing;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     * Pages are equal when all their values are, so a page read back from a parcel still matches
     * the bundle's page. The sharing settings don't take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Content.
        if (o == null || getClass() != o.getClass()) return false;
        Content that = (Content) o;
        // Objects.equals treats two nulls as equal and a null against a value as unequal; the maps
        // compare by their entries.
        return pageIndex == that.pageIndex
            && pageNumber == that.pageNumber
            && previewContent == that.previewContent
            && placeholder == that.placeholder
            && excludeFromPaging == that.excludeFromPaging
            && Objects.equals(id, that.id)
            && Objects.equals(alias, that.alias)
            && Objects.equals(targetUrl, that.targetUrl)
            && Objects.equals(targetUti, that.targetUti)
            && Objects.equals(pageLabel, that.pageLabel)
            && Objects.equals(sections, that.sections)
            && Objects.equals(titles, that.titles)
            && Objects.equals(descriptions, that.descriptions)
            && Objects.equals(thumbnailUrl, that.thumbnailUrl)
            && Objects.equals(contentsFitStrategy, that.contentsFitStrategy)
            && Objects.equals(customData, that.customData);
    }

    /**
     * Hashes exactly the fields equals compares, so equal pages share a hash; changing a field of
     * a page held in a HashSet or as a HashMap key leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(pageIndex, pageNumber, previewContent, placeholder, excludeFromPaging, id, alias, targetUrl, targetUti, pageLabel, sections, titles, descriptions, thumbnailUrl, contentsFitStrategy, customData);
    }

    @Override
    public String toString() {
        // Prints only the id and index, for example Content{id='p1', pageIndex=3}; other values
        // need their getters.
        return "Content{id='" + id + "', pageIndex=" + pageIndex + "}";
    }
}

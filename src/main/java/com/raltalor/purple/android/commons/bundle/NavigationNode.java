/*
 * Holds one navigation entry and copies it through a Parcel field by field. The parcel constructor
 * reads exactly the sequence that writeToParcel writes: seven strings and ints, the enabled flag
 * as an int, then three maps through ParcelMaps. A Parcel carries no field names, so the two
 * methods stay correct only as long as their orders match.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * One entry of a navigation (table of contents): the page it leads to, its texts by language and
 * its icon.
 */
public class NavigationNode implements Parcelable {

    /**
     * Used by Navigation's createTypedArrayList to rebuild each node; the platform also looks up a
     * Parcelable's creator through this exact static field name.
     */
    public static final Creator<NavigationNode> CREATOR = new Creator<NavigationNode>() {
        @Override
        public NavigationNode createFromParcel(Parcel in) {
            return new NavigationNode(in);
        }

        @Override
        public NavigationNode[] newArray(int size) {
            return new NavigationNode[size];
        }
    };

    private String targetUrl;
    private String pageLabel;
    /**
     * Zero for a node made with the no-arg constructor until setIndex is called.
     */
    private int index;
    private String pageId;
    private String pageAlias;
    private String shortTitle;
    private String iconUrl;
    /**
     * False by default for a node made with the no-arg constructor.
     */
    private boolean enabled;
    /**
     * The three maps hold a text per language key. Any of them may be null, and ParcelMaps keeps
     * null apart from empty when copying.
     */
    private Map<String, String> sections;
    private Map<String, String> titles;
    private Map<String, String> descriptions;

    public NavigationNode() {
    }

    /**
     * Every read here matches the write at the same position in writeToParcel. Moving or dropping
     * one shifts all later values, so a string would be read where an int was written.
     */
    protected NavigationNode(Parcel in) {
        targetUrl = in.readString();
        pageLabel = in.readString();
        index = in.readInt();
        pageId = in.readString();
        pageAlias = in.readString();
        shortTitle = in.readString();
        iconUrl = in.readString();
        // Any non-zero int reads as true; the writer only ever uses 1 and 0.
        enabled = in.readInt() != 0;
        // Each map is read as a size followed by key and value pairs, so the maps must be read in
        // the order sections, titles, descriptions, just as they are written.
        sections = ParcelMaps.read(in);
        titles = ParcelMaps.read(in);
        descriptions = ParcelMaps.read(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetUrl);
        dest.writeString(pageLabel);
        dest.writeInt(index);
        dest.writeString(pageId);
        dest.writeString(pageAlias);
        dest.writeString(shortTitle);
        dest.writeString(iconUrl);
        // The flag goes out as an int, 1 for true and 0 for false, which the constructor reads
        // back with readInt.
        dest.writeInt(enabled ? 1 : 0);
        // A null map is written as the size -1, so it comes back as null and not as an empty map.
        ParcelMaps.write(dest, sections);
        ParcelMaps.write(dest, titles);
        ParcelMaps.write(dest, descriptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageAlias() {
        return pageAlias;
    }

    public void setPageAlias(String pageAlias) {
        this.pageAlias = pageAlias;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
}

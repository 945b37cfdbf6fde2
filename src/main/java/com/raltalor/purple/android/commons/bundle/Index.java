/*
 * Keeps a bundle's pages as one list, parcelled through Content's CREATOR, and answers look-ups by
 * linear scans over it. Every finder returns the first match in list order or null, so duplicate
 * keys resolve to the earliest page. findContentByTargetUrl falls back to findContentByPageIndex
 * for pkapp navigation URLs.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a content bundle in reading order, with look-ups by id, alias, page index and
 * target URL.
 */
public class Index implements Parcelable {

    public static final Creator<Index> CREATOR = new Creator<Index>() {
        @Override
        public Index createFromParcel(Parcel in) {
            return new Index(in);
        }

        @Override
        public Index[] newArray(int size) {
            return new Index[size];
        }
    };

    private List<Content> contents = new ArrayList<>();

    public Index() {
    }

    protected Index(Parcel in) {
        contents = in.createTypedArrayList(Content.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    /**
     * The first page with the id, or null.
     */
    public Content findContentById(String id) {
        for (Content content : contents) {
            // The null check skips pages without an id, so a null argument matches nothing.
            if (content.getId() != null && content.getId().equals(id)) {
                return content;
            }
        }
        return null;
    }

    /**
     * Like findContentById: first page whose alias equals the argument, pages with a null alias
     * skipped.
     */
    public Content findContentByAlias(String alias) {
        for (Content content : contents) {
            if (content.getAlias() != null && content.getAlias().equals(alias)) {
                return content;
            }
        }
        return null;
    }

    public Content findContentByPageIndex(int pageIndex) {
        for (Content content : contents) {
            if (content.getPageIndex() == pageIndex) {
                return content;
            }
        }
        return null;
    }

    /**
     * Besides a page's own file, a navigation URL "pkapp://navigate/index/N" finds the page with
     * index N.
     */
    public Content findContentByTargetUrl(String targetUrl) {
        for (Content content : contents) {
            // targetUrl must not be null, as equals is called on it; pages with a null URL never
            // match.
            if (targetUrl.equals(content.getTargetUrl())) {
                return content;
            }
        }
        // Only reached when no page's own URL matched.
        String prefix = "pkapp://navigate/index/";
        if (targetUrl.startsWith(prefix)) {
            try {
                return findContentByPageIndex(Integer.parseInt(targetUrl.substring(prefix.length())));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}

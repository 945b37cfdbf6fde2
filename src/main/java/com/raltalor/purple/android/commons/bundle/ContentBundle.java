/*
 * Groups a bundle's Index and its navigations with two flags, and parcels them as one unit.
 * writeToParcel and the Parcel constructor handle index, navigations, legacyBundle and
 * tocCompatibilityMode in that order, so both must change together. A bundle made with the
 * no-argument constructor starts with an empty Index and list, while one read from a parcel takes
 * whatever the parcel held.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What an issue package holds for the reader: the index of its pages and its navigations. A
 * legacy bundle is made from the package's pages and TOC files; its table of contents may need
 * the compatibility mode of older composer versions.
 */
public class ContentBundle implements Parcelable {

    public static final Creator<ContentBundle> CREATOR = new Creator<ContentBundle>() {
        @Override
        public ContentBundle createFromParcel(Parcel in) {
            return new ContentBundle(in);
        }

        @Override
        public ContentBundle[] newArray(int size) {
            return new ContentBundle[size];
        }
    };

    /**
     * setIndex and setNavigations store the given objects themselves, so the caller's later
     * changes to them show in this bundle.
     */
    private Index index = new Index();
    private List<Navigation> navigations = new ArrayList<>();
    private boolean legacyBundle;
    private boolean tocCompatibilityMode;

    public ContentBundle() {
    }

    protected ContentBundle(Parcel in) {
        index = in.readParcelable(Index.class.getClassLoader());
        // Builds a fresh ArrayList, filling it through Navigation's CREATOR.
        navigations = in.createTypedArrayList(Navigation.CREATOR);
        legacyBundle = in.readInt() != 0;
        tocCompatibilityMode = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(index, flags);
        dest.writeTypedList(navigations);
        dest.writeInt(legacyBundle ? 1 : 0);
        dest.writeInt(tocCompatibilityMode ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Index getIndex() {
        return index;
    }

    public void setIndex(Index index) {
        this.index = index;
    }

    public List<Navigation> getNavigations() {
        return navigations;
    }

    public void setNavigations(List<Navigation> navigations) {
        this.navigations = navigations;
    }

    /**
     * The first navigation of the type, or null.
     */
    public Navigation findNavigationByType(String type) {
        // Scans in list order, so with two navigations of one type the earlier wins; type must be
        // non-null since equals is called on it, while a navigation whose type is null simply
        // never matches.
        for (Navigation navigation : navigations) {
            if (type.equals(navigation.getType())) {
                return navigation;
            }
        }
        return null;
    }

    public boolean isLegacyBundle() {
        return legacyBundle;
    }

    public void setLegacyBundle(boolean legacyBundle) {
        this.legacyBundle = legacyBundle;
    }

    public boolean isTocCompatibilityMode() {
        return tocCompatibilityMode;
    }

    public void setTocCompatibilityMode(boolean tocCompatibilityMode) {
        this.tocCompatibilityMode = tocCompatibilityMode;
    }
}

/*
 * Makes a content bundle's navigation passable between Android components as a Parcelable: the
 * type text and the node list are written in that order and read back in the same order by the
 * parcel constructor. Each node is written and read through NavigationNode's own parcel methods.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A navigation of a content bundle, such as its table of contents (type "toc").
 */
public class Navigation implements Parcelable {

    /**
     * The platform finds this creator through the static field named CREATOR, so the field's name
     * and its public static final modifiers must stay as they are.
     */
    public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {
        @Override
        public Navigation createFromParcel(Parcel in) {
            return new Navigation(in);
        }

        @Override
        public Navigation[] newArray(int size) {
            return new Navigation[size];
        }
    };

    private String type;
    /**
     * Starts empty for the no-arg constructor; the parcel constructor replaces it, and a list
     * written as null is read back as null.
     */
    private List<NavigationNode> navigationNodes = new ArrayList<>();

    public Navigation() {
    }

    /**
     * Reads must mirror writeToParcel: the type string first, then the typed node list.
     */
    protected Navigation(Parcel in) {
        type = in.readString();
        navigationNodes = in.createTypedArrayList(NavigationNode.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // Writes each node through NavigationNode.writeToParcel, preceded by the count, or -1 for
        // a null list.
        dest.writeTypedList(navigationNodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<NavigationNode> getNavigationNodes() {
        return navigationNodes;
    }

    public void setNavigationNodes(List<NavigationNode> navigationNodes) {
        this.navigationNodes = navigationNodes;
    }
}

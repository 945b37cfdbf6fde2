/*
 * Holds a page's external sharing URL and text, read from optional XML attributes and passed
 * between Android components as a Parcelable.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SharingProperties implements Parcelable {

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SharingProperties> CREATOR = new Creator<SharingProperties>() {

        @Override
        public SharingProperties createFromParcel(Parcel in) {
            return new SharingProperties(in);
        }

        @Override
        public SharingProperties[] newArray(int size) {
            return new SharingProperties[size];
        }
    };

    /**
     * Both attributes are optional, so either field may stay null after XML parsing.
     */
    @Attribute(name = "externalURL", required = false)
    private String  mExternalUrl;

    @Attribute(name = "text", required = false)
    private String  mText;

    public SharingProperties() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order, URL then text, must match the read order in the Parcel constructor, or the
     * two values swap on unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mExternalUrl);
        dest.writeString(mText);
    }

    protected SharingProperties(Parcel in) {
        this.mExternalUrl = in.readString();
        this.mText = in.readString();
    }

    public String getExternalUrl() {
        return mExternalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.mExternalUrl = externalUrl;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

}

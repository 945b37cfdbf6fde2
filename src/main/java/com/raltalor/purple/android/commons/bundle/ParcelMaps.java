/*
 * Writes a string map as a size followed by key and value pairs, and reads it back in the same
 * order. A size of -1 stands for a null map.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the texts-by-language maps of the bundle model to parcels; the language key may be null.
 */
final class ParcelMaps {

    private ParcelMaps() {
    }

    static void write(Parcel dest, Map<String, String> map) {
        if (map == null) {
            // -1 keeps a null map apart from an empty one, which is written as 0.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    static Map<String, String> read(Parcel in) {
        int size = in.readInt();
        // Any negative size reads as null, not only -1.
        if (size < 0) {
            return null;
        }
        // LinkedHashMap keeps the pairs in the order they were written and allows the null key
        // that a map may carry.
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the key string is read before the value,
            // matching the write order.
            map.put(in.readString(), in.readString());
        }
        return map;
    }
}

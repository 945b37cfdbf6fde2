/*
 * Null-tolerant helpers shared by the bundle loaders, merger and converter for building
 * single-entry maps and choosing or stringifying optional values.
 */
package com.raltalor.purple.android.commons.bundle;

import java.util.Collections;
import java.util.Map;

public abstract class BundleHelper<T, R> {

    // A null key is allowed; the map is only empty when both values are null.
    protected static Map<String, String> toMap(String label, String description) {
        if (label == null && description == null) {
            return Collections.emptyMap();
        } else {
            return Collections.singletonMap(label, description);
        }
    }

    /**
     * Scans left to right and returns the first non-null argument; returns null when every
     * argument is null or none are given.
     */
    @SuppressWarnings("ConstantConditions")
    protected static String firstNonNull(String... candidates) {
        for (String candidate : candidates) {
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Returns null instead of throwing when there is nothing to convert, so optional URLs can be
     * passed straight to setters.
     */
    protected static String toStringOrNull(Object candidate) {
        if (candidate != null) {
            return candidate.toString();
        } else {
            return null;
        }
    }

}

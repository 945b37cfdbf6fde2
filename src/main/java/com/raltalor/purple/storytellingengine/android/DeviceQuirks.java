/*
 * Evaluates device flags once, at class load, from the API level and the manufacturer and model
 * strings, so callers test constants instead of repeating the checks. Each fix flag needs the
 * manufacturer match plus one exact model string, and needsSamsungLollipopFix also needs the exact
 * API level.
 */
package com.raltalor.purple.storytellingengine.android;

import android.os.Build;

public final class DeviceQuirks {

    public static final boolean hasCompatMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static final boolean hasBasicSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Exact equality, so this is false on every later API level as well as earlier ones.
     */
    public static final boolean isAndroidLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;

    public static final boolean isSamsungBuild = Build.MANUFACTURER.equals("samsung");

    public static final boolean isGalaxyS5 = "SM-G900F".equals(Build.MODEL);

    public static final boolean isGalaxyS7 = "SM-G930F".equals(Build.MODEL);

    public static final boolean needsSamsungS7Fix = isSamsungBuild && isGalaxyS7;

    public static final boolean needsSamsungLollipopFix = isSamsungBuild && isGalaxyS5 && isAndroidLollipop;

    public static final boolean isSamsung = isSamsungBuild;

    private DeviceQuirks() {
        // private constructor
    }

}

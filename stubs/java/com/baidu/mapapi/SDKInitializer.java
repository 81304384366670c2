// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): SDK start-up and the app's coordinate type. No
// native libraries or API key are involved; the search classes work on a local POI data file.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    /** Nothing to start: no native library, no key check. */
    public static void initialize(Context ctx) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}

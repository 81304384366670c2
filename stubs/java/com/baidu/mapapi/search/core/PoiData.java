// Part of the Baidu Map SDK stand-in: the local place data that replaces Baidu's place service. It is a JSON array
// of {uid, name, address, city, district, lat, lng} read from the file named by the system property "baidu.poi.file"
// (default stubs/data/poi.json, relative to the working directory), read again on each use.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PoiData {
    public static final String FILE_PROPERTY = "baidu.poi.file";
    public static final String DEFAULT_FILE = "stubs/data/poi.json";

    /** One row of the data file. */
    public static final class Place {
        public final String uid;
        public final String name;
        public final String address;
        public final String city;
        public final String district;
        public final LatLng location;

        Place(JSONObject o) throws JSONException {
            uid = o.optString("uid");
            name = o.getString("name");
            address = o.optString("address");
            city = o.optString("city");
            district = o.optString("district");
            location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }

        /** The keyword is in the name or the address (case ignored); an empty keyword matches nothing. */
        public boolean matches(String keyword) {
            if (keyword == null || keyword.trim().isEmpty()) {
                return false;
            }
            String k = keyword.trim().toLowerCase(Locale.ROOT);
            return name.toLowerCase(Locale.ROOT).contains(k) || address.toLowerCase(Locale.ROOT).contains(k);
        }

        /** Same city, "成都" and "成都市" alike; an empty city means any. */
        public boolean inCity(String other) {
            return other == null || other.trim().isEmpty() || cityName(city).equals(cityName(other));
        }
    }

    private PoiData() {
    }

    public static List<Place> load() {
        File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        List<Place> places = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                places.add(new Place(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            Log.w("PoiData", "place data not read from " + file.getAbsolutePath() + ": " + e);
        }
        return places;
    }

    static String cityName(String city) {
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Answers go to listeners on the main thread, as Baidu's do. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

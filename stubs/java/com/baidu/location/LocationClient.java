// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). The location is a device that is not here:
// a plain stand-in reports the position given by system properties, read at each fix:
//   location.latitude (30.5728), location.longitude (104.0668), location.city (成都市), location.address
//   (四川省成都市武侯区校园路1号), location.province (四川省), location.district (武侯区), location.street (校园路),
//   location.streetNumber (1号).
// The nearby places (getPoiList, nearest first, within 1 km) and the "在…附近" description come from the place data
// file of the search stand-in (com.baidu.mapapi.search.core.PoiData). A latitude or longitude that is not a number
// gives a failed fix (TypeServerError). start() and requestLocation() each make one fix, delivered to the listeners
// on the main thread while the client is started.
package com.baidu.location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiData;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static final int NEARBY_METRES = 1000;
    private static final int NEARBY_MAX = 5;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastKnown;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public synchronized void registerLocationListener(final BDAbstractLocationListener listener) {
        listeners.add(new Adapter(listener));
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(new Adapter(listener));
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            locate();
        }
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void restart() {
        started = false;
        start();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Another fix; 0 when asked, 1 when the client is not started. */
    public synchronized int requestLocation() {
        if (!started) {
            return 1;
        }
        locate();
        return 0;
    }

    /** The last fix of this client, as long as the device has not been moved (settings changed) since; else null. */
    public synchronized BDLocation getLastKnownLocation() {
        if (lastKnown == null) {
            return null;
        }
        BDLocation now = readDevice(option);
        boolean same = now.getLatitude() == lastKnown.getLatitude() && now.getLongitude() == lastKnown.getLongitude()
                && now.getLocType() == lastKnown.getLocType();
        return same ? lastKnown : null;
    }

    private void locate() {
        final BDLocation location = readDevice(option);
        PoiData.post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    if (!started) {
                        return;
                    }
                    lastKnown = location;
                    targets = new ArrayList<>(listeners);
                }
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation readDevice(LocationClientOption option) {
        BDLocation location = new BDLocation();
        location.setCoorType(option.getCoorType());
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        String lat = System.getProperty("location.latitude", "30.5728");
        String lng = System.getProperty("location.longitude", "104.0668");
        try {
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            location.setLocType(BDLocation.TypeServerError);
            location.setLocTypeDescription("location failed: no position (" + lat + ", " + lng + ")");
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLocTypeDescription("NetWork location successful!");
        location.setRadius(30f);
        location.setProvince(System.getProperty("location.province", "四川省"));
        location.setCity(System.getProperty("location.city", "成都市"));
        location.setDistrict(System.getProperty("location.district", "武侯区"));
        location.setStreet(System.getProperty("location.street", "校园路"));
        location.setStreetNumber(System.getProperty("location.streetNumber", "1号"));
        location.setAddrStr(System.getProperty("location.address", "四川省成都市武侯区校园路1号"));

        final LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        List<PoiData.Place> near = new ArrayList<>();
        for (PoiData.Place place : PoiData.load()) {
            if (PoiData.distance(here, place.location) <= NEARBY_METRES) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<PoiData.Place>() {
            @Override
            public int compare(PoiData.Place a, PoiData.Place b) {
                return Double.compare(PoiData.distance(here, a.location), PoiData.distance(here, b.location));
            }
        });
        List<Poi> pois = new ArrayList<>();
        for (int i = 0; i < near.size() && i < NEARBY_MAX; i++) {
            pois.add(new Poi(near.get(i).uid, 1.0 - i * 0.1, near.get(i).name));
        }
        location.setPoiList(pois);
        location.setLocationDescribe(pois.isEmpty() ? location.getAddrStr() : "在" + pois.get(0).getName() + "附近");
        return location;
    }

    /** Lets an abstract listener sit in the list; equal for the same listener, so it can be removed again. */
    private static final class Adapter implements BDLocationListener {
        private final BDAbstractLocationListener listener;

        Adapter(BDAbstractLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            listener.onReceiveLocation(location);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Adapter && ((Adapter) other).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }
}

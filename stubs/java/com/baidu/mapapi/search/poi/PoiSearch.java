// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiSearch): place search over the local place data
// (com.baidu.mapapi.search.core.PoiData) by keyword, in a city or around a point (nearest first). The answer reaches
// the listener on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places of the city whose name or address holds the keyword. None there but some elsewhere gives
     *  AMBIGUOUS_KEYWORD with those cities; none at all gives RESULT_NOT_FOUND. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiData.Place> found = new ArrayList<>();
        Map<String, CityInfo> elsewhere = new LinkedHashMap<>();
        for (PoiData.Place place : PoiData.load()) {
            if (!place.matches(option.keyword)) {
                continue;
            }
            if (place.inCity(option.city)) {
                found.add(place);
            } else {
                CityInfo city = elsewhere.get(place.city);
                if (city == null) {
                    city = new CityInfo();
                    city.city = place.city;
                    elsewhere.put(place.city, city);
                }
                city.num++;
            }
        }
        PoiResult result = page(found, option.pageNum, option.pageCapacity);
        if (found.isEmpty() && !elsewhere.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCityList.addAll(elsewhere.values());
        }
        answer(result);
        return true;
    }

    /** Places within the radius of the point whose name or address holds the keyword, nearest first. */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PoiData.Place> found = new ArrayList<>();
        if (option.location != null) {
            for (PoiData.Place place : PoiData.load()) {
                if (place.matches(option.keyword) && PoiData.distance(option.location, place.location) <= option.radius) {
                    found.add(place);
                }
            }
            Collections.sort(found, new Comparator<PoiData.Place>() {
                @Override
                public int compare(PoiData.Place a, PoiData.Place b) {
                    return Double.compare(PoiData.distance(option.location, a.location),
                            PoiData.distance(option.location, b.location));
                }
            });
        }
        answer(page(found, option.pageNum, option.pageCapacity));
        return true;
    }

    private static PoiResult page(List<PoiData.Place> found, int pageNum, int pageCapacity) {
        PoiResult result = new PoiResult();
        int capacity = Math.max(1, pageCapacity);
        result.totalPoiNum = found.size();
        result.totalPageNum = (found.size() + capacity - 1) / capacity;
        result.currentPageNum = pageNum;
        result.currentPageCapacity = capacity;
        for (int i = pageNum * capacity; i >= 0 && i < found.size() && i < (pageNum + 1) * capacity; i++) {
            result.allPoi.add(found.get(i).toPoiInfo());
        }
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    private void answer(final PoiResult result) {
        PoiData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}

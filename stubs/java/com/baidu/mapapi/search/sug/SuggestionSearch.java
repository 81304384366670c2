// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.sug.SuggestionSearch): place name completion over the local
// place data (com.baidu.mapapi.search.core.PoiData): names or addresses holding the typed text, the city's places
// first, at most 10. The answer reaches the listener on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final int MAX = 10;
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<PoiData.Place> inCity = new ArrayList<>();
        List<PoiData.Place> others = new ArrayList<>();
        for (PoiData.Place place : PoiData.load()) {
            if (place.matches(option.keyword)) {
                if (place.inCity(option.city)) {
                    inCity.add(place);
                } else if (!option.cityLimit) {
                    others.add(place);
                }
            }
        }
        inCity.addAll(others);
        final SuggestionResult result = new SuggestionResult();
        for (PoiData.Place place : inCity.subList(0, Math.min(MAX, inCity.size()))) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.district = place.district;
            info.uid = place.uid;
            info.address = place.address;
            info.pt = place.location;
            result.suggestions.add(info);
        }
        result.error = result.suggestions.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        PoiData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

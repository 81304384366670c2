// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiResult): one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> allPoi = new ArrayList<>();
    List<CityInfo> suggestCityList = new ArrayList<>();
    int totalPoiNum;
    int totalPageNum;
    int currentPageNum;
    int currentPageCapacity;

    /** The places of this page. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** With AMBIGUOUS_KEYWORD: the other cities where the keyword has places. */
    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }
}

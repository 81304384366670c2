// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiIndoorResult): named by OnGetPoiSearchResultListener; this
// stand-in makes no such search, so it is never given.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
